/*
 * Carries a count and its type. Both fields are set by the constructor and stay public and
 * writable.
 */
package com.lordadex.android.template.order.view;

/**
 * 评价列表的总数：type为0待评价，1已评价
 */
public class CommentCountEvent {

    public int count;

    public int type;

    public CommentCountEvent(int count, int type) {
        this.count = count;
        this.type = type;
    }
}
