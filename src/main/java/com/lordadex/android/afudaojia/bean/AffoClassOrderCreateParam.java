/*
 * Request parameters for creating an order, held as twelve strings: delivery method, store,
 * consignee and address parts, a coordinate string, purchased product info, remark and
 * out-of-stock handling. Each field is public and also has a plain getter and setter that neither
 * check nor convert, so writing the field directly and calling the setter have the same effect.
 * The consignee fields and mapPoint match AffoClassOrderPreAddr field for field. productCodeInfo
 * has the same name and type as the field in AffoClassOrderPreCart.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseRequest;

/**
 * Inherits whatever BaseRequest declares, but toString below prints only the twelve fields
 * declared here.
 */
public class AffoClassOrderCreateParam extends BaseRequest {
    public String deliveryMethod;            //送货方式

    public String storeId;                   //门店编码

    public String consignee;                 //收货人姓名

    public String consigneePhone;            //收货人电话

    public String consigneeCity;             //城市

    public String consigneeRegion;           //区域

    public String consigneeBuildingNO;       //楼栋门牌号

    /**
     * Latitude and longitude share this one string, so both are set and read together.
     */
    public String mapPoint;                  //经纬度

    public String productCodeInfo;           //购买商品信息

    public String productNumberInfo;         //商品数组

    public String remark;                    //订单备注

    public String outOfStockInfo;            //无货时处理方式

    public String getConsignee() {
        return consignee;
    }

    public String getConsigneeBuildingNO() {
        return consigneeBuildingNO;
    }

    public String getConsigneeCity() {
        return consigneeCity;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getConsigneeRegion() {
        return consigneeRegion;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public String getMapPoint() {
        return mapPoint;
    }

    public String getOutOfStockInfo() {
        return outOfStockInfo;
    }

    public String getProductCodeInfo() {
        return productCodeInfo;
    }

    public String getProductNumberInfo() {
        return productNumberInfo;
    }

    public String getRemark() {
        return remark;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setConsigneeBuildingNO(String consigneeBuildingNO) {
        this.consigneeBuildingNO = consigneeBuildingNO;
    }

    public void setConsigneeCity(String consigneeCity) {
        this.consigneeCity = consigneeCity;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public void setConsigneeRegion(String consigneeRegion) {
        this.consigneeRegion = consigneeRegion;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setMapPoint(String mapPoint) {
        this.mapPoint = mapPoint;
    }

    public void setOutOfStockInfo(String outOfStockInfo) {
        this.outOfStockInfo = outOfStockInfo;
    }

    public void setProductCodeInfo(String productCodeInfo) {
        this.productCodeInfo = productCodeInfo;
    }

    public void setProductNumberInfo(String productNumberInfo) {
        this.productNumberInfo = productNumberInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Quotes every field, so an unset one prints as, for example, remark='null', which looks the
     * same as the literal text null.
     */
    @Override
    public String toString() {
        return "AffoClassOrderCreateParam{" +
                "deliveryMethod='" + deliveryMethod + '\'' +
                ", storeId='" + storeId + '\'' +
                ", consignee='" + consignee + '\'' +
                ", consigneePhone='" + consigneePhone + '\'' +
                ", consigneeCity='" + consigneeCity + '\'' +
                ", consigneeRegion='" + consigneeRegion + '\'' +
                ", consigneeBuildingNO='" + consigneeBuildingNO + '\'' +
                ", mapPoint='" + mapPoint + '\'' +
                ", productCodeInfo='" + productCodeInfo + '\'' +
                ", productNumberInfo='" + productNumberInfo + '\'' +
                ", remark='" + remark + '\'' +
                ", outOfStockInfo='" + outOfStockInfo + '\'' +
                '}';
    }
}
