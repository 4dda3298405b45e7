/*
 * System message record with the same fields and types as FortuneMessage.
 */
package com.dranerel.distribution.bean.inner;

public class SystemMessage {

    public String title;
    public String notifyTime;
    public int notifyType;
    public String isRead;
    public String content;
    public String orderId;
    public String orderSource;
    public int notifyNum;
    public String commission;
}
