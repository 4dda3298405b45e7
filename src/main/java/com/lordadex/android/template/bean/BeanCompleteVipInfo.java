/*
 * Response for completing VIP info. data is a primitive boolean, so it reads false when never set.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：完善VIP信息
 */
public class BeanCompleteVipInfo extends BaseResponse {
    public boolean data;
}
