/*
 * Product code with a checked state, read by AffoBeanUpdateCheckState.buildParam.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

public class AffoProductSelectItem  extends BaseResponse {
    public String itemCode;

    public int checkedState;
}
