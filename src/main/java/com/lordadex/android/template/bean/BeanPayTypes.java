/*
 * Response model for the list of available payment methods, held as PayTypeItem entries; toString
 * prints the list for logs.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.PayTypeItem;

import java.util.List;

/**
 * 支付方式列表
 */
public class BeanPayTypes extends BaseResponse {

    public List<PayTypeItem> data;

    @Override
    public String toString() {
        return "data{" + "Data=" + data + "}";
    }
}
