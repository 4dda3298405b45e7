/*
 * Message category record; commission is text here, while OrderMessage holds it as an int.
 */
package com.dranerel.distribution.bean.inner;

/**
 * dataInfo: 消息分类对象封装类
 */
public class MessageClassify {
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
