/*
 * A plain holder with public fields and no behaviour; the field names are the JSON keys.
 */
package com.lordadex.android.template.order.view;

/**
 * 评价的一个商品：订单号与商品，在评价各页面之间以JSON传递（extra）
 */
public class CommentItem {

    public String orderNo;

    public ProductCommentItem productInfo;
}
