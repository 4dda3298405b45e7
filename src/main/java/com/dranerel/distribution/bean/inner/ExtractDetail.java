/*
 * Withdrawal entry with title, amount, status and time, all text.
 */
package com.dranerel.distribution.bean.inner;

public class ExtractDetail {

    /**
     * "cashName":分账日标题,
     * "cashMoney":提现金额,
     * "cashStatus":分账状态:审请中/已完成/失败金额返回可提现金额,
     * "cashTime":时间
     */
    public String cashName;
    public String cashMoney;
    public String cashStatus;
    public String cashTime;


}
