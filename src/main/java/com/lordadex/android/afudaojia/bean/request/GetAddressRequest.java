/*
 * Request for addresses, carrying only a store id.
 */
package com.lordadex.android.afudaojia.bean.request;

import com.dranerel.lib.bean.BaseRequest;

public class GetAddressRequest extends BaseRequest {
    public String storeId;
}
