// Stand-in for the Tencent LBS search SDK's (old API) response callback.
package com.tencent.lbssearch.httpresponse;

import com.tencent.lbssearch.object.result.BaseObject;

public interface HttpResponseListener {
    void onSuccess(int statusCode, BaseObject result);

    void onFailure(int statusCode, String message, Throwable error);
}
