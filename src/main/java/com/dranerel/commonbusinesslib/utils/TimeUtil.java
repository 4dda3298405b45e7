/*
 * Converts server timestamps between strings and milliseconds through a shared singleton, and
 * builds one-second countdown timers whose ticks carry an HH:mm:ss label. Parsing goes to
 * DateFormatUtils and duration text to CountDownUtil, and formatTime relies on parseTime returning
 * 0 for bad input.
 */
package com.dranerel.commonbusinesslib.utils;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具：服务器时间（yyyy-MM-dd HH:mm:ss）的解析、显示和倒计时
 */
public class TimeUtil {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final TimeUtil INSTANCE = new TimeUtil();

    public interface CountDownListener {
        void onFinish();

        void onTick(long millisUntilFinished, String hms);
    }

    public static TimeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 解析服务器时间，空或格式不对时返回0
     */
    public long parseTime(String time) {
        return DateFormatUtils.getTimestamp(time, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss);
    }

    /**
     * 服务器时间显示为"MM.dd HH:mm"
     */
    public String formatTime(String time) {
        long millis = parseTime(time);
        // A new SimpleDateFormat for each call means no formatter is shared between threads; it
        // formats in the device's default time zone.
        return millis == 0 ? "" : new SimpleDateFormat("MM.dd HH:mm", Locale.CHINA).format(millis);
    }

    public String format(long millis) {
        return new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).format(millis);
    }

    /**
     * 时长显示为"HH:mm:ss"
     */
    public static String formatHms(long millis) {
        return CountDownUtil.formatTime(millis, false, false);
    }

    /**
     * 每秒一次的倒计时，调用方start
     */
    public CountDownTimer createCountDown(long millis, final CountDownListener listener) {
        // The listener must not be null, because both callbacks call it without a check.
        return new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished, formatHms(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
    }
}
