/*
 * Request body carrying only a store code, set by the constructor.
 */
package com.lordadex.android.scancodebuy.api.param;

public class ParamScanCodeBuyStoreCode {
    public String storeCode;

    public ParamScanCodeBuyStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
