/*
 * Response model whose data is the list of provinces, each an AddrItemInfo.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.AddrItemInfo;

import java.util.ArrayList;

/**
 * 省份
 */

public class BeanProvince extends BaseResponse {

    public ArrayList<AddrItemInfo> data; // 省份列表

}
