/*
 * Plain holder for a buyer's code, name and phone, with no logic.
 */
package com.lordadex.android.scancodebuy.api.inner;

public class InnerBuyer {
    public String code;
    public String name;
    public String phone;
}
