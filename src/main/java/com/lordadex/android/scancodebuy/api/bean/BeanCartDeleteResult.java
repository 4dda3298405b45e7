/*
 * Response bean for deleting cart items, carrying one integer flag.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 进货车 - 删除进货车的商品
 */
public class BeanCartDeleteResult extends BaseResponse {
    public int local_flag; // 0：本地实时测试接口，1：云平台测试接口
}
