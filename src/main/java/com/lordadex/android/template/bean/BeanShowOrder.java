/*
 * Holds one response's list of buyer show entries, each keeping the buyer's nickname, avatar,
 * text, image and time as plain strings.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品的晒单（买家秀）列表
 */
public class BeanShowOrder extends BaseResponse {

    public List<ShowOrder> data;

    /**
     * Never null: a missing list gives an empty one.
     */
    public List<ShowOrder> getData() {
        // The empty list is made fresh on each call and never stored, so items added to it are
        // lost.
        return data == null ? new ArrayList<ShowOrder>() : data;
    }

    public static class ShowOrder {
        public String nickName;     // 买家昵称
        public String headImgUrl;   // 买家头像
        public String content;      // 晒单内容
        public String imgUrl;       // 晒单图片
        public String createTime;   // 晒单时间
    }
}
