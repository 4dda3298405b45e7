/*
 * Converts between date strings, Date objects and epoch milliseconds using four fixed patterns
 * chosen by DateFormatType. Each call builds a new SimpleDateFormat from getPattern with the
 * default locale and time zone, so no formatter instance is shared. parse turns failures into
 * null, and the methods built on it turn that into "" or 0. getTimeAgo measures from a full
 * date-time string to now.
 */
package com.dranerel.commonbusinesslib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateFormatUtils {

    public static String format2(Date date, DateFormatType type) {
        SimpleDateFormat df = new SimpleDateFormat(getPattern(type));
        return df.format(date);
    }

    /**
     * Picks the largest unit that fits and truncates: 7200 s gives 7200/60/60 = 2, so the result
     * is "2小时前". From 30 days on no number is added and only 前 remains. A future date gives
     * negative seconds and lands in the seconds branch. Unparseable input is counted from epoch
     * zero, so it also ends with only the suffix.
     */
    public static String getTimeAgo(String dateStr) {
        long milliseconds = getElapsedMillis(dateStr);
        long seconds = milliseconds / 1000;
        StringBuilder sb = new StringBuilder();
        if (seconds < 60) {
            sb.append(seconds + "秒");
        } else if (seconds < 3600) {
            sb.append(seconds / 60 + "分");
        } else if (seconds < 24 * 60 * 60) {
            sb.append(seconds / 60 / 60 + "小时");
        } else if (seconds < 30 * 24 * 60 * 60) {
            sb.append(seconds / 60 / 60 / 24 + "天");
        }
        sb.append("前");
        return sb.toString();
    }

    public static String convertToFormat(String dateStr, DateFormatType type) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        // Input is always read as yyyy-MM-dd HH:mm:ss, so a string in another layout fails to
        // parse and yields "".
        return reformat(dateStr, DateFormatType.YYYY_MM_dd_HH_mm_ss, type);
    }

    public static String reformat(String dateStr, DateFormatType fromType, DateFormatType toType) {
        Date date = parse(dateStr, fromType);
        if (date == null) {
            return "";
        }
        return format2(date, toType);
    }

    /**
     * Only ParseException is caught, so callers must not pass a null string. A parse failure
     * prints the trace and returns null.
     */
    public static Date parse(String dateStr, DateFormatType type) {
        SimpleDateFormat format = new SimpleDateFormat(getPattern(type));
        Date d = null;
        try {
            d = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date toDate(long timestamp) {
        Date date = new Date(timestamp);
        return date;
    }

    /**
     * Positive for past dates. An unparseable string counts as epoch zero, so the result is then
     * roughly the current time in milliseconds.
     */
    public static long getElapsedMillis(String dateStr) {
        Date today = new Date();
        return today.getTime() - parseTimestamp(dateStr);
    }

    private static String getPattern(DateFormatType type) {
        String pattern = "";
        switch (type) {
            case YYYYMMdd:
                pattern = "yyyy.MM.dd";
                break;
            case YYYY_MM_dd:
                pattern = "yyyy-MM-dd";
                break;
            case MM_dd:
                pattern = "MM.dd";
                break;
            case YYYY_MM_dd_HH_mm_ss:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
            default:
                pattern = "";
                break;
        }
        return pattern;
    }

    public static long parseTimestamp(String dateStr) {
        Date date = parse(dateStr, DateFormatType.YYYY_MM_dd_HH_mm_ss);
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /**
     * 毫秒数的字符串（如System.currentTimeMillis()存下的）转为时间戳；空或不是数字时为0
     */
    public static long parseMillis(String millis) {
        try {
            return Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Unlike parseTimestamp, this guards empty input and accepts any of the patterns.
     */
    public static long getTimestamp(String dateStr, DateFormatType type) {
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }
        Date date = parse(dateStr, type);
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    public static enum DateFormatType {
        YYYYMMdd/*yyyy.MM.dd*/,
        YYYY_MM_dd/*yyyy-MM-dd*/,
        YYYY_MM_dd_HH_mm_ss/*yyyy-MM-dd HH:mm:ss*/,
        MM_dd/*MM.dd*/
    }
}
