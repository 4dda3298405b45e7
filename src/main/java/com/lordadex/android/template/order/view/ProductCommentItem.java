/*
 * Public fields only; their names are the keys that CommentProduct's annotations write.
 */
package com.lordadex.android.template.order.view;

/**
 * 评价的商品
 */
public class ProductCommentItem {

    public String productCode;

    public String productName;

    public String productImage;
}
