/*
 * Response listing payment methods, each with a logo, a tip text, a ptype code, a ptname and a
 * defaultpay marker. Its entries have the same fields as AffoBeanPayTypes but are a separate
 * class.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * Desc: 所有的支付方式
 */

public class AffoBeanOrderPayType extends BaseResponse {

    public ArrayList<AffoOrderPayTypeInfo> data;

    public static class AffoOrderPayTypeInfo {
        public String payTagLogo;
        public String payTagTips;
        public String ptype;
        public String ptname;
        public String defaultpay;
    }
}
