// Stand-in for the CMB pay SDK's CMBApi: the CMB pay app can't be had here; a sent request is answered "cancelled" at the next handleIntent unless a test set another answer.
package cmbapi;

import android.content.Intent;
import android.text.TextUtils;

public class CMBApi {
    public static final int CANCELLED = -2;
    // The answer given to the next sent request; tests may set these (and reset them afterwards).
    public static int answerCode = CANCELLED;
    public static String answerMsg = "cancelled";

    private boolean pending;

    CMBApi() {
    }

    public void sendReq(CMBRequest req) {
        if (req == null || TextUtils.isEmpty(req.requestData)) {
            throw new IllegalArgumentException("CMBRequest without requestData");
        }
        pending = true;
    }

    // The result of a sent request comes back with the intent the caller hands in; nothing else answers.
    public void handleIntent(Intent intent, CMBEventHandler handler) {
        if (!pending || handler == null) return;
        pending = false;
        handler.onResp(new CMBResponse(answerCode, answerMsg));
    }
}
