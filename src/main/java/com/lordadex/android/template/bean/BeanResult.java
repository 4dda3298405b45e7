/*
 * Response model for a submitted form; data carries the failure reason as text.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 修改提交表单后返回的结果
 */
public class BeanResult extends BaseResponse {

    public String data; // 失败原因
}
