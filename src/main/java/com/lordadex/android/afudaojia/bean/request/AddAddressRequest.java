/*
 * Carries the fields for creating a receiving address on top of BaseRequest; a new instance
 * defaults isdefault to "N" and addrType to "TOHOME", while the numeric ids and coordinates start
 * at 0.
 */
package com.lordadex.android.afudaojia.bean.request;

import com.dranerel.lib.bean.BaseRequest;

public class AddAddressRequest extends BaseRequest {
    public String receiver;
    public String receiverPhone;
    public String receiverProvince;
    public String receiverCity;
    public String receiverAddress;
    public String receiverDistrict;
    public String receiverZip;
    public String isdefault = "N";
    public String uin;

    public double latitude; // 纬度
    public double longitude; // 经度
    public String residenceCommunity; // 小区
    public String houseNumber; // 门牌号
    public String addrType = "TOHOME"; // 地址类型

    public long provinceId;
    public long cityId;
    public long districtId;
}
