package com.lordadex.android.scancodebuy.api.bean;

import com.lordadex.android.scancodebuy.api.inner.InnerBuyer;
import com.lordadex.android.scancodebuy.api.inner.InnerDelivery;
import com.lordadex.android.scancodebuy.api.inner.InnerItem;
import com.lordadex.android.scancodebuy.api.inner.InnerPayment;
import com.lordadex.android.scancodebuy.api.inner.InnerStore;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单详情
 */
public class DataOrderDetail {
    /**
     * This flag is an int here, while DataCommitOrder uses a boolean for the same idea.
     */
    public int canceling; //标识用户是否主动点击了取消未支付订单
    public String code; // 订单code
    public String companyCode; //  公司服务码
    public String companyName; // 公司名称
    public long createTime;// 订单创建时间
    public InnerDelivery delivery; // 配送信息，delivery.type 1 到家 2 自提
    public BigDecimal discountAmount; // 总优惠金额
    public InnerBuyer buyer;
    public InnerPayment payment;
    /**
     * In this status set 6 means cancelled, while in DataCommitOrder 5 means cancelled.
     */
    public int status;   // 状态 1 待支付 2 已支付 3 待发货 4 待收货 5 待评价 6 已取消 7 订单完结
    public String statusName; // 状态信息
    public int totalBuyNum;// 购买商品的总数量
    /**
     * totalPrice is a double while the other amounts are strings or BigDecimal, so rounding
     * behaves differently between them.
     */
    public double totalPrice;//  商品总金额（市场价）
    public String payAmount;      // 支付总金额
    public String prepayCardAmount; //订单使用预付卡优惠金额
    /**
     * These fields default to empty strings so that display code does not receive null when the
     * server leaves them out.
     */
    public String memberNo = ""; // 会员账号
    public String tips; // 订单提示
    public long remainPayTime; // 剩余支付时间
    public String givePoints = ""; // 获得积分
    public String totalPoints = ""; // 总积分
    public String remark;// 备注
    public InnerStore store; // 订单使用的门店
    public List<InnerItem> items; // 订单使用的商品

}
