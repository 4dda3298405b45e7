/*
 * Order save parameters: address, points, pre-card, coupon and red-pack choices, promotion ids,
 * orderer identity, remark and products, with the interface version at 2 by default.
 */
package com.lordadex.android.template.bean.param;

import com.lordadex.android.template.bean.BeanFeePage;

import java.util.List;

/*********************************************************
 * 订单支付参数
 ********************************************************/
public class ParamOrderSave {

    public String token;    // 签证
    public String addressId;    //地址ID
    /**
     * Boxed Integer, so it stays null when never set, unlike the int fields below.
     */
    public Integer isSelectedPoint; //  是否使用积分
    public Integer isSelectedPreCard;
    public String selectedCouponId; //优惠券ID
    public List<String> selectedRedPackIdList;
    public String grouponId;
    public String grouponTxnId;
    public String bargainTxnId;
    public String limitedBuyId;
    public String preSellId;
    public String preSellOriginOrderNo;
    public String ordererIdCard;    //下单人身份证
    public String ordererRealName;  //下单人真实姓名
    public String comment;  //订单备注
    public String openOrderNo;  //拆单用，原订单号
    public int orderFrom;//   订单来源	orderFrom
    public int isCancelRedPack;  //是否取消使用红包 isCancelRedPack
    public int version=2;//接口版本
    /**
     * Reuses the product type nested in BeanFeePage rather than a type of its own.
     */
    public List<BeanFeePage.Product> products;
}
