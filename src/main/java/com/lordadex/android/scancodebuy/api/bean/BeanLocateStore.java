/*
 * Response bean whose data field holds the located store's details.
 */
package com.lordadex.android.scancodebuy.api.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 定位到的门店
 */
public class BeanLocateStore extends BaseResponse {
    public DataLocateStore data;
}
