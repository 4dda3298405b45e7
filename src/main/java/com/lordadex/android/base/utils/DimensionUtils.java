/*
 * Parses a trimmed integer string into a size. For example, " 20 " gives 20, while "20px" or "1.5"
 * logs a warning and gives 0. The value must not be null, because trim is called before the try
 * block catches anything.
 */
package com.lordadex.android.base.utils;

import com.dranerel.lib.base.utils.LogUtil;

/**
 * 首页楼层配置的尺寸（宽、高、间距）：服务器下发的是整数字符串，按设计稿的像素值使用
 */
public class DimensionUtils {

    /**
     * 尺寸字符串转成整数，如"20"得20；不是整数时得0
     */
    public static int parseDimension(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            LogUtil.warn("DimensionUtils", "not a size: " + value);
            return 0;
        }
    }
}
