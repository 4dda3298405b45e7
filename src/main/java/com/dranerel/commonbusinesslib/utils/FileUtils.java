/*
 * Picks the directory path for saving pictures, preferring app-specific external storage and
 * falling back to internal files.
 */
package com.dranerel.commonbusinesslib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件目录
 */
public class FileUtils {

    /**
     * 保存图片的目录：app的外部存储图片目录，外部存储不可用时为app的内部文件目录
     */
    public static String takeUploadInfo(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when external storage is not available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
