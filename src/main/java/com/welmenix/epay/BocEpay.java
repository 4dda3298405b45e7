/*
 * Starts an e-pay payment. It stores the callback and a fresh SchemeHandler in the static
 * PayState, loads the page URL from resources into PayUrls, then opens BocEpayWebViewActivity with
 * the content under "poststring". All three statics are set before the activity starts, and a
 * second call overwrites the first payment's callback.
 */
package com.welmenix.epay;

import android.app.Activity;
import android.content.Intent;

import com.lordadex.android.R;

/**
 * 中行e支付的入口
 */
public final class BocEpay {

    private BocEpay() {
    }

    /**
     * 开始一笔支付：打开支付页面，把服务端给的支付报文content提交给它，结果交给callback
     */
    public static void startPay(Activity activity, String content, PayCallback callback) {
        PayState.callback = callback;
        PayState.schemeHandler = new SchemeHandler();
        PayUrls.url = activity.getString(R.string.bocepay_pay_url);
        Intent intent = new Intent(activity, BocEpayWebViewActivity.class);
        intent.putExtra("poststring", content);
        activity.startActivity(intent);
    }
}
