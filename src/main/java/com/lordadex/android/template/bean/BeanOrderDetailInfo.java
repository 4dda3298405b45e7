/*
 * Models the order detail response as nested plain fields. data holds one OrderDetailInfo, whose
 * orderDetails lists packages, and each package lists its products in orderPackageProducts. The
 * order also carries an optional preSell block, a promotion list and an ordererInfoVo block. No
 * field has an initializer, so every object and list stays null until assigned, and callers must
 * check each level before walking down.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情返回数据
 */
public class BeanOrderDetailInfo extends BaseResponse {

    /**
     * Pre-sale terms grouped as a deposit part and a tail part, each with an exact BigDecimal
     * price and start and end time strings; this is its own type, not interchangeable with
     * same-named nested classes of other beans.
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
         * A primitive int, so it reads 0 until assigned.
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
     * One product inside a package; salePrice is a BigDecimal and sellPrice a String, so only
     * salePrice can be used in arithmetic without parsing.
     */
    public static class ProductListData {
        public String productImg;
        public String productName;

        public BigDecimal salePrice;
        public int buyCount;

        public String afterSaleStatus;// 售后状态

        public String afterSalesNo;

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

        public String productCode;
    }

    /**
     * One package of the order; totalFee and totalCount are strings and need parsing before adding
     * packages together.
     */
    public static class PackageListData {

        public String totalFee;

        public String omsPackageCode;

        public String packageStatus; // 包裹状态

        public String totalCount;

        public String packageStatusCode; // 包裹状态对应的编码

        public ArrayList<ProductListData> orderPackageProducts;
    }

    /**
     * A named promotion with its discount kept as an exact BigDecimal.
     */
    public static class PromotionInfo {
        public String promotionName;

        public BigDecimal promotionDiscount;
    }

    /**
     * The order itself; most money fields here are BigDecimal, but preferential, saleDeductFee,
     * preCardNeedPay and otherPay are strings and must be parsed before being combined with them.
     */
    public static class OrderDetailInfo {
        public BigDecimal ztDiscountAmount;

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

        public BigDecimal pointsFee; // 支付积分金额
        public int payPoints; // 支付积分
        public BigDecimal returnPoints; // 返还积分
        public String saleDeductFee;
        public BigDecimal redPackDeductFee;
        /**
         * The region parts are separate strings next to the full address string; the shown code
         * does not join or check them against each other.
         */
        public String districtName; // 地区
        public String cityName;
        public String provinceName;

        public BigDecimal needPay; // 需要支付旳金额

        public BigDecimal preCardFee;

        public String preCardNeedPay; // 含预充卡订单需要支付金额
        public BigDecimal preCardBenefit;

        /**
         * prePeriod, payPoints, productTotalAmount and orderFrom are ints and read 0 until
         * assigned.
         */
        public int prePeriod;

        public String channel; // 渠道

        public String expireTime; // 订单超时时间

        public String preId;

        public String orderId;
        public String closeTime; // 关闭时间

        public String company; // 公司名称

        public String useMessage; // 使用卡券留言
        public String couponNo; // 使用的卡券编号

        public int productTotalAmount; // 商品数量

        public BigDecimal couponDeductFee;
        public BigDecimal superCouponDiscountFee; // 卡券优惠金额

        public String preferential; // 优惠金额

        public String otherPay;

        public String preTailPayNo;
        public String preTailPayType; // 尾款支付类型
        public List<PromotionInfo> promotion;

        public PreSell preSell;
        public String iscomment;
        public String orderType; // 订单类型

        public String orderNo; // 订单编号

        public String userTel; // 下单人手机号

        public BigDecimal tallage;
        public String deleteFlag; // 删除标志
        public BigDecimal freight; // 运费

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
        public int orderFrom; // 订单来源

        public String sendPoints;

        public String points;
        public String terminal;
        public String actChan;
        public String actZtName;

        public String source; // 来源

        public String shipperCode;

        public String failReason; // 失败原因

        public String groupId; // 团购活动ID

        public String groupOpenId; // 开团ID

        public String addressId; // 地址id

        /**
         * Null when no orderer block is assigned.
         */
        public OrderUserInfo ordererInfoVo; // 下单人信息

        /**
         * The only path from the order to its products: each package holds its own product list.
         */
        public ArrayList<PackageListData> orderDetails;
    }

    public OrderDetailInfo data;
}
