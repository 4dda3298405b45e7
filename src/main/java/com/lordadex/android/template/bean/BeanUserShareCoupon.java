/*
 * Holds share data for earning a coupon: image, title, logo, code, link and text strings, plus a
 * boolean result.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 分享得卡券返回的数据
 */
public class BeanUserShareCoupon extends BaseResponse {

    public Data data;

    public static class Data {
        public String img;
        public String title;
        public String logo;
        public String code;
        public String link;
        public String text;
        public boolean result;
    }
}
