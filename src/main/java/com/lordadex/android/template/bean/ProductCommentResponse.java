/*
 * Response of paged product comments; getList and getImageList turn nested data into lists that
 * are never null, so callers can loop without checks.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentResponse extends BaseResponse {

    public Data data;

    public List<CommentItem> getList() {
        List<CommentItem> list = new ArrayList<>();
        // Keeps the new empty list when data is null or its list is null or empty; otherwise
        // returns the response's own list, not a copy.
        if (data != null && ListUtils.isNotEmpty(data.list))
            list = data.list;
        return list;
    }

    public static class Data {
        public int pageNo;
        public int totalNum;

        /**
         * Package-private, so code outside the package reads it through getList.
         */
        List<CommentItem> list;
    }

    public static class CommentItem {
        public int commentId;
        public int uin;
        /**
         * 是否用匿名发言 1:是 0:否
         */
        public int isAnonymous;
        public String headImageUrl;
        public String nickName;
        public String productCode;
        public String orderNo;
        public String commentContent;

        public String createTime;

        public List<ImageItem> imageList;

        /**
         * Builds a fresh list of image URLs in order; a null or empty imageList gives an empty
         * list.
         */
        public List<String> getImageList() {
            List<String> list = new ArrayList<>();
            if (ListUtils.isNotEmpty(imageList)) {
                for (ImageItem item : imageList) {
                    list.add(item.imageUrl);
                }
            }
            return list;
        }
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing response.
     */
    public class ImageItem {
        public String imageUrl;
        public int commentId;
    }
}
