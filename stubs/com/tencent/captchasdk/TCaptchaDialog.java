// Stand-in for the Tencent captcha SDK's TCaptchaDialog: the captcha service can't be had here, so the user can only close it.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TCaptchaDialog extends Dialog {
    // ret value reported when the dialog is closed unverified (callers treat 0 as passed, -1001 as a load error).
    public static final int RET_CLOSED = 2;

    public TCaptchaDialog(Context context, String appId, final TCaptchaVerifyListener listener, String params) {
        super(context);
        TextView text = new TextView(context);
        text.setText("Captcha service unavailable");
        setContentView(text);
        setCancelable(true);
        setOnDismissListener(d -> {
            if (listener == null) return;
            JSONObject ret = new JSONObject();
            try {
                // Only ret and msg are sent; the SDK's success reply also carries ticket and
                // randstr, which this stub never gives.
                ret.put("ret", RET_CLOSED);
                ret.put("msg", "closed without verification");
            } catch (JSONException ignored) {
            }
            listener.onVerifyCallback(ret);
        });
    }
}
