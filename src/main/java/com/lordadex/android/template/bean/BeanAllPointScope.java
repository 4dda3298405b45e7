/*
 * Response for the points overview, holding available, spent and earned totals as strings.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：积分总览
 */
public class BeanAllPointScope extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String effectiveScore;//可用积分
        public String expendScore;//支出积分
        public String incomeScore;//累计获取

        /**
         * Each getter returns "0" in place of null, so callers can show or parse the value without
         * a null check; an empty string is still returned unchanged.
         */
        public String getEffectiveScore() {
            if (effectiveScore == null) return "0";
            return effectiveScore;
        }

        public String getExpendScore() {
            if (expendScore == null) return "0";
            return expendScore;
        }

        public String getIncomeScore() {
            if (incomeScore == null) return "0";
            return incomeScore;
        }
    }
}
