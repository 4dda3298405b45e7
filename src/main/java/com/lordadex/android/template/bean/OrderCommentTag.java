/*
 * Plain id and text pair for an order comment tag.
 */
package com.lordadex.android.template.bean;

public class OrderCommentTag {
    public int id;
    public String content;
}
