/*
 * Holds member card details: card number, level, status, scores, consumption and registration
 * data, and a head image address. Every field is a String, so any scores or dates must be parsed
 * before arithmetic or comparison.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 会员卡信息
 */
public class BeanUserVIPCardInfo extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * 最近消费值
         */
        public String lastConsumeScore;
        /**
         * 是否需要签单
         */
        public String procStatus;
        /**
         * 有效期
         */
        public String endDate;
        /**
         * 有效积分
         */
        public String effectiveScore;
        /**
         * 最近消费日期
         */
        public String lastConsumeDate;
        /**
         * 名称
         */
        public String name;
        /**
         * 会员卡号
         */
        public String cardNo;
        /**
         * 注册日期
         */
        public String regDate;
        /**
         * 头像图片地址
         */
        public String headImgUrl;
        /**
         * 会员等级
         */
        public String cardType;
        /**
         * 状态
         */
        public String status;
    }
}
