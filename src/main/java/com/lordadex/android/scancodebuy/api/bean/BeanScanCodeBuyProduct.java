/*
 * Response bean carrying the one product found for a scanned barcode.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyProduct;

/**
 * 条码扫描获取商品信息
 */
public class BeanScanCodeBuyProduct extends BaseResponse {
    public ScanCodeBuyProduct data;
}
