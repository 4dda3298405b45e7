/*
 * Response carrying the default address as data, typed as an ArrayList of AddressInfo rather than
 * a single object.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.afudaojia.bean.inner.AddressInfo;

import java.util.ArrayList;

/**
 * Desc: 默认地址
 */
public class AffoBeanDefaultAddress extends BaseResponse {
    public ArrayList<AddressInfo> data;
}
