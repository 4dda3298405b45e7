// Stand-in for the UnionPay SDK's UPPayAssistEx: no secure-element pay here; getSEPayInfo answers with an error.
// The UnionPay control can't be had: startPay answers the calling screen's onActivityResult with pay_result "cancel", never success.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    // The tn of the last payment handed to the control.
    public static String lastOrderInfo = null;

    // Answers later on the main thread, as the UnionPay service would.
    public static void getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(null, null, "-1", "secure-element pay unavailable"));
    }

    // Answers later on the main thread, as the control closing would: request code 10, "pay_result" = cancel.
    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        lastOrderInfo = orderInfo;
        final Intent data = new Intent().putExtra("pay_result", "cancel");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                // Called straight on the screen, so unlike a real activity result it is not routed
                // through dispatchActivityResult to the screen's fragments.
                onResult.invoke(context, 10, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
