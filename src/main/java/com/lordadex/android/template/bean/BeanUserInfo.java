/*
 * Holds user details as a UserInfo object placed directly in data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.UserInfo;

/**
 * 获取的用户信息
 */
public class BeanUserInfo extends BaseResponse {

    public UserInfo data;

    /**
     * Prints data through UserInfo's own toString, or "null" when data is absent.
     */
    @Override
    public String toString() {
        return "data{" +
                "Data=" + data +
                '}';
    }

}
