/*
 * Response to a password check whose data object carries no fields.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanVerifyPwd extends BaseResponse {
    public Data data;

    public static class Data {

    }
}
