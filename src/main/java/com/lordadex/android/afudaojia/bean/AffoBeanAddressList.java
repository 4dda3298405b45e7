/*
 * Response whose data is the list of AddressInfo entries; it adds no fields or logic of its own.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.afudaojia.bean.inner.AddressInfo;

import java.util.List;

/**
 * Desc: 配送地址列表
 */
public class AffoBeanAddressList extends BaseResponse {
    public List<AddressInfo> data;
}
