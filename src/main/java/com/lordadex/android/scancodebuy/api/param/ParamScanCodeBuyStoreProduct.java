/*
 * Request naming a store and one product barcode. Unlike ParamScanCodeBuyProduct, it has no
 * quantity field.
 */
package com.lordadex.android.scancodebuy.api.param;

public class ParamScanCodeBuyStoreProduct {
    public String storeCode;
    /**
     * 商品条形码
     */
    public String upcCode;


    public ParamScanCodeBuyStoreProduct(String storeCode, String upcCode) {
        this.storeCode = storeCode;
        this.upcCode = upcCode;
    }
}
