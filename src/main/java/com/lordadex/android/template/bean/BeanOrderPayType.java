/*
 * Payment-option response whose data is a list of options, each optionally offering installments.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BeanOrderPayType extends BaseResponse {

    /**
     * One installment plan: a period count as an int, an exact BigDecimal total, and display
     * strings.
     */
    public static class Instal {
        public int period;
        public BigDecimal totalFee;
        public String text;
        public String tips;
    }

    public static class OrderPayTypeInfo {
        public String isDefaultPay;

        public String payType;
        public String name;
        public String payPassageway;
        public String payTagTips;

        public String channel;
        public List<Instal> installmentList;
        public String balance;

        public String picture;
        /**
         * A separate boolean next to installmentList; the shown code does not tie the flag to
         * whether the list is empty.
         */
        public boolean installment;
    }

    public ArrayList<OrderPayTypeInfo> data;
}
