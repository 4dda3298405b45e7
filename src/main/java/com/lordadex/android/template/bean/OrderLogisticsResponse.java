/*
 * Response whose data is a list of logistics entries, reusing the inner type of
 * BeanOrderLogisticsInfo.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class OrderLogisticsResponse extends BaseResponse {
    public List<BeanOrderLogisticsInfo.OrderLogisticsInfo> data;
}
