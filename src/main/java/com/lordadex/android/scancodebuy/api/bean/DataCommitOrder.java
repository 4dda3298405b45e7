package com.lordadex.android.scancodebuy.api.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 新订单信息
 */
public class DataCommitOrder {

    public String code;  //新订单号
    public String couponCode;  //新提交订单时，需要上送
    public String companyCode;  //公司代码
    public String companyName;  //公司名称
    /**
     * type and status are plain ints and not enums, so a new server value passes through without
     * being recognised.
     */
    public int orderType;  //订单类型枚举
    public int type;  //1 普通订单 2 燕网订单
    /**
     * These status numbers differ from the ones in DataOrderDetail, where 5 means awaiting review
     * and 6 means cancelled.
     */
    public int status;  //1 待支付 2 已支付 3 待发货 4 待收货 5 已取消 6 已完成
    public int totalBuyNum;  //购买商品总数
    public BigDecimal totalPrice;  //商品总金额（原金额）
    public BigDecimal discountAmount;//商品优惠总金额(已经优惠的金额)
    /**
     * For example, a total of 100 with a discount of 20 and a postage of 5 gives 85.
     */
    public BigDecimal orderAmount;//实付总金额（商品原总金额-商品优惠总金额+邮费）
    public BigDecimal prepayCardAmount; //订单使用预付款金额 默认为0
    public BigDecimal payAmount; // 实付款金额
    public int prepayCardStatus; // 订单内是否包含预付卡 0 否 1是
    public String remark;  //备注
    public long createTime;  //下单时间
    public long modifyTime;  //支付完成时间
    public boolean push; //订单是否已对接（推送）门店 true 是 false 否
    public boolean canceling; //true 标识用户主动点击了取消未支付订单 false 否

    /**
     * When store is null, the order ships from the warehouse, so check for null before reading the
     * delivery fee.
     */
    public Store store;  //物流门店（若没有物流门店看下个参数：仓库）
    public Buyer buyer;  //买方
    public Delivery delivery;  //配送方式
    public Payment payment;  //支付方式
    public List<Item> items;  //订单详情

    public static class Store {
        public String code;  //门店服务编码
        public String name;  //门店名称
        public String phone;  //门店电话
        public BigDecimal deliveryFee;//门店或企配仓邮费
        public String postageConfig;  //邮费信息
    }

    public static class Buyer {
        public String code;  //买家会员编码
        public String phone;  //买家会员联系电话
        public String name;  //买方姓名
    }

    public static class Delivery {
        public String phone;  //收货人电话
        public String receiver;  //收货人
        public String address;  //收货地址
        public String typeDesc;  //配送方式说明
        /**
         * Only 1 and 2 are listed for the delivery type.
         */
        public int type;  //配送方式 1 到家 2 自提
    }

    public static class Payment {
        public int status;  //付款状态
        public BigDecimal amount;  //订单应付款金额（结算价+邮费）
    }

    public static class Item {
        public String code;
        public String upcCode;
        public String name;
        public String image;
        public BigDecimal unitPrice;// 单品 单价
        public BigDecimal realPrice;//实售价
        public BigDecimal originalPrice;//原始价格
        public BigDecimal discountAmount;//商品总优惠价格
        public BigDecimal prepayCardAmount;//商品使用预付卡金额 默认为0
        public String unit;
        public int buyNum;
        public long createTime;
        public long modifyTime;
    }
}
