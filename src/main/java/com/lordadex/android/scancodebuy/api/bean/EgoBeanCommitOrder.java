/*
 * Response bean wrapping a newly committed order in its data field.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 提交订单
 */
public class EgoBeanCommitOrder extends BaseResponse {
    public DataCommitOrder data;
}
