/*
 * Holds QR code data: the content string plus int width and height values.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 二维码信息
 */
public class BeanUserVIPQrCode extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * 二维码内容
         */
        public String content;
        /**
         * Width and height default to 0 when not set.
         */
        public int width;
        public int height;
    }
}
