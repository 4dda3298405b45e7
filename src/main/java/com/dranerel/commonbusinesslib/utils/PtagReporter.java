/*
 * Sends web page view events to the shared AnalyticsTracker; neither overload reads its Context
 * argument.
 */
package com.dranerel.commonbusinesslib.utils;

import android.content.Context;

import analytics.AnalyticsTracker;

/**
 * 网页的浏览上报
 */
public class PtagReporter {

    /**
     * 网页打开时上报，页面名为网页地址
     */
    public static void report(Context context, String ptag, String url) {
        // The empty strings fill tracker fields that this report leaves blank.
        AnalyticsTracker.getInstance().onPageCreate(ptag, "", url, "", "", AppInfoUtil.getReportParam());
    }

    /**
     * 网页控件加载地址时上报该地址
     */
    public static void report(Context context, String url) {
        AnalyticsTracker.getInstance().reportUrl(url);
    }
}
