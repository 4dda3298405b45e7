/*
 * Refund response whose data holds an after-sales number, a fee string and a boolean flag.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 申请退款返回数据
 */
public class BeanOrderRefund extends BaseResponse {

    public static class RefundData {
        public String afterSalesNo;

        public String buyCentFee; // 买分币费用

        public boolean needBuyCent; // 是否需要买分币
    }

    public RefundData data;

}
