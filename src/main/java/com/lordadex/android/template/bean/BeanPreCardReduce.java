/*
 * Response model for the order preview's member score and the amount it can deduct.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 订单预览页面红包优惠金额模型
 */

public class BeanPreCardReduce extends BaseResponse {

    public PreCardReduceDetail data;

    /**
     * Non-static inner class, so each instance is bound to an enclosing BeanPreCardReduce.
     */
    public class PreCardReduceDetail {
        public String memberScore; // 会员积分
        public String preCardReduceMoney; // 可抵扣金额
    }



}
