/*
 * Constant codes and type names for the two service kinds, ToHome and b2c.
 */
package com.lordadex.android.scancodebuy.api.bean;

public class Company {
    public static final String CODE_DAOJIA = "ToHome"; // 到家
    public static final String CODE_B2C = "b2c"; // 致优

    public static final String TYPE_DAOJIA = "TOHOME"; // 到家
    public static final String TYPE_B2C = "B2C"; // 致优
}
