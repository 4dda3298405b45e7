/*
 * Response bean listing the payment methods offered for an order, one OrderPayTypeInfo entry per
 * method.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 订单支付方式返回
 */
public class BeanOrderPayType extends BaseResponse {
    public ArrayList<OrderPayTypeInfo> data;

    /**
     * Every field here is a string, including the balance and the default flag, so callers compare
     * or parse them as text.
     */
    public static class OrderPayTypeInfo {
        public String balance;    //账户余额
        public String ptype;        //支付方式标识
        public String ptname;       //支付方式名称
        public String defaultpay;   //默认支付方式  1:默认选中；0：普通
        public String payTagLogo; // LogoURL
        public String payTagTips; // 促销活动提示文字
    }
}
