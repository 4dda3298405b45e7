/*
 * Shows a two-item dialog and starts either the system camera or PhotoPickerActivity for a result
 * on the caller's activity. The caller handles both request codes in its own onActivityResult.
 * Cancelling the dialog starts nothing, so no result arrives at all.
 */
package com.lordadex.android.template.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.dranerel.commonbusinesslib.widget.photopicker.PhotoPickerActivity;
import com.dranerel.commonbusinesslib.widget.photopicker.utils.PhotoPickerUtils;
import com.lordadex.android.R;

/**
 * 网页里选图片：弹框选拍照或相册。拍照的结果（缩略图在extras的"data"）回到cameraRequestCode，
 * 相册的结果（路径列表PhotoPickerUtils.KEY_SELECTED_PHOTOS）回到albumRequestCode
 */
public class ImagePickerHelper {

    /**
     * @param count 相册里最多选几张
     */
    public static void openPicker(final Activity activity, final int count, final int cameraRequestCode,
                                  final int albumRequestCode) {
        // Item order matters: index 0 is the camera and any other index is the album.
        String[] items = {activity.getString(R.string.utils_pick_photo_camera),
                activity.getString(R.string.utils_pick_photo_gallery)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.utils_pick_photo_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail
                            // Bitmap in the "data" extra, not a full-size file.
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraRequestCode);
                        } else {
                            Intent intent = new Intent(activity, PhotoPickerActivity.class);
                            PhotoPickerUtils.setMaxCount(intent, count);
                            // The album's own camera entry is hidden; the camera is reached
                            // through the dialog's first item instead.
                            PhotoPickerUtils.setShowCamera(intent, false);
                            activity.startActivityForResult(intent, albumRequestCode);
                        }
                    }
                })
                .setNegativeButton(R.string.utils_pick_photo_cancel, null)
                .show();
    }
}
