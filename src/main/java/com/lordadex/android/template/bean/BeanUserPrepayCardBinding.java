/*
 * Holds the prepaid card binding outcome as a boolean in data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 预付卡绑定结果
 */
public class BeanUserPrepayCardBinding extends BaseResponse {

    public boolean data;
}
