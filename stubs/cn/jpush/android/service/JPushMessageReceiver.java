// Stand-in for the JPush SDK's JPushMessageReceiver: the push service can't be had here, so no push broadcast ever arrives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * Empty here, where JPush's receiver hands each push broadcast on to the callbacks its
     * subclasses override.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
