/*
 * Response bean for the cart list, where data wraps the items together with overall totals.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyProduct;

import java.util.List;

/**
 * 进货车列表
 */
public class BeanScanCodeBuyCartList extends BaseResponse {
    public Cart data;

    public static class Cart {
        /**
         * Cart totals arrive as strings, not numbers.
         */
        public String totalPrice;
        public String totalDiscPrice;
        public List<ScanCodeBuyProduct> list;
    }
}
