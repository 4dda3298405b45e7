/*
 * Request to confirm or edit an order. It carries the order code, the store code and a list of
 * barcode-and-quantity entries built through OrderItem.
 */
package com.lordadex.android.scancodebuy.api.param;

import java.util.List;

/**
 * 确认订单修改订单界面用到
 */
public class ParamOrderConfirm {
    /**
     * 订单code
     */
    public String orderCode;

    /**
     * 商品信息
     */
    public List<OrderItem> orderItemList;

    public String storeCode;

    public static class OrderItem {
        /**
         * 条形码
         */
        public String upcCode;
        /**
         * 商品数量
         */
        public int qty;
        
        /**
         * Each entry maps one barcode to its count.
         */
        public OrderItem(String upc, int count) {
            this.upcCode = upc;
            this.qty = count;
        }
    }
}
