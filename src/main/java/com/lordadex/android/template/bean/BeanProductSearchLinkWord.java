/*
 * Response model whose data is the array of suggested keywords.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 联想关键词返回
 */
public class BeanProductSearchLinkWord extends BaseResponse {

    public String[] data;
}
