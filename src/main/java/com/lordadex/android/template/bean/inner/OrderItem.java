/*
 * A placed order with its lines, receiver, status and money amounts; amounts are doubles while
 * freight is a string.
 */
package com.lordadex.android.template.bean.inner;

import java.util.List;

public class OrderItem {

    public String address;
    public String createTime;
    public List<OrderDetailItem> detailList;
    public String freight;
    public double needPay;
    public int orderId;
    public String orderNo;
    public String orderStatus;
    public double payMoney;
    public String receiver;
    public String receiverTel;
    public double tallage;
    public int userId;
    public String userName;


    /**
     * Prints every field. detailList prints through each OrderDetailItem, which has no toString of
     * its own, so lines show as the default Object text.
     */
    public String toString() {
        return "{address=" + this.address + "createTime=" + this.createTime + "detailList=" + this.detailList + "freight=" + this.freight + "needPay=" + this.needPay + "orderId=" + this.orderId + "orderNo=" + this.orderNo + "orderStatus=" + this
                .orderStatus +
                "payMoney=" + this.payMoney + "receiver=" + this.receiver + "receiverTel=" + this.receiverTel + "tallage=" + this.tallage + "userId=" + this.userId + "userName=" + this.userName + "}";
    }
}
