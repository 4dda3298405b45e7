package com.lordadex.android.Jpush.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Subclass of the JPush message receiver that overrides nothing and keeps every inherited
 * behaviour.
 */
public class JPushEmptyReceiver extends JPushMessageReceiver {

}
