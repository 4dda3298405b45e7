// Stand-in for the CMB pay SDK's CMBApi: the CMB pay app can't be had here; a sent request is answered "cancelled" (-2) at the next handleIntent.
package cmbapi;

import android.content.Intent;
import android.text.TextUtils;

public class CMBApi {
    private boolean pending;

    CMBApi() {
    }

    public void sendReq(CMBRequest req) {
        if (req == null || TextUtils.isEmpty(req.requestData)) {
            throw new IllegalArgumentException("CMBRequest without requestData");
        }
        // Nothing is launched here, where the SDK opens the CMB app or its H5 page for the
        // request.
        pending = true;
    }

    // The result of a sent request comes back with the intent the caller hands in; nothing else answers.
    public void handleIntent(Intent intent, CMBEventHandler handler) {
        if (!pending || handler == null) return;
        pending = false;
        handler.onResp(new CMBResponse(-2, "cancelled"));
    }
}
