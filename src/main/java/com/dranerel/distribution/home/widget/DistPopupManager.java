/*
 * Singleton that asks FindTextManager for an entry's popup ad and later shows at most one
 * HomeAdDialog per response. showPopup drops responses for other tags, failed responses and
 * finishing activities. It walks the items in order and shows the first one shouldShow accepts,
 * recording its id and time in showTimes, which later calls consult.
 */
package com.dranerel.distribution.home.widget;

import android.app.Activity;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.utils.TimeUtil;
import com.dranerel.distribution.bean.DistBeanPopupAd;
import com.dranerel.distribution.bean.DistBeanPopupAdItem;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import manager.FindTextManager;

/**
 * 分销页面入口的弹窗广告：track按入口名请求广告（页面hashCode作tag），showPopup只处理自己tag的返回，
 * 弹出第一个该弹的广告。每天一次（ONCEADAY）的广告当天弹过不再弹，只弹一次（JUSTONE）的弹过就不再弹，
 * 其余的每次都弹；弹过的时间只记在内存里，应用重启后重新算。
 */
public class DistPopupManager {

    private static final DistPopupManager INSTANCE = new DistPopupManager();

    /**
     * 广告id -> 最后弹出的时间
     */
    private final Map<String, Long> showTimes = new HashMap<>();

    public static DistPopupManager getInstance() {
        return INSTANCE;
    }

    /**
     * 请求入口entryName的弹窗广告，返回（DistBeanPopupAd）带上tag
     */
    public void track(String entryName, int tag) {
        FindTextManager.getInstance().showPopupAd(entryName, tag);
    }

    /**
     * 弹出广告；返回不是这个tag请求的、失败的、没有该弹的广告时不弹
     */
    public void showPopup(DistBeanPopupAd popupAd, int tag, Activity activity) {
        if (popupAd == null || !popupAd.isEquals(tag) || !popupAd.isSuccessCode() || popupAd.data == null
                || activity == null || activity.isFinishing()) {
            return;
        }
        // One timestamp serves both the time-window check and the recorded show time.
        long now = System.currentTimeMillis();
        for (DistBeanPopupAdItem item : popupAd.data) {
            if (shouldShow(item, now)) {
                // Marks the item itself as shown, besides the entry in showTimes that shouldShow
                // reads.
                item.isShow = true;
                item.showTime = now;
                showTimes.put(item.adId, now);
                new HomeAdDialog(activity, item.adBanner, item.adLink, item.adName).show();
                return;
            }
        }
    }

    private boolean shouldShow(DistBeanPopupAdItem item, long now) {
        if (item == null || TextUtils.isEmpty(item.adBanner)) {
            return false;
        }
        long begin = TimeUtil.getInstance().parseTime(item.beginTime);
        long end = TimeUtil.getInstance().parseTime(item.endTime);
        // 时间格式不对的广告不弹
        if (begin == 0 || end == 0 || now < begin || now >= end) {
            return false;
        }
        // The first show of an id always passes once inside its window; the once and everyday
        // rules apply only after that.
        Long lastShow = showTimes.get(item.adId);
        if (lastShow == null) {
            return true;
        }
        if (item.isShowOnce()) {
            return false;
        }
        if (item.isShowEveryday()) {
            return !isSameDay(lastShow, now);
        }
        return true;
    }

    /**
     * Compares year and day of year in the device's default time zone; e.g. 23:50 and 00:10 on the
     * next day differ, so an everyday ad shows again after midnight.
     */
    private static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
