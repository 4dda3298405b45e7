/*
 * Response bean carrying the list of products returned by a product search.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyProduct;

import java.util.List;

/**
 * 搜索到的商品列表
 */
public class BeanScanCodeBuyProductList extends BaseResponse {
    public List<ScanCodeBuyProduct> data;
}
