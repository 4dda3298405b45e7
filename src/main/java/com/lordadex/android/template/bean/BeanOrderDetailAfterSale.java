/*
 * After-sales order detail response: data holds a status code, an after-sales number and a service
 * phone.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 售后订单详情返回数据
 */
public class BeanOrderDetailAfterSale extends BaseResponse {

    public static class Data {
        public String statusCode; // 状态码

        public String afterSalesNo;

        public String serverPhone;

    }

    public Data data;
}
