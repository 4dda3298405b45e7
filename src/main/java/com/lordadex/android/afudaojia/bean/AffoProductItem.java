/*
 * One cart line, a product code and a quantity, read by AffoBeanUpdateCart.buildParam.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

public class AffoProductItem extends BaseResponse {
    public String itemCode;

    public int number;
}
