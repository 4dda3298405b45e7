// Stand-in for the CMCC wallet (Mocam) open-pay SDK's MocamOpenPayManager: the wallet can't be had here; pay() answers "cancelled" (-1) unless a test set another answer.
package com.cmcc.wallet.openpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MocamOpenPayManager {
    public static final int CANCELLED = -1;
    // The answer given to the next pay(); tests may set these (and reset them afterwards).
    public static int answerCode = CANCELLED;
    public static String answerChannel = null;
    public static String answerResult = "";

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
        final int code = answerCode;
        final String channel = answerChannel;
        final String result = answerResult;
        new Handler(Looper.getMainLooper()).post(() -> l.onPayResult(code, channel, result));
    }
}
