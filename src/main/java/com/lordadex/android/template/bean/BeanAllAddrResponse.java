/*
 * Response holding every saved address as a list of AddrInfo records.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanAllAddrResponse extends BaseResponse {

    public List<AddrInfo> data;

    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }
    /**
     * AddrInfo is a non-static inner class, so each instance carries a reference to an enclosing
     * BeanAllAddrResponse, and code outside needs one to create it.
     */
    public class AddrInfo {
        public String aid;
        public String addrType;
        public String cityId;
        public String createTime ;
        public String districtId;
        public String houseNumber;
        public String idcardBackSide;
        public String idcardFrontSide;
        /**
         * isCheck is a primitive boolean, while isdefault is a string and must be compared as
         * text.
         */
        public boolean isCheck;
        public String isdefault;
        /**
         * The coordinates are primitive doubles and stay 0.0 if never assigned.
         */
        public double latitude;
        public double longitude;
        public String provinceId;
        public String receiver ;
        public String receiverAddress ;
        public String receiverCity;
        public String receiverDistrict;
        public String receiverIdcard;
        public String receiverPhone;
        public String receiverProvince;
        public String receiverZip;
        public String regionpath;
        public String residenceCommunity ;
        public String uin;
    }




}
