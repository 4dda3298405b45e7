/*
 * Response on the user's pre-sale order: the presence flag, deposit paid, order number and tail
 * payment serial.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class UserPreSellInfo extends BaseResponse {

    public Data data;

    /**
     * False when data is null or hasPreSellOrder is anything but 1.
     */
    public boolean isJoinPreSell() {
        if (data != null && data.hasPreSellOrder == 1)
            return true;
        return false;
    }

    public static class Data {

        /**
         * 是否存在预售订单、 0：不存在 1：已参加预售
         */
        public int hasPreSellOrder;
        /**
         * 已定金额
         */
        public String payMoney;
        /**
         * 订单号
         */
        public String orderNo;
        /**
         * 尾款支付流水号
         */
        public String preTailPayNo;
    }
}
