/*
 * Holds the password update result; Data declares no fields, so nothing beyond the base response
 * is read from it.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 更新密码所获取的数据
 */
public class BeanUpdatePwd extends BaseResponse {

    public Data data;

    public static class Data {

    }
}
