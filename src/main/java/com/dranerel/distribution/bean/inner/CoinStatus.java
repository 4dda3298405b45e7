/*
 * Coin totals for a member, held as text, so they must be parsed before any arithmetic.
 */
package com.dranerel.distribution.bean.inner;

/**
 * dataInfo: 会员分销货币状态
 */
public class CoinStatus {

    public String totalCoin;
    public String totalUsed;
    public String totalEarn;
}
