/*
 * Order detail parameters keyed by an order number and a package code.
 */
package com.lordadex.android.template.bean.param;

public class ParamOrderDetail {
    public String omsPackageCode;	//包裹单号
    public String orderNo;
}
