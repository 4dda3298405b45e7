/*
 * Measures and clears files recursively. getSize sums file lengths under a path and formatSize
 * turns the total into a short string, while clearCache empties the cache directory through
 * delete.
 */
package com.dranerel.lib.base.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存文件：大小和清理
 */
public class FileUtil {

    /**
     * 文件或目录的大小，格式化为B/KB/MB/GB（保留两位小数）
     */
    public static String getFormatSize(File file) {
        return formatSize(getSize(file));
    }

    /**
     * 清空应用的缓存目录（目录本身保留）
     */
    public static void clearCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    private static long getSize(File file) {
        // A null or missing path counts as 0 bytes, and an unreadable directory whose listFiles is
        // null adds nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        // Children go first because a directory can be deleted only once it is empty. Failures are
        // ignored.
        file.delete();
    }

    private static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. 1536 gives 1.50KB, 500
        // stays 500B, and anything past 1024 GB stays in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Bytes use the exact count with no decimals.
            return size + units[0];
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
