/*
 * Holds a coupon exchange outcome: a boolean result plus text whose content depends on that
 * result.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 兑换卡券信息
 */
public class BeanUserExchangeCoupon extends BaseResponse {

    public Data data;

    public static class Data {
        public boolean result;
        /**
         * 兑换信息,针对不同结果有不同的相应数据信息
         * 已兑换过的数据有可能降砍券编号返回到此
         */
        public String text;
    }
}
