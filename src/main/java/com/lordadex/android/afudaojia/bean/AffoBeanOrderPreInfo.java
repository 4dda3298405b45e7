/*
 * Models the pre-order information shown before an order is placed. It holds the totals as
 * strings, a note, the store and its delivery method, the products with their buy limits, and the
 * active promotions.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * Desc: 订单预先信息
 */
public class AffoBeanOrderPreInfo extends BaseResponse {

    public AffoOrderPreInfo data;

    public static class AffoOrderPreInfo {
        public String totelPrice;//预购订单总价
        public String commodityPrice;//预购商品总价
        public String deliverFee;//配送费
        public String preferentialFee;//优惠费
        public String note;
        public AffoStoreInfo storeInfo;
        public ArrayList<AffoOrderProductInfo> productList;
        public ArrayList<AffoOrderActiveInfo> activeList;
    }

    public static class AffoOrderProductInfo {
        public String productCode;
        public String productName;
        public String productPictureUrl;
        public String price;
        public String preferentialPrice;
        public String currentNumber;
        /**
         * maxBuyCount is a string like the other counts, so it needs parsing before being compared
         * with currentNumber.
         */
        public String maxBuyCount;
    }

    public static class AffoOrderActiveInfo {
        /**
         * Each promotion entry names a ProductCode, capitalized unlike productCode in
         * AffoOrderProductInfo, along with its sales act id, type, discount and type name.
         */
        public String ProductCode;
        public String salesActId;
        public String salesType;
        public String salesDiscount;
        public String saleTypeName;
    }

    public static class AffoStoreInfo {
        public String displayName;
        public String telephone;
        public String storeId;
        public String deliveryMethod;//配送方式
        public String deliveryMethodName;
        public String deliveryInfo;
    }
}
