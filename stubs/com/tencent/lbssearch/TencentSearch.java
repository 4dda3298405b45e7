// Stand-in for the Tencent LBS search SDK's (old API) TencentSearch: the search service can't be had here, so every request fails.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;

import java.io.IOException;

public class TencentSearch {
    // Status passed to onFailure: the service could not be reached.
    public static final int STATUS_UNAVAILABLE = -1;

    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        fail(listener);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        fail(listener);
    }

    // Answers later on the main thread, as a network reply would.
    private static void fail(HttpResponseListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(STATUS_UNAVAILABLE,
                "search service unavailable", new IOException("search service unavailable")));
    }
}
