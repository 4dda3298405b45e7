// Stand-in for the CMCC wallet (Mocam) open-pay SDK's MocamOpenPayManager: the wallet can't be had here; pay() answers "cancelled" (-1).
package com.cmcc.wallet.openpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MocamOpenPayManager {
    private static final MocamOpenPayManager INSTANCE = new MocamOpenPayManager();
    private MocamOpenPayListener listener;

    public static MocamOpenPayManager getInstance() {
        return INSTANCE;
    }

    public void setShouldDownload(boolean shouldDownload) {
    }

    public void setMocamOpenPayListener(MocamOpenPayListener listener) {
        this.listener = listener;
    }

    // Answers later on the main thread, as the wallet returning would.
    public void pay(Activity activity, String sessionId, String devId, String jsonData) {
        final MocamOpenPayListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onPayResult(-1, null, ""));
    }
}
