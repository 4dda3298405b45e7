/*
 * Order submission parameters extending BaseRequest, with the same twelve public string fields as
 * AffoClassOrderCreateParam but no accessors or toString.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseRequest;

public class OrderCommitParam extends BaseRequest {
    public String deliveryMethod;
    public String storeId;
    public String consignee;
    public String consigneePhone;
    public String consigneeCity;
    public String consigneeRegion;
    public String consigneeBuildingNO;
    public String mapPoint;
    public String productCodeInfo;
    public String productNumberInfo;
    public String remark;
    public String outOfStockInfo;
}
