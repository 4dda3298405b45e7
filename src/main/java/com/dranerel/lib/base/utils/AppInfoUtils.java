/*
 * Static helpers that read the app's own package info and the device's display, network and
 * location state. Each returns a fallback instead of throwing. Version name and code share
 * getPackageInfo, while screen width and connectivity delegate to DimenUtil and NetworkUtils.
 */
package com.dranerel.lib.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * 应用和设备信息：版本、屏幕宽度、网络、定位
 */
public class AppInfoUtils {

    /**
     * 当前版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package without a versionName also yields an empty string, so callers never get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 当前版本号，取不到时为0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up this app's own package with no extra flags, which is enough for the version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is printed only when LogUtil.DEBUG is on, and both callers receive null.
            if (LogUtil.DEBUG) e.printStackTrace();
            return null;
        }
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return DimenUtil.getScreenWidth(context);
    }

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    /**
     * 是否有定位权限（精确或粗略其一即可）
     */
    public static boolean hasLocationPermission(Context context) {
        // Either grant is enough, so true here does not mean precise location is available.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 系统定位服务是否打开（GPS或网络定位其一）
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager is reported as location off.
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
