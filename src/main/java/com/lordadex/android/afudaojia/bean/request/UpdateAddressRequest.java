/*
 * Carries an address update for the address id given to the constructor, with -1 defaults marking
 * region ids and coordinates the caller left unset.
 */
package com.lordadex.android.afudaojia.bean.request;

import com.dranerel.lib.bean.BaseRequest;

public class UpdateAddressRequest extends BaseRequest {
    public UpdateAddressRequest(long aid) {
        this.aid = aid;
    }

    public long aid;
    public String receiver;
    public String receiverPhone;
    public String receiverProvince;
    public String receiverCity;
    public String receiverAddress;
    public String receiverDistrict;
    public String receiverZip;
    public long provinceId = -1;
    public long cityId = -1;
    public long districtId = -1;
    public String isdefault = "N";
    public String uin;
    public double longitude = -1.0D;
    public double latitude = -1.0D;
    public String residenceCommunity; // 小区
    public String houseNumber; // 门牌号
    public String addrType = "TOHOME"; // 地址类型

    @Override
    public boolean apply(Object obj, String key, Object value) {
        if (value != null) {
            if ("provinceId".equals(key) || "cityId".equals(key) || "districtId".equals(key)) {
                if (((long) value) == -1) { // 过滤掉未设置的字段
                    return false;
                }
            } else if ("longitude".equals(key) || "latitude".equals(key)) {
                if (((double) value) == -1.0D) { // 过滤掉未设置的字段
                    return false;
                }
            }
        }
        return super.apply(obj, key, value);
    }
}
