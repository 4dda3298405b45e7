/*
 * Models one page of an order list. data holds the paging ints and the list of OrderListInfo; each
 * order reaches its products two ways, through orderDetails packages with their
 * orderPackageProducts, and through the flat products list. Orders may also carry a preSell block.
 * No field has an initializer, so objects and lists stay null until assigned and need checks
 * before use.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BeanOrderList extends BaseResponse {
    /**
     * Pre-sale terms grouped as a deposit part and a tail part, each with an exact BigDecimal
     * price and start and end time strings.
     */
    public static class PreSell {
        public String canWithCoupon; // 能否使用券

        public String createTime;

        public String operator;

        public String payTailStartTime; // 支付尾款开始时间

        public BigDecimal tailPrice; // 尾款金额

        public String soldAmount; // 已经售卖数

        public String productName;

        public String payTailEndTime;

        /**
         * A primitive int, so it reads 0 until assigned, while soldAmount and totalAmount are
         * strings.
         */
        public int limitPerUser;

        public String id;

        public String skuCode;

        public String isAvailable;

        public String productCode;

        public String totalAmount; // 总售卖数

        public String updateTime;
        public BigDecimal depositPrice;

        public String payDepositEndTime;

        public String payDepositStartTime;
    }

    /**
     * One product; salePrice is a BigDecimal and sellPrice a String, so only salePrice can be used
     * in arithmetic without parsing.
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
     * One package of an order; totalFee and totalCount are strings.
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
     * One order in the list. Money fields mix BigDecimal (goodTotalFee, goodsFee, payFee,
     * payMoney) with strings (the points, coupon, pre-card and freight fees), so strings need
     * parsing before being combined with the others.
     */
    public static class OrderListInfo {
        public String payNo; // 支付编号

        public String status;

        public String cancelTime; // 取消时间

        public BigDecimal goodTotalFee; // 商品金额

        public String uin;

        public String payStatus; // 支付状态

        public String payType;

        public String pointsFee;
        public int payPoints; // 支付积分
        public String returnPoints; // 返还积分
        public String receiverTel;
        public String saleDeductFee;
        public String address; // 收货地址
        public String addressId;

        public String preCardFee;

        public BigDecimal goodsFee; // 商品金额
        public int prePeriod;
        public String channel; // 渠道

        public String expireTime; // 订单超时时间

        public String preId;

        public String orderId;
        public String closeTime; // 关闭时间

        public String company; // 公司名称

        public String useMessage; // 使用卡券留言

        public int productTotalAmount; // 商品数量

        public String couponDeductFee;
        public String superCouponDiscountFee; // 卡券优惠金额
        public String otherPay;
        public String preCardNeedPay; // 含预充卡订单需要支付金额

        /**
         * A plain string here, not a list of promotion objects.
         */
        public String promotion;

        public PreSell preSell;
        public String iscomment;

        public String orderType;
        public String preCardBenefit;
        public String orderNo; // 订单编号

        public String userTel; // 下单人手机号

        public String omsPackageCode;
        /**
         * Package view of the order's products; the flat products list below holds product rows as
         * well, and the shown code keeps no link between the two.
         */
        public ArrayList<PackageListData> orderDetails;
        public String tallage;
        public String deleteFlag; // 删除标志
        public String freight; // 运费
        public String couponNo;

        public String originalPrice; // 原价

        public String preferential;

        public String lastPayNo;

        public String pushStatus;

        public String userName; // 下单人昵称
        public String totalCouponFree;

        public String createTime; // 下单时间

        public String payTime; // 支付时间

        public String receiver; // 收货人

        public String idCard; // 收货人身份证号

        public String warehousing;
        public String gchan;
        public int orderFrom; // 订单来源

        public String sendPoints;

        public String points;

        public BigDecimal payFee; // 需要支付的金额

        public String terminal;
        public String actChan;

        public String source;

        public String shipperCode;

        public String failReason;

        public String salesID; // 销售员ID
        public String groupId;

        public BigDecimal payMoney; // 支付金额

        public String tradeNo; // 流水号
        public String updateTime;

        public String groupOpenId;

        public String preTailPayNo;
        public String preTailPayType; // 尾款支付类型
        public ArrayList<ProductListData> products;
    }

    /**
     * Paging data; pageNo, totalPages, pageSize and totalNum are ints that read 0 until assigned,
     * and the shown code does not compute any of them from the others.
     */
    public static class OrderListData {
        public String ads;

        public int pageNo;

        public int totalPages;

        public int pageSize;

        public int totalNum;

        public ArrayList<OrderListInfo> list;
    }

    public OrderListData data;
}
