/*
 * Holds the member card binding outcome as a boolean in data.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 会员卡绑定结果
 */
public class BeanUserVIPCardBinding extends BaseResponse {

    public boolean data;
}
