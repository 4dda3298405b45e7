/*
 * Cleans up ptag and pprd strings and builds the pprd sent with an add-to-cart. Every public
 * method except the three-argument build passes through format, so they all handle null and
 * whitespace the same way.
 */
package tracking;

import android.text.TextUtils;

/**
 * ptag / pprd 字符串工具。
 * ptag 形如 "13013.2.1"（页面.模块.位置）；pprd 是服务端下发的前缀，如 "13013.2."，调用方在其后拼位置。
 */
public class PprdUtils {

    /**
     * The private constructor means the class holds only static methods and is never instantiated.
     */
    private PprdUtils() {
    }

    /**
     * 整理 ptag 或 pprd：null 变为 ""，去掉首尾空白
     */
    public static String format(String tag) {
        // Null becomes the empty string instead of throwing. Only leading and trailing whitespace
        // is removed, so " 13013.2. " gives "13013.2." and inner spaces stay.
        return tag == null ? "" : tag.trim();
    }

    /**
     * 同 format（从链接里取出的 ptag）
     */
    public static String parse(String ptag) {
        return format(ptag);
    }

    /**
     * 同 format
     */
    public static String parsePtag(String ptag) {
        return format(ptag);
    }

    /**
     * 同 format
     */
    public static String formatPtag(String ptag) {
        return format(ptag);
    }

    /**
     * 同 format
     */
    public static String convert(String ptag) {
        return format(ptag);
    }

    /**
     * pprd 前缀，调用方在其后拼位置；同 format
     */
    public static String build(String pprd) {
        return format(pprd);
    }

    /**
     * 同 build(String)
     */
    public static String buildPprdPrefix(String pprd) {
        return format(pprd);
    }

    /**
     * 加购时的 pprd："OT.otPtag-IN.ptag"，页面链不为空时再接 "-" 和页面链
     *
     * @param otPtag    来源 ptag
     * @param ptag      本页 ptag
     * @param pageChain 页面链，见 AnalyticsTracker.pageChain
     */
    public static String build(String otPtag, String ptag, String pageChain) {
        // Both ptags go through format, so a null part leaves an empty slot: build(null,
        // "13013.2.1", null) gives "OT.-IN.13013.2.1".
        String pprd = "OT." + format(otPtag) + "-IN." + format(ptag);
        // pageChain is appended untrimmed; null or "" adds nothing, while " " counts as non-empty
        // and gives a trailing "- ".
        return TextUtils.isEmpty(pageChain) ? pprd : pprd + "-" + pageChain;
    }
}
