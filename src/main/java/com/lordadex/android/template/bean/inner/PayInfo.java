/*
 * Payment request data: pay number, order number, amount due, a validity string and a verify
 * count.
 */
package com.lordadex.android.template.bean.inner;

import java.math.BigDecimal;

public class PayInfo {

    public String payNo;
    /**
     * 待验证
     */
    public String isValid;
    public BigDecimal needPay;
    public String orderNo;
    public int verifyNum;

    /**
     * Prints only payNo and needPay.
     */
    public String toString() {
        return "{payNo=" + this.payNo + "needPay=" + this.needPay + "}";
    }
}
