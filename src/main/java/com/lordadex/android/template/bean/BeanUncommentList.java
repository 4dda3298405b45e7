/*
 * Holds one page of products waiting for a review post. Data carries the paging counters, an ads
 * string and a list of Comment entries. Each Comment holds the order number, a uin and the item
 * code, image and title.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 获取晒单产品列表
 */
public class BeanUncommentList extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * The paging counters are plain ints and default to 0 when not set.
         */
        public int totalNum;
        public int pageSize;
        public int totalPages;
        public String ads;
        public int pageNo;
        public List<Comment> list;
    }

    public static class Comment {
        public String orderNo;
        public int uin;

        /**
         * 商品编号
         */
        public String itemCode;
        /**
         * 商品图片
         */
        public String itemImg;
        /**
         * 商品标题
         */
        public String itemTitle;
    }
}
