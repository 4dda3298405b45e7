/*
 * Models the card-coupon order detail response as nested plain fields. data holds one
 * OrderDetailInfo, whose orderDetails lists packages, and each package lists its products in
 * orderPackageProducts. The order also carries an optional preSell block and a promotion list. No
 * field has an initializer, so every object and list stays null until assigned and callers must
 * check each level before walking down.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡券订单详情数据
 */
public class BeanOrderCardCouponDetail extends BaseResponse {
    /**
     * One product inside a package; salePrice is a BigDecimal while sellPrice is a String, so only
     * salePrice can be used in arithmetic without parsing.
     */
    public static class ProductListData {
        public String productImg;
        public String productCode;
        public String productName;

        public BigDecimal salePrice;
        public int buyCount;

        public String afterSaleStatus;

        public String sellPrice;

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
     * One package of the order; totalFee and totalCount are strings, so adding packages together
     * needs parsing first.
     */
    public static class PackageListData {

        public String totalFee;

        public String omsPackageCode;

        public String packageStatus;

        public String totalCount;

        public String packageStatusCode;

        public ArrayList<ProductListData> orderPackageProducts;
    }

    /**
     * Pre-sale terms grouped as a deposit part and a tail part, each with an exact BigDecimal
     * price and start and end time strings.
     */
    public static class PreSell {
        public String canWithCoupon;

        public String createTime;

        public String operator;

        public String payTailStartTime;

        public BigDecimal tailPrice;

        public String soldAmount;

        public String productName;

        public String payTailEndTime;

        /**
         * A primitive int, so it reads 0 until assigned, unlike the String fields here, which read
         * null.
         */
        public int limitPerUser;

        public String id;

        public String skuCode;

        public String isAvailable;

        public String productCode;

        public String totalAmount;

        public String updateTime;
        public BigDecimal depositPrice;

        public String payDepositEndTime;

        public String payDepositStartTime;
    }

    /**
     * A named promotion with its discount kept as an exact BigDecimal.
     */
    public static class PromotionInfo {
        public String promotionName;

        public BigDecimal promotionDiscount;
    }

    /**
     * The order itself. Money fields mix BigDecimal (payMoney, goodTotalFee, needPay,
     * preferential) with String (pointsFee, freight, tallage, the coupon and pre-card fees), so
     * the strings must be parsed before being compared with or added to the others.
     */
    public static class OrderDetailInfo {
        public String warehousing;

        public String updateTime;

        public String payNo; // 支付编号

        public String totalCouponFree;

        public BigDecimal payMoney; // 支付金额

        public String salesID; // 销售员ID

        public String cancelTime; // 取消时间

        public BigDecimal goodTotalFee; // 商品金额

        public String uin;

        public String tradeNo; // 流水号

        public String payStatus; // 支付状态

        public String payType; // 支付类型

        public String address; // 收货地址

        public String pointsFee; // 支付积分金额
        /**
         * payPoints and productTotalAmount are ints and read 0 until assigned, while returnPoints
         * and points are strings and read null.
         */
        public int payPoints; // 支付积分
        public String returnPoints; // 返还积分
        public String saleDeductFee;

        public BigDecimal needPay; // 需要支付旳金额

        public String preCardFee;

        public String preCardNeedPay; // 含预充卡订单需要支付金额
        public String preCardBenefit;

        public String prePeriod;
        public String channel; // 渠道

        public String expireTime; // 订单超时时间

        public String preId;

        public String orderId;
        public String closeTime; // 关闭时间

        public String company; // 公司名称

        public String useMessage; // 使用卡券留言
        public String couponNo; // 使用的卡券编号

        public int productTotalAmount; // 商品数量

        public String couponDeductFee;
        public String superCouponDiscountFee; // 卡券优惠金额

        public BigDecimal preferential; // 优惠金额

        public String otherPay;
        public List<PromotionInfo> promotion;

        public PreSell preSell;
        public String iscomment;
        public String orderType; // 订单类型

        public String orderNo; // 订单编号

        public String userTel; // 下单人手机号

        public String tallage;
        public String deleteFlag; // 删除标志
        public String freight; // 运费

        public String originalPrice; // 原价

        public String lastPayNo;

        public String pushStatus;

        public String userName; // 下单人昵称

        public String createTime; // 下单时间

        public String payTime; // 支付时间

        public String receiver; // 收货人

        public String idCard; // 收货人身份证号

        public String orderStatus;

        public String receiverTel; // 收货人手机号

        public String gchan;
        public String orderFrom; // 订单来源

        public String sendPoints;

        public String points;
        public String terminal;
        public String actChan;

        public String source;
        public String shipperCode;

        public String failReason;
        public String groupId;
        public String groupOpenId;
        public String addressId;

        /**
         * The only path from the order to its products: each package holds its own product list.
         */
        public ArrayList<PackageListData> orderDetails;
    }

    public OrderDetailInfo data;
}
