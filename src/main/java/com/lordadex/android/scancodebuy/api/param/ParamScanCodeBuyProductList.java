/*
 * Batch request that sends a store code with a list of barcode-and-quantity entries, each one a
 * ProdItem.
 */
package com.lordadex.android.scancodebuy.api.param;

import java.util.List;

public class ParamScanCodeBuyProductList {
    public static class ProdItem {
        /**
         * 商品条形码
         */
        public String upcCode;
        /**
         * 购买数量
         */
        public Integer buyNum = 0;

        /**
         * The constructor overwrites the default of 0, so passing null leaves buyNum null.
         */
        public ProdItem(String upcCode, Integer buyNum) {
            this.upcCode = upcCode;
            this.buyNum = buyNum;
        }
    }

    /**
     * 商家code
     */
    public String storeCode;
    public List<ProdItem> list;

    public ParamScanCodeBuyProductList(String storeCode, List<ProdItem> list) {
        this.storeCode = storeCode;
        this.list = list;
    }
}
