/*
 * Request body for adding an address: receiver, phone, province, city and district ids with names,
 * house and community, zip, ID card fields, default flag and coordinates.
 */
package com.lordadex.android.template.bean.request;

import com.dranerel.lib.bean.BaseRequest;

// 增加地址时使用
public class BeanAddAddress extends BaseRequest {

    public String receiver; //	收件人
    public String receiverPhone; //	收件人电话
    public long provinceId;

    public String receiverProvince;

    public String idcardBackSide;

    public long cityId;
    public String receiverCity;

    public long districtId;
    public String receiverDistrict;

    public String houseNumber;//	门牌

    public String residenceCommunity;//	小区名称

    public String receiverZip;

    public String receiverAddress;
    public String receiverIdcard;
    public String idcardFrontSide;
    public String isdefault;	//		是否是默认地址

    public double longitude;    //		经度
    public double latitude;     //		纬度
    /**
     * Defaults to B2C unless the caller overwrites it.
     */
    public String addrType = "B2C";     //	地址类型

}
