/*
 * Response for a page of product comments. Data holds the paging counters and a list of Comment.
 * Each comment nests its Product and an imageList of ImageInfo.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class BeanCommentList extends BaseResponse {
    public Data data;

    public static class Product {
        public int id;//商品ID
        public int availableStock;
        public String freeTax;
        public int isBS;
        /**
         * markingPrice and salePrice are BigDecimal, while taxPrice is a string and must be parsed
         * before any arithmetic.
         */
        public BigDecimal markingPrice;
        /**
         * The purchase limits are primitive ints and read as 0 when never assigned.
         */
        public int maxBuyCount;//限购
        public int minBuyCount;//起购
        public String productCode;
        public String productImg;
        public String productName;
        public String productType;//商品类型
        public String isCollection;
        public String putAway;
        public BigDecimal salePrice;
        public String shortTitle;
        public String taxPrice;
        public String isCoupon;
    }

    public static class ImageInfo {
        public int commentId;
        public String imageUrl;
    }

    public static class Comment {
        public int commentId;
        /**
         * isAnonymous and verifyStatus are integer codes that this class does not interpret.
         */
        public int isAnonymous;
        public String commentContent;
        public String createTime;
        public String nickName;
        public String headImageUrl;
        public String productCode;
        public Product product;
        public String orderNo;
        public String operator;
        public int uin;
        public int verifyStatus;
        public String verifyReason;
        public List<ImageInfo> imageList;
    }

    public static class Data {
        /**
         * Here ads is a plain string, whereas other paged responses hold an ad object.
         */
        public String ads;
        public int pageSize;
        public int pageNo;
        public int totalPages;
        public int totalNum;

        public List<Comment> list;
    }
}
