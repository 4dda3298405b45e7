/*
 * Static helpers that write PhotoPickerActivity options into its launch Intent.
 */
package com.dranerel.commonbusinesslib.widget.photopicker.utils;

import android.content.Intent;

/**
 * 打开 PhotoPickerActivity 前往 Intent 里放选项；选中的图片路径以 KEY_SELECTED_PHOTOS
 * （字符串列表）返回给调用方的 onActivityResult。
 */
public class PhotoPickerUtils {

    /**
     * PhotoPickerActivity reads this in onCreate, with a default of 1.
     */
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    /**
     * Holds an ArrayList<String> of file paths in the result Intent.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    /**
     * 最多选几张，不设为 1 张
     */
    public static void setMaxCount(Intent intent, int maxCount) {
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
    }

    /**
     * 是否在选图界面里提供拍照；本选图界面只从相册选，调用方都传 false，拍照由调用方自己做
     */
    public static void setShowCamera(Intent intent, boolean showCamera) {
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
    }
}
