/*
 * Each JSONField renames a field to a ProductCommentItem key: itemCode to productCode, itemTitle
 * to productName, and itemImg to productImage.
 */
package com.lordadex.android.template.order.view;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 待评价的商品；JSON的字段名与ProductCommentItem相同
 */
public class CommentProduct {

    @JSONField(name = "productCode")
    public String itemCode;

    @JSONField(name = "productName")
    public String itemTitle;

    @JSONField(name = "productImage")
    public String itemImg;
}
