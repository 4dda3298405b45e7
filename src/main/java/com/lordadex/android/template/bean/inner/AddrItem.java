/*
 * Holds one saved delivery address. That covers receiver contact details, province, city and
 * district as both ids and names, optional id-card data and map coordinates. Fields are public and
 * set directly, and toString is the only method.
 */
package com.lordadex.android.template.bean.inner;

public class AddrItem {

    public long aid;
    public long cityId;
    public String createTime;
    public long districtId;
    public String houseNumber;
    public String idcardBackSide;
    public String idcardFrontSide;
    public String isdefault;
    public long provinceId;
    public String receiver;
    public String receiverAddress;
    public String receiverCity;
    public String receiverDistrict;
    public String receiverIdcard;
    public String receiverPhone;
    public String receiverProvince;
    public String receiverZip;
    public String regionpath;
    public int uin;
    public String residenceCommunity;
    /**
     * Coordinates are primitive doubles, so an address without them reads as 0.0 rather than null.
     */
    public double latitude;
    public double longitude;

    public String toString() {
        return "{aid=" + this.aid + "cityId=" + this.cityId + "createTime=" + this.createTime + "districtId=" + this.districtId + "idcardBackSide=" + this.idcardBackSide + "idcardFrontSide=" + this.idcardFrontSide + "isdefault=" + this.isdefault + "provinceId=" + this.provinceId + "receiver=" + this.receiver + "receiverAddress=" +
                this.receiverAddress + "receiverCity=" + this.receiverCity + "receiverDistrict=" + this.receiverDistrict + "receiverIdcard=" + this.receiverIdcard + "receiverPhone=" + this.receiverPhone + "receiverProvince=" + this.receiverProvince + "receiverZip=" + this.receiverZip +
                "regionpath=" + this.regionpath + "uin=" + this.uin + "}";
    }
}
