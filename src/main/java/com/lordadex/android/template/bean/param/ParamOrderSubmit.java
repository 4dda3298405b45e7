/*
 * Order submit parameters, mirroring the save parameters but with a cart id, primitive int flags
 * and its own nested product type.
 */
package com.lordadex.android.template.bean.param;

import java.util.List;

/*********************************************************
 * 订单提交参数
 ********************************************************/
public class ParamOrderSubmit {

    public String txnId;    //购物车ID

    public String token;
    public String addressId;    //地址编号

    /**
     * A primitive int, so an unset value is 0 rather than null.
     */
    public int isSelectedPoint; //使用积分

    public int isSelectedPreCard;
    public String selectedCouponId = "";    //优惠券ID

    public List<String> selectedRedPackIdList;
    public String grouponId;
    public String grouponTxnId;
    public String bargainTxnId;
    public String limitedBuyId;
    public String preSellId;
    public String openOrderNo;  //	拆单原订单编号	openOrderNo

    public List<Product> products;

    public int isCancelRedPack;  //	是否取消使用红包	isCancelRedPack
    public String preSellOriginOrderNo;

    /**
     * Defaults to 2, the same starting version as the save parameters.
     */
    public int version=2;//接口版本

    public int orderFrom;//   订单来源	orderFrom

    /**
     * One line of the order: product code, batch number and a count.
     */
    public static class Product {
        public String productCode;  //	产品编码	productCode
        public String pprd; //	批次号	pprd
        public int count;   //	产品数量	count
    }

}
