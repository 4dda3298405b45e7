/*
 * Passes an incoming Intent's data URI, as a string, to a RespListener. Null intents, intents
 * without data and a null listener are all ignored quietly.
 */
package com.welmenix.epay;

import android.content.Intent;
import android.net.Uri;

/**
 * 把中行客户端回调本应用的scheme地址交给RespListener
 */
class SchemeHandler {

    /**
     * 没有地址的intent不交回
     */
    void handleIntent(Intent intent, RespListener listener) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && listener != null) {
            listener.onResponse(uri.toString());
        }
    }
}
