/*
 * Response bean for updating the cart, carrying one integer flag.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 更新进货池
 */
public class BeanCartUpdateResult extends BaseResponse {
    public int local_flag; // 0：本地实时测试接口，1：云平台测试接口
}
