/*
 * Plain holder of order logistics data that does not extend BaseResponse and has no fields of its
 * own; OrderLogisticsInfo groups the products, the tracking events and the carrier identifiers.
 */
package com.lordadex.android.template.bean;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BeanOrderLogisticsInfo {

    public static class ProductInfo {
        public String productImg;
        public String productCode;
        public String productName;
        public BigDecimal salePrice;
        public int buyCount;
        public String afterSaleStatus; // 售后状态
        /**
         * salePrice and sellPrice are exact BigDecimal amounts, while costPrice is a String.
         */
        public BigDecimal sellPrice;
        public String costPrice; // 成本价
        public String calSkuTaxation;
        public String createTime;

        public String id;
        public String omsPackageCode;
        public String orderNo;
        public String skuId;

        public String skuTaxation;
        public String updateTime;
        public String wmsSkuCode;
    }

    /**
     * One tracking event: a time string and its text; the shown code does not sort the list by
     * time.
     */
    public static class LogisticsInfo {
        public String time; // 日期
        public String context;
    }

    public static class OrderLogisticsInfo {
        public ArrayList<ProductInfo> productList;
        public ArrayList<LogisticsInfo> logisticsList;

        public String createTime; // 下单时间

        public String orderNo; // 订单编号
        public String logisticsCom; // 物流公司
        public String logisticsNo; // 物流编号
    }
}
