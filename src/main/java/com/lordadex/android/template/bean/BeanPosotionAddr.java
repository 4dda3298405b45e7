/*
 * Response model giving the default province, city and district, each as an AddrItemInfo.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.AddrItemInfo;

/**
 * 具体地址列表
 */

public class BeanPosotionAddr extends BaseResponse {


    public Data data;

    public static class Data {
        public AddrItemInfo defaultProvince; // 默认省份
        /**
         * Despite the Id in their names, these two fields hold whole AddrItemInfo objects.
         */
        public AddrItemInfo defaultCityId; // 默认城市ID
        public AddrItemInfo defaultDistrictId; // 默认区/县ID


    }



}
