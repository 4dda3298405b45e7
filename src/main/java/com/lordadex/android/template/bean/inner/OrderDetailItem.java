/*
 * One order line: order number, item code and title, unit price as a double, count, image and
 * warehouse code.
 */
package com.lordadex.android.template.bean.inner;

public class OrderDetailItem {

    public String orderNo;
    public String itemCode;
    public String itemTitle;
    public double salePrice;
    public int buyCount;
    public String warehouseCode;    // 如果为跨境仓订单，提供仓库id
    public String itemImgUrl;
}
