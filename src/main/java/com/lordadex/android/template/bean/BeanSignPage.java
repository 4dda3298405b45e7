/*
 * Models the sign-in page as one Data object on a BaseResponse subclass. Data carries the user's
 * nickname, sign-in line, status text and point balance. It also holds two lists built from nested
 * static classes: SwappingItem entries that can be exchanged for points, and AwardItem entries for
 * this month's sign-in rewards.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 签到页面数据
 */
public class BeanSignPage extends BaseResponse {

    /**
     * Stays null until assigned; every page value is reached through it.
     */
    public Data data;

    public static class Data {
        /**
         * 描述文案
         */
        public String explain;
        /**
         * 连续签到信息
         */
        public String continueSignIn;
        /**
         * 用户昵称
         */
        public String nickName;
        /**
         * 签到语
         */
        public String sign;
        /**
         * 积分数量
         */
        public int point;
        /**
         * 兑换项
         */
        public List<SwappingItem> listSwapping;
        /**
         * 本月签到奖励
         */
        public List<AwardItem> awardList;
        /**
         * 当前状态
         */
        public String status;
    }

    // 兑换项
    public static class SwappingItem {
        /**
         * 兑换需要的积分数量
         */
        public String demand;
        /**
         * 兑换有效时间
         */
        public String timeLimit;
        /**
         * 标题
         */
        public String title;
        /**
         * 兑换类型
         */
        public int type;
    }
    // 奖励项
    public static class AwardItem {
        /**
         * 本月签到奖励标题
         */
        public String award;
        /**
         * 奖励日期
         */
        public String date;
        /**
         * 是否签到了
         */
        public int isSign;
        /**
         * 签到类型
         */
        public String type;
    }
}
