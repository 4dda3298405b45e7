/*
 * Coin ledger entry: an int amount, a name and a creation time.
 */
package com.dranerel.distribution.bean.inner;

public class CoinDetail {
    public int coin;
    public String coinName;
    public String createTime;
}
