/*
 * Decides whether a page's ad is shown again, using the close time stored for that page and the
 * frequency value.
 */
package com.dranerel.commonbusinesslib.utils;

/**
 * 页面广告的显示频率。广告关闭时AdView按页面记录关闭时间（AppInfoUtil.setAdCloseTime），
 * 这里按服务器给的频率和关闭时间决定是否再显示：
 * 1：关闭后不再显示；2：关闭后24小时内不显示；其他：每次都显示
 */
public class AdFrequencyUtil {

    private static final int FREQUENCY_ONCE = 1;
    private static final int FREQUENCY_DAILY = 2;

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * @param frequency 广告显示频率
     * @param pageType  广告所在页面，与AdView记录关闭时间所用的相同
     */
    public static boolean shouldShow(int frequency, String pageType) {
        long closeTime = AppInfoUtil.getAdCloseTime(pageType);
        // A close time of 0 is the stored default, meaning the ad was never closed on this page,
        // so every frequency shows it.
        if (closeTime <= 0) {
            return true;
        }
        switch (frequency) {
            case FREQUENCY_ONCE:
                return false;
            case FREQUENCY_DAILY:
                // If the ad was closed at T, it stays hidden until the current time reaches T +
                // 86,400,000 ms.
                return System.currentTimeMillis() - closeTime >= ONE_DAY;
            default:
                return true;
        }
    }
}
