/*
 * Home page user summary: int share and trade counts plus a BigDecimal commission.
 */
package com.dranerel.distribution.bean.inner;

import java.math.BigDecimal;

public class UserSimpleData {
    public int shareCount;
    public int tradeCount;
    public BigDecimal commission;
}
