/*
 * Response to creating an order, returning its mainId, a totelPrice string and a payNo.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 立即结算(创建订单)
 */

public class AffoBeanOrderCreate extends BaseResponse {
    public AffoOrderCreateInfo data;

    public static class AffoOrderCreateInfo {
        public String mainId;
        public String totelPrice;
        public String payNo;
    }
}
