/*
 * Carries one response's list of activity entries for a product; each entry's private fields are
 * read only through getters, since it has no setters.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 商品详情的动态播报：谁在什么时候领取、购买、分享了这个商品
 */
public class BroadcastInfo extends BaseResponse {

    /**
     * Has no null guard, so this is null when the response lacks it and callers must check before
     * iterating.
     */
    public List<BroadcastDetails> data;

    public static class BroadcastDetails {
        /**
         * 1 购买，2 分享，3 领取
         */
        private int actType;
        private String nickName;
        private String headImgUrl;
        private String goodsName;
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        private String createTime;

        /**
         * Returns the raw code; any value besides those listed above is passed through unchanged.
         */
        public int getActType() {
            return actType;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
