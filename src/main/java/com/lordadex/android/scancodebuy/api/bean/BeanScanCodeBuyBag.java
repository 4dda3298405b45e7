/*
 * Response bean whose data field is a list of shopping bag entries.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.scancodebuy.api.bean.data.Bag;

import java.util.List;

/**
 * 购物袋
 */
public class BeanScanCodeBuyBag extends BaseResponse {
    public List<Bag> data;
}
