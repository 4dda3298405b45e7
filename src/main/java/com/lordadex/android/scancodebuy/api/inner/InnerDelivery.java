/*
 * Delivery details for an order: receiver contact, address and fee, plus a numeric type whose
 * display text is carried separately in typeDesc.
 */
package com.lordadex.android.scancodebuy.api.inner;

import java.math.BigDecimal;

public class InnerDelivery {
    /**
     * 收货人手机号
     */
    public String phone;

    /**
     * 收货人姓名
     */
    public String receiver;

    /**
     * 收货地址
     */
    public String address;

    /**
     * 运费
     */
    public BigDecimal fee;

    /**
     * 物流类型 0：自提 1：物流
     */
    public int type;

    /**
     * 物流类型描述
     */
    public String typeDesc;
}
