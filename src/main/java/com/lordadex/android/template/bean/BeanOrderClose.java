/*
 * Close-order response whose data holds a pay number and an amount string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanOrderClose extends BaseResponse {

    private static class OrderCloseInfo {
        public String payNo;

        public String needpay;
    }

    public OrderCloseInfo data;
}
