/*
 * Payment-option response whose data is a list of PayTypeItem, each with optional activity
 * discounts.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class BeanOrderCardPayType extends BaseResponse {

    public static class PayTypeItem {
        public String payType; // 支付类型
        public BigDecimal money;
        public String remark; // 备注

        public String isBind; // 是否绑定
        public BigDecimal rate;
        public String ptname; // 支付名

        public String havePayPassword;
        public BigDecimal balance; // 余额
        /**
         * Null when the option has no activity; holds the discount rules for that option.
         */
        public PayActInfo act;
    }

    /**
     * A single threshold and discount pair plus discountList, a list of further threshold and
     * discount pairs, all kept as exact BigDecimal amounts.
     */
    public static class PayActInfo {
        public BigDecimal discountAmount;
        public BigDecimal thresholdAmount;
        public List<DiscountListItem> discountList;
        public String activityType;
    }

    public static class DiscountListItem {
        public BigDecimal discountAmount;
        public BigDecimal thresholdAmount;
    }

    public List<PayTypeItem> data;
}
