/*
 * Creates one-second CountDownTimers that hand each remaining time to a callback as both
 * milliseconds and formatted text, and styles the digit groups of such text with spans. The timers
 * are returned unstarted, and the caller starts and cancels them. The shared instance holds no
 * fields, so reusing it carries nothing between timers.
 */
package com.dranerel.commonbusinesslib.utils;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.base.application.BaseApplication;

import java.util.Locale;

/**
 * 倒计时：订单待支付、拼团、秒杀、活动的剩余时间，每秒回调一次剩余时间的文字
 */
public class CountDownUtil {

    private static final CountDownUtil INSTANCE = new CountDownUtil();

    public interface CountDownCallback {
        void onTick(long millisUntilFinished, String timeText);

        void onFinish();
    }

    public static CountDownUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 解析服务器时间（yyyy-MM-dd HH:mm:ss）为毫秒，空或格式不对时返回0
     */
    public long parseTime(String time) {
        return DateFormatUtils.getTimestamp(time, DateFormatUtils.DateFormatType.YYYY_MM_dd_HH_mm_ss);
    }

    /**
     * 剩余时间显示为"HH:mm:ss"，小时可超过24，例如90061000毫秒为"25:01:01"
     */
    public CountDownTimer createTimer(long millis, CountDownCallback callback) {
        return createTimer(millis, callback, false, false);
    }

    /**
     * @param withUnit true时显示为"HH时mm分ss秒"
     */
    public CountDownTimer createTimer(long millis, CountDownCallback callback, boolean withUnit) {
        return createTimer(millis, callback, withUnit, false);
    }

    /**
     * 时长不大于0时，start后直接回调onFinish。调用方start
     *
     * @param withUnit true时显示为"HH时mm分ss秒"
     * @param withDay  true时满一天的部分显示为"N天"，例如90061000毫秒为"1天01:01:01"
     */
    public CountDownTimer createTimer(long millis, final CountDownCallback callback, final boolean withUnit, final boolean withDay) {
        // With an interval of 1000 ms, the text is refreshed once per second.
        return new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                callback.onTick(millisUntilFinished, formatTime(millisUntilFinished, withUnit, withDay));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }

    static String formatTime(long millis, boolean withUnit, boolean withDay) {
        // Integer division drops the sub-second remainder, so 1999 ms shows as one second.
        long seconds = millis / 1000;
        // Hours are total hours and are not wrapped at 24 unless withDay is set.
        long hours = seconds / 3600;
        String day = "";
        if (withDay && hours >= 24) {
            // For 90061 seconds, hours is 25, giving day "1天" and leaving 1 hour.
            day = hours / 24 + "天";
            hours = hours % 24;
        }
        String pattern = withUnit ? "%02d时%02d分%02d秒" : "%02d:%02d:%02d";
        // Minutes come from total seconds modulo 60: 90061 seconds gives 1501 minutes, shown as
        // 01. With withUnit true and withDay false, the result is "25时01分01秒".
        return day + String.format(Locale.CHINA, pattern, hours, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 秒杀倒计时的样式：时间中的每组数字加底色，例如"01:02:03"中的"01"、"02"、"03"；空时返回null
     */
    public static Spannable format(String timeText) {
        if (TextUtils.isEmpty(timeText)) {
            return null;
        }
        Resources res = BaseApplication.getAppContext().getResources();
        int bg = res.getColor(R.color.utils_countdown_digit_bg);
        int fg = res.getColor(R.color.utils_countdown_digit_text);
        SpannableString spannable = new SpannableString(timeText);
        int start = -1;
        // The loop runs one step past the end, where i equals the length and counts as a
        // non-digit, so a digit group that ends the string is still closed.
        for (int i = 0; i <= timeText.length(); i++) {
            boolean digit = i < timeText.length() && Character.isDigit(timeText.charAt(i));
            // For "1天01:02:03" the runs are "1", "01", "02" and "03", and each gets a background
            // span and a text colour span.
            if (digit && start < 0) {
                start = i;
            } else if (!digit && start >= 0) {
                // New span objects are made for every run, because setting one span instance again
                // would move it rather than add a second one.
                spannable.setSpan(new BackgroundColorSpan(bg), start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(fg), start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = -1;
            }
        }
        return spannable;
    }
}
