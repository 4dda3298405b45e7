/*
 * Withdrawal setup for a member: payee, account, bank, binding type and phone, with amounts as
 * BigDecimal.
 */
package com.dranerel.distribution.bean.inner;

import java.math.BigDecimal;

/**
 * dataInfo: 会员提现基本资料
 */
public class ExtractCashDetail {

    /**
     * "userName":户主,
     * "account":账号(银行卡号，支付宝账号),
     * "bankName":银行名(支付宝为null),
     * "usableMoney":可提现金额,
     * "minCash":最低提现额度,
     * "phone":手机号,
     * "boundType":绑定方式:alipay/bankCard,
     */
    public String userName;
    public String account;
    public String bankName;
    /**
     * Compare this with minCash using compareTo, since BigDecimal equals also checks scale: 10.0
     * and 10.00 are unequal.
     */
    public BigDecimal usableMoney;
    public BigDecimal minCash;
    public String phone;
    public String boundType;
}
