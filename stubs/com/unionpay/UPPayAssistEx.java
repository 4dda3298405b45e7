// Stand-in for the UnionPay SDK's UPPayAssistEx: no secure-element pay here; getSEPayInfo answers with an error unless a test set seType.
package com.unionpay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {
    // The answer to getSEPayInfo; a test sets seType (and seName, cardNumbers) to have onResult called.
    public static String seType = null;
    public static String seName = null;
    public static int cardNumbers = 0;

    // Answers later on the main thread, as the UnionPay service would.
    public static void getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        final String type = seType, name = seName;
        final int cards = cardNumbers;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (type == null) {
                callback.onError(null, null, "-1", "secure-element pay unavailable");
            } else {
                callback.onResult(name, type, cards, new Bundle());
            }
        });
    }
}
