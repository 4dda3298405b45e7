/*
 * Receives JPush SDK broadcasts, logs each one with all its extras, and branches on the action
 * string. Only the notification-opened action does real work. It parses the notification's EXTRA
 * JSON into a JPushBean and starts an activity through an implicit action, passing along the
 * original extras and the parsed bean. Custom messages are logged and handed to
 * handleCustomMessage. The other actions are only logged.
 */
package com.lordadex.android.Jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.Jpush.bean.JPushBean;

/**
 * 在Android系统中，极光推送是通过广播的方式进行应用交互的。广播的结果会被本应用下的BroadcastReceiver收到。并作出相应的处理。
 */
public class FakeApPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    /**
     * Builds a multi-line dump of the extras for logging. NOTIFICATION_ID is read as an int and
     * CONNECTION_CHANGE as a boolean. Every other key is read with getString, which yields null
     * when the stored value is not a String. A null bundle gives an empty string.
     */
    private static String formatExtras(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        for (String key : bundle.keySet()) {
            if ("cn.jpush.android.NOTIFICATION_ID".equals(key)) {
                ret.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if ("cn.jpush.android.CONNECTION_CHANGE".equals(key)) {
                ret.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                ret.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return ret.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Returning early here lets every branch below use bundle without a null check.
        if(bundle == null || bundle.isEmpty()){
            return;
        }

        LogUtil.i(TAG, "[ApPushReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtil.i(TAG, "[ApPushReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.i(TAG, "[ApPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            handleCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.i(TAG, "[ApPushReceiver] 接收到推送下来的通知");
            // getInt returns 0 when the key is absent.
            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            LogUtil.i(TAG, "[ApPushReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.i(TAG, "[ApPushReceiver] 用户点击打开了通知");

            String marshmallowJpushExtra = bundle.getString("cn.jpush.android.EXTRA");


            // When EXTRA is null or empty, no activity is started.
            if(TextUtils.isEmpty(marshmallowJpushExtra)){
                return;
            }
            // Malformed JSON makes parseObject throw. The catch prints the trace, keeps the
            // receiver from crashing, and skips starting the activity.
            try {
                JPushBean jpushBean = JSON.parseObject(marshmallowJpushExtra, JPushBean.class);
                //打开自定义的Activity
                Intent intentIns = new Intent("com.lordadex.android.action.JPUSH_ACTIVITY");
                // All original extras are copied first. The next line then replaces the EXTRA key,
                // so the target activity gets the parsed JPushBean under that key instead of the
                // raw JSON string.
                intentIns.putExtras(bundle);//推送信息
                intentIns.putExtra("cn.jpush.android.EXTRA", jpushBean);//推送的自定义数据
                // NEW_TASK is required when starting an activity from a receiver's non-Activity
                // context. CLEAR_TOP with SINGLE_TOP reuses an existing instance and delivers the
                // intent through onNewIntent instead of stacking a new copy.
                intentIns.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentIns);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogUtil.i(TAG, "[ApPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Read from the intent rather than the bundle; false when missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            new StringBuilder().append("[ApPushReceiver]").append(intent.getAction())
                    .append(" connected state change to ").append(connected);
        } else {
            // Any other action is only logged.
            LogUtil.i(TAG, "[ApPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void handleCustomMessage(Context context, Bundle bundle) {
    }
}
