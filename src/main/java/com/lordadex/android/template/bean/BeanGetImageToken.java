/*
 * Response whose data is one plain string rather than a nested object.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 获取图片上传token
 *
 */
public class BeanGetImageToken extends BaseResponse{
    public String data;
}
