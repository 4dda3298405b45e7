/*
 * Address part of an order: consignee name, phone, city, region, building number and coordinate
 * string, all public strings with no logic.
 */
package com.lordadex.android.afudaojia.bean;

public class AffoClassOrderPreAddr {
    public String consignee;

    public String consigneePhone;

    public String consigneeCity;

    public String consigneeRegion;

    public String consigneeBuildingNO;

    public String mapPoint;
}
