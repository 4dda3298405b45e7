/*
 * Request naming one product by barcode in one store, together with a purchase quantity.
 */
package com.lordadex.android.scancodebuy.api.param;

public class ParamScanCodeBuyProduct {
    /**
     * 商家code
     */
    public String storeCode;
    /**
     * 商品条形码
     */
    public String upcCode;
    /**
     * 购买数量
     */
    public int buyNum;

    public ParamScanCodeBuyProduct(String storeCode, String upcCode, int buyNum) {
        this.storeCode = storeCode;
        this.upcCode = upcCode;
        this.buyNum = buyNum;
    }

    public ParamScanCodeBuyProduct(String storeCode, String upcCode) {
        // Delegates with a quantity of 1, so the two-argument form always requests a single unit.
        this(storeCode, upcCode, 1);
    }
}
