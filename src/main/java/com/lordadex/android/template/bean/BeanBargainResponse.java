/*
 * Response for a bargain request, with data as a primitive int.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：请求砍价 抽砍 返回
 */
public class BeanBargainResponse extends BaseResponse {
    public int data;
}
