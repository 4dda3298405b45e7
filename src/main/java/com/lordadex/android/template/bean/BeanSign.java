/*
 * Holds the result of a daily sign-in as a Data object on a BaseResponse subclass: the award
 * amount as text, the points granted as an int, a description and a link.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 每日签到数据
 */
public class BeanSign extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * 赠送的红包金额
         */
        public String award;
        /**
         * 赠送的积分
         */
        public int coin;
        /**
         * 签到描述
         */
        public String description;
        /**
         * 跳转链接地址
         */
        public String linkaddress;
    }
}
