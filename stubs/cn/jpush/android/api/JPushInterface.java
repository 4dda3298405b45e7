// Stand-in for the JPush SDK's JPushInterface: the push service can't be had here; only what this app calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    // In-memory state only: nothing is registered with a server, so no registration ID is ever issued.
    private static boolean stopped;

    /**
     * Empty here, where JPush starts its push service and registers the device.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * The alias is dropped and no result callback follows, where JPush sends it to its server and
     * reports the outcome to the message receiver.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
