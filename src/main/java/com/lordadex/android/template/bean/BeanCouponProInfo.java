/*
 * Response with data as a plain string. The nested CouponProInfo is not referenced by any field of
 * this class.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：商品信息
 */
public class BeanCouponProInfo extends BaseResponse {

    public static class CouponProInfo {
        public String groupType;
        public String groupId;
        public String itemCode;
    }

    public String data;
}
