/*
 * Response model for one page of orders: data holds the start offset and the OrderItem list, and
 * both toString methods print them for logs.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.OrderItem;

import java.util.List;

/**
 * 订单列表
 */
public class BeanOrdersPage extends BaseResponse {

    public Data data;

    public static class Data {
        public int startNum;
        public List<OrderItem> data; // 订单内容

        @Override
        public String toString() {
            // No separator is written between startNum and data, so the output reads like
            // data{startNum=20data=[...]}.
            return "data{" + "startNum=" + startNum + "data=" + data + "}";
        }
    }

    @Override
    public String toString() {
        return "data{" + "data=" + data + "}";
    }
}
