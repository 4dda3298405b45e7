/*
 * Message record with the same fields and types as MessageClassify and SystemMessage.
 */
package com.dranerel.distribution.bean.inner;

public class FortuneMessage {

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
