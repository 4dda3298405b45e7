/*
 * Models an order detail response with two views of the bought items: detailList holds flat item
 * rows, and packageList holds packages, each with its own productList. OrderDetailInfo also
 * carries pre-sale figures and a list of preferential entries. Every object and list field lacks
 * an initializer and stays null until assigned.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

public class BeanOrderDetail extends BaseResponse {

    /**
     * One preferential entry; freeMoney and showMoney are strings, so summing entries needs
     * parsing.
     */
    public static class PreferentialInfo {
        public String orderNo;
        public String title;
        public String activityName;
        public String freeMoney;
        public String showMoney;
    }

    /**
     * One product row within a package; amounts such as productPrice and totalFee are strings.
     */
    public static class ProductListData {
        public String amount;
        public String itemId;
        public String productId;
        public String packageCode; // 包裹编号
        public String productImg; // 商品图片
        public String productName;
        public String productPrice; // 商品价格
        public String productStr;
        public String totalFee;
        public String warehouseCode; // 发货仓名称
        public String canAfterSales;
    }

    /**
     * One package of the order, with its product rows in productList.
     */
    public static class PackageListData {
        public String totalCount;
        public String packageStatus;
        public String totalFee;
        public String packageCode;// 包裹编号
        public String packageStatusCode;
        public ArrayList<ProductListData> productList;
    }

    /**
     * One flat item row; buyCount and salePrice are strings and must be parsed before computing a
     * line total.
     */
    public static class DetailListData {
        public String warehouseCode;
        public String orderNo;
        public String buyCount; // 购买数量
        public String itemTitle; // 商品名称
        public String itemImgUrl; // 商品图片
        public String salePrice;
        public String itemCode; // 商品itemCode
        public String canAfterSales;
    }

    /**
     * The order itself; most amounts are strings, while finalpayment, downpayment and expandMoney
     * are floats.
     */
    public static class OrderDetailInfo {
        public int presellState; // 预售状态
        public String userId;
        public String orderNo;

        public String totalMoney;

        public String orderType;
        public String valiTime;
        public String receiverTel;

        public ArrayList<PreferentialInfo> preferentialList; // 优惠列表
        public String payType; // 支付类型
        public String freight; // 运费
        /**
         * A binary float, so decimal amounts such as 0.1 are not held exactly; convert with care
         * before adding money.
         */
        public float finalpayment;
        public String address; // 收货地址
        public String originalPrice; // 原价
        public String createTime;
        public String receiver; // 收货人
        /**
         * prePeriod, presellState and presellId are ints and read 0 until assigned.
         */
        public int prePeriod;
        public String payTime; // 支付时间
        public String orderId; // 订单编号

        public ArrayList<DetailListData> detailList;
        public String orderStatus; // 订单状态
        public String userName; // 下单用户名
        public String totalCount;
        public String prepaidCardMoney;
        public float downpayment;
        public String downpaymentEndTime;
        public String downpaymentBeginTime;
        public String finalpaymentEndTime;
        public String finalpaymentBeginTime;
        public int presellId; // 预售Id
        public String couponMoney; // 用户优惠券

        public String payMoney; // 支付金额

        public String superCouponDiscountFee; // 卡券节省金额
        public String membersMoney;

        public String returnPoints; // 返还积分
        public String tallage; // 关税
        public String preCardBenefit;
        public float expandMoney;

        public String needPay;
        public ArrayList<PackageListData> packageList;
    }

    public OrderDetailInfo data;

}
