/*
 * One payment option: logo, tips, code, name, a default flag and an availability flag.
 */
package com.lordadex.android.template.bean.inner;

public class PayTypeItem {

    public String payTagLogo;
    /**
     * 是否为默认支付方式,1是,0否. 默认是1
     */
    public int defaultpay;
    public String payTagTips;
    /**
     * 支付方式代码
     */
    public String ptype;
    /**
     * 支付方式名称
     */
    public String ptname;
    /**
     * 服务器加的，是否可用，0为不可用 1为可用
     */
    public int balance;

    /**
     * Prints all six fields, separated by commas.
     */
    public String toString() {
        return "{payTagLogo=" + this.payTagLogo + ",defaultpay=" + this.defaultpay + ",payTagTips=" + this.payTagTips + ",ptype=" + this.ptype + ",ptname=" + this.ptname + ",balance=" + this.balance + "}";
    }
}
