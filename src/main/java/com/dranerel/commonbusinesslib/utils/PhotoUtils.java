/*
 * Starts the system camera with a file this app owns as the output, and can later rewrite that
 * file in place. takePhoto wraps startCapture, which creates a uniquely named .jpg under the app's
 * external pictures folder or the cache folder, exposes it through FileProvider with read and
 * write grants, and launches the capture. The caller keeps the returned File and, once
 * onActivityResult reports back, passes its path to processPhoto.
 */
package com.dranerel.commonbusinesslib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dranerel.lib.base.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 拍照和照片处理。拍照文件经FileProvider（authority为"包名.fileProvider"）交给相机
 */
public class PhotoUtils {

    /**
     * 打开相机拍照，照片写入返回的文件，结果回到activity的onActivityResult(requestCode)。
     * 没有相机应用或文件建不了时返回null
     */
    public static File takePhoto(Activity activity, int requestCode) {
        try {
            return startCapture(activity, requestCode);
        } catch (IOException | ActivityNotFoundException | IllegalArgumentException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * 同takePhoto，失败时抛出异常
     */
    static File startCapture(Activity activity, int requestCode) throws IOException {
        File file = createPhotoFile(activity);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    private static File createPhotoFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // createTempFile adds random characters to the prefix, so two calls in the same
        // millisecond still get different files.
        return File.createTempFile("photo_" + System.currentTimeMillis(), ".jpg", dir);
    }

    /**
     * 处理拍好的照片并写回原文件：按拍摄方向转正，长边缩到1280像素以内，存为jpg
     */
    public static void processPhoto(Context context, String path) {
        try {
            ImageUploadQueue.compressTo(path, new File(path));
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }
}
