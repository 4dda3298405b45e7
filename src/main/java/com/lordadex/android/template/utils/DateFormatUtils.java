/*
 * Converts between date strings and Date or millisecond values using three fixed patterns chosen
 * by DateFormatType, and builds a coarse Chinese "time ago" label. Every call creates a new
 * SimpleDateFormat with the default locale and time zone. parseDate prints any ParseException and
 * returns null, which convertDateFormat turns into an empty string.
 */
package com.lordadex.android.template.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    public enum DateFormatType {
        YYYYMMdd,
        YYYY_MM_dd,
        YYYY_MM_dd_HH_mm_ss
    }

    public static String formatDate(Date date, DateFormatType type) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getPattern(type));
        return simpleDateFormat.format(date);
    }

    public static String formatTimeAgo(String startTime) {
        // Elapsed whole seconds; e.g. a gap of 7500 s falls in the hour band and gives 2小时前, since
        // 7500 / 3600 is 2 by integer division.
        long gap = getMillisSince(startTime) / 1000;
        String sb = "";
        if (gap < 60) {
            sb = gap + "秒钟";
        } else if (gap < 3600) {
            sb = gap / 60 + "分钟";
        } else if (gap < 86400) {
            sb = gap / 60 / 60 + "小时";
        } else if (gap < 2592000) {
            sb = gap / 60 / 60 / 24 + "天";
        }

        sb += "前";

        return sb;
    }

    /**
     * dateStr 是默认格式的字符串，将其转换成 type 格式的字符串
     *
     * @param dateStr
     * @return type 格式的字符串
     */
    public static String convertToDefaultFormat(String dateStr, DateFormatType type) {
        // Parses dateStr as yyyy-MM-dd HH:mm:ss and formats it in the given type.
        return convertDateFormat(dateStr, DateFormatType.YYYY_MM_dd_HH_mm_ss, type);
    }

    public static Date parseDate(String dateStr, DateFormatType type) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getPattern(type));
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over into the
            // next unit.
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String convertDateFormat(String dateStr, DateFormatType fromType, DateFormatType toType) {
        Date date = DateFormatUtils.parseDate(dateStr, fromType);
        if (date == null) {
            return "";
        }
        String toDateString = DateFormatUtils.formatDate(date, toType);
        return toDateString;
    }

    /**
     * @param startDate 格式为DateFormatType.YYYY_MM_dd_HH_mm_ss
     */
    public static long getMillisSince(String startDate) {
        // Positive when startDate lies in the past, measured against the device clock.
        Date date = new Date();
        long millis = date.getTime() - DateFormatUtils.parseDefaultTimeMillis(startDate);
        return millis;
    }

    private static String getPattern(DateFormatType type) {
        String pattern = "";
        switch (type) {
            case YYYYMMdd:
                // The YYYYMMdd type produces dot-separated output.
                pattern = "yyyy.MM.dd";
                break;
            case YYYY_MM_dd:
                pattern = "yyyy-MM-dd";
                break;
            case YYYY_MM_dd_HH_mm_ss:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
        }
        return pattern;
    }

    /**
     * 从 yyyy-MM-dd HH:mm:ss 格式的时间字符中 返回 时间戳
     *
     * @param dateStr 时间
     * @return 时间戳
     */
    public static long parseDefaultTimeMillis(String dateStr) {
        Date date = DateFormatUtils.parseDate(dateStr, DateFormatType.YYYY_MM_dd_HH_mm_ss);
        // Expects a string that parses with yyyy-MM-dd HH:mm:ss, since the parsed Date is read
        // directly.
        return date.getTime();
    }

    /**
     * 由时间字符串返回时间戳
     */
    public static long parseTimeMillis(String dateStr, DateFormatType formatType) {
        // Expects dateStr to parse with the pattern of formatType, since the parsed Date is read
        // directly.
        Date date = DateFormatUtils.parseDate(dateStr, formatType);
        return date.getTime();
    }

}
