/*
 * Carries an item code and a buy quantity to the fee page.
 */
package com.lordadex.android.template.bean.inner;

/**
 * @Description: 享受价页面参数
 */

public class ShowFeePageParam {

    /**
     * 商品编号
     */
    public String itemCode;

    /**
     * 购买数量
     */
    public int buyNum;

    public ShowFeePageParam() {
    }

    /**
     * Takes buyNum first, then itemCode, the reverse of the field order.
     */
    public ShowFeePageParam(int buyNum, String itemCode) {
        this.itemCode = itemCode;
        this.buyNum = buyNum;
    }

}
