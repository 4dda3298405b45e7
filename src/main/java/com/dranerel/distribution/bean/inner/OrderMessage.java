/*
 * Order message record that matches the other message types except that commission is an int.
 */
package com.dranerel.distribution.bean.inner;

public class OrderMessage {

    public String title;
    public String notifyTime;
    public int notifyType;
    public String isRead;
    public String content;
    public String orderId;
    public String orderSource;
    public int notifyNum;
    /**
     * As an int it holds no fractional amount, unlike the String commission in the sibling message
     * types.
     */
    public int commission;
}
