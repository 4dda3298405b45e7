/*
 * Holds the result of an ID card update, with data as a plain String rather than a nested object.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 更新身份证信息返回的数据
 */
public class BeanUpdateId extends BaseResponse {

    public String data;
}
