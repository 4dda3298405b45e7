/*
 * Lets an activity pick one image by camera or gallery. showPickDialog shows a two-item dialog; a
 * choice calls pick, which asks ImageUploadQueue to open the camera or the gallery. The activity
 * must forward its onActivityResult here, and the path of the picked Uri is then passed to the
 * activity through the callback. One activity both launches the pickers and receives the result.
 */
package com.dranerel.commonbusinesslib.base.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.utils.ImageUploadQueue;
import com.dranerel.lib.base.utils.LogUtil;

/**
 * 选择一张图片（头像等）：弹框选拍照或相册，选好后回调图片的本地路径
 */
public class ResourceIds {

    public interface ImageSelectCallback {
        void onImageSelected(String filePath);
    }

    private static final String DIALOG_TAG = "ResourceIds.pick";

    private final ImageUploadQueue picker;
    private final ImageSelectCallback callback;

    /**
     * @param activity 打开相机、相册的页面，同时接收选好的图片
     */
    public <A extends Activity & ImageSelectCallback> ResourceIds(A activity) {
        this.picker = new ImageUploadQueue(activity);
        this.callback = activity;
    }

    /**
     * 弹出选择框：拍照、从相册选择、取消
     */
    public void showPickDialog(FragmentManager manager) {
        PickDialog dialog = new PickDialog();
        dialog.owner = this;
        dialog.show(manager, DIALOG_TAG);
    }

    /**
     * 在页面的onActivityResult中调用，拍照或选图成功时回调onImageSelected
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes are passed to ImageUploadQueue unchanged; the callback runs
        // only when it calls onPicked.
        picker.handleActivityResult(requestCode, resultCode, data, new ImageUploadQueue.PickCallback() {
            @Override
            public void onPicked(Uri result) {
                // getPath keeps only the path part of the Uri, so the activity receives a file
                // path rather than the full Uri string.
                callback.onImageSelected(result.getPath());
            }
        });
    }

    /**
     * which is the index of the tapped dialog item: 0 is the camera entry, and any other value
     * opens the gallery.
     */
    private void pick(int which) {
        try {
            if (which == 0) {
                picker.openCamera();
            } else {
                picker.openGallery();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 选择框。页面重建后没有owner时不显示
     */
    public static class PickDialog extends DialogFragment {

        /**
         * Set only by showPickDialog and never saved, so a fragment that the system restores after
         * recreation sees null here.
         */
        ResourceIds owner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A restored dialog has no owner to act on a choice, so it removes itself instead of
            // showing items that would do nothing.
            if (owner == null) {
                dismissAllowingStateLoss();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] items = {getString(R.string.utils_pick_photo_camera), getString(R.string.utils_pick_photo_gallery)};
            return new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.utils_pick_photo_title)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (owner != null) {
                                owner.pick(which);
                            }
                        }
                    })
                    .setNegativeButton(R.string.utils_pick_photo_cancel, null)
                    .create();
        }
    }
}
