/*
 * The JSONField annotation writes product under the key productInfo, which is what lets
 * CommentItem's productInfo field read it.
 */
package com.lordadex.android.template.order.view;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 待评价的一个商品；转成JSON后与CommentItem同形，发表评价页按CommentItem读取
 */
public class CommentOrderItem {

    public String orderNo;

    @JSONField(name = "productInfo")
    public CommentProduct product;
}
