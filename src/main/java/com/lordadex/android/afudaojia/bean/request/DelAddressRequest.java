/*
 * Request carrying only the id of the address to delete.
 */
package com.lordadex.android.afudaojia.bean.request;

import com.dranerel.lib.bean.BaseRequest;

public class DelAddressRequest extends BaseRequest {
    public long aid;
}
