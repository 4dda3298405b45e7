/*
 * Response bean listing payment types, each with a balance, a discount rate, a binding state and
 * an optional activity.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * 支付方式返回
 */

public class CardPayTypeResult extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        public String payType;
        public String ptname;
        public String remark;
        /**
         * Balance is a BigDecimal here, unlike the string money fields around it.
         */
        public BigDecimal balance;
        public String rate;// 优惠返利比例，如95折
        public String isBind;//0：未绑定，1：已绑定
        public ActBean act;

        /**
         * Describes a discount activity, with its type, discount and threshold all kept as
         * strings.
         */
        public static class ActBean {
            public String activityType;
            public String discountAmount;
            public String thresholdAmount;
        }
    }
}
