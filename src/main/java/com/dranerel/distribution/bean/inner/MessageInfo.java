/*
 * Full message record that adds three trade fields, titleImg, orderSourceType and
 * orderSourceContent, to the common message fields.
 */
package com.dranerel.distribution.bean.inner;

/**
 * dataInfo messageClassify对象封装类
 */
public class MessageInfo {

    /**
     * "title":消息标题,
     * "notifyTime":发送时间戳,
     * "notifyType":消息类型:/1.系统通知2.交易信息3.财务信息,
     * "isRead":消息类型:0:已读1.未读,
     * "content":消息内容,
     * "orderId":交易相关编码如订单号/货币号，,
     * "orderSource":来源:音力圈/len/独立商家,
     * "notifyNum":消息数量,
     * "commission":返佣额度
     */

    public String title;
    public String notifyTime;
    public int notifyType;
    /**
     * Read state arrives as text while notifyType is an int, so test it with String equals, not a
     * numeric compare.
     */
    public String isRead;
    public String content;
    public String orderId;
    public String orderSource;
    public int notifyNum;
    public String commission;

    //交易信息
    public String titleImg;
    public String orderSourceType;
    public String orderSourceContent;
}
