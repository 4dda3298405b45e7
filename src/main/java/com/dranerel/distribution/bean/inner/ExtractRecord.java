/*
 * Same four text fields as ExtractDetail in another order; this is the row type listed by the
 * withdrawal history response.
 */
package com.dranerel.distribution.bean.inner;

public class ExtractRecord {

    public String cashName;
    public String cashMoney;
    public String cashTime;
    public String cashStatus;
}
