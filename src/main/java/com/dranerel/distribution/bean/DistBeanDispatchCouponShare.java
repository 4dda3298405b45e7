/*
 * Extends BaseResponse with data for sharing a coupon: a boolean result plus URL, text, icon,
 * code, title and image strings.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

public class DistBeanDispatchCouponShare extends BaseResponse {

    public Data data;

    public static class Data {
        //分享地址
        public String shareUrl;
        public boolean result;
        //分享内容
        public String content;
        //分享图标
        public String logo;
        //卷码
        public String shareCode;
        //分享标题
        public String title;
        //分享图片地址
        public String imgUrl;
    }
}
