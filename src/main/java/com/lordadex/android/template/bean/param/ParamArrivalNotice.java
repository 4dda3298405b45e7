/*
 * Parameter holder pairing a product code with a phone number.
 */
package com.lordadex.android.template.bean.param;

public class ParamArrivalNotice {
    public String productCode;
    public String phone;
}
