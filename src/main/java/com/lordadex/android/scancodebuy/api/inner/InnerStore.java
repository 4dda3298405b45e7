/*
 * Plain holder for a store's code, registered name and phone number.
 */
package com.lordadex.android.scancodebuy.api.inner;

public class InnerStore {
    /**
     * 商家code
     */
    public String code;

    /**
     * 商家注册名称
     */
    public String name;

    /**
     * 商家手机号
     */
    public String phone;
}
