/*
 * Response bean wrapping a single order's detail in its data field.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyOrderDetail;

/**
 * 订单详情
 */
public class BeanScanCodeBuyOrder extends BaseResponse {
    public ScanCodeBuyOrderDetail data;
}
