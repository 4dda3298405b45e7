/*
 * Runs a multi-image pick from PhotoPickerActivity through a headless PickFragment.
 * createGalleryConfig builds the config and registers its callback in a weak map keyed by that
 * config. openGallery either asks for storage permission or adds the fragment. The fragment
 * launches the picker and reports onStart, then onSuccess, onCancel or onError, and finally
 * onFinish. When permission is requested, the page must pass its result and the same config to
 * onRequestPermissionsResult for the pick to continue.
 */
package com.lordadex.android.template.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dranerel.commonbusinesslib.widget.photopicker.PhotoPickerActivity;
import com.dranerel.commonbusinesslib.widget.photopicker.utils.PhotoPickerUtils;
import com.yancy.gallerypick.config.GalleryConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import gallery.GalleryCallback;

/**
 * 从相册选多张图片：createGalleryConfig记下最多几张和回调，openGallery打开相册（PhotoPickerActivity），
 * 选好的本地图片路径交给回调。页面的onRequestPermissionsResult要转给本类。
 */
public class GalleryUtils {

    /**
     * 读取相册的权限请求码
     */
    public static final int REQUEST_CODE_PERMISSION = 0x601;

    /**
     * Several picks can be added under this tag at once; nothing here checks for an existing
     * fragment.
     */
    private static final String FRAGMENT_TAG = "GalleryUtils.pick";

    /**
     * Weak keys let an entry vanish once neither the caller nor a PickFragment still references
     * its config.
     */
    private static final Map<GalleryConfig, GalleryCallback> CALLBACKS = new WeakHashMap<>();

    /**
     * @param maxSize  最多选几张
     * @param selected 已选的图片
     */
    public static GalleryConfig createGalleryConfig(Activity activity, int maxSize, List<String> selected, GalleryCallback callback) {
        // selected becomes the already-chosen path list, and the config object itself is the map
        // key.
        GalleryConfig config = new GalleryConfig.Builder().maxSize(maxSize).pathList(selected).build();
        CALLBACKS.put(config, callback);
        return config;
    }

    /**
     * 打开相册；Android 13以下没有读存储的权限时先申请，同意后（onRequestPermissionsResult）再打开
     */
    public static void openGallery(FragmentActivity activity, GalleryConfig config) {
        // From Android 13 (TIRAMISU) on, the picker opens without asking for
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Nothing opens yet. The grant arrives in the activity's onRequestPermissionsResult,
            // which must call this class's method for the pick to go on.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            return;
        }
        PickFragment fragment = new PickFragment();
        // Set as a plain field, not in arguments, so a fragment the system recreates comes back
        // with config null.
        fragment.config = config;
        // commitAllowingStateLoss lets the pick start even after the activity has saved its state;
        // in that case the add may be lost on restore.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 页面收到权限结果时调用：本类申请的权限同意后打开相册
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  GalleryConfig config, FragmentActivity activity) {
        // Only the first result is checked, since one permission is asked for. A denial or another
        // request code does nothing, and no callback fires.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery(activity, config);
        }
    }

    /**
     * 选好的图片路径（可修改的新列表）
     */
    public static ArrayList<String> processImagePaths(List<String> paths) {
        // Copies the list, so changes to the result leave the input untouched; a null list throws.
        return new ArrayList<>(paths);
    }

    /**
     * 没有界面的Fragment：打开相册，收到结果后交给回调并移除自己
     */
    public static class PickFragment extends Fragment {

        private static final int REQUEST_CODE_PICK = 1;

        GalleryConfig config;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            GalleryCallback callback = config == null ? null : CALLBACKS.get(config);
            // 页面重建后没有回调，不再打开
            if (callback == null) {
                // Removal keeps a leftover fragment from lingering with no one to report to.
                remove();
                return;
            }
            if (savedInstanceState != null) {
                // A restored fragment has already launched the picker, so it waits for
                // onActivityResult instead of opening a second one.
                return;
            }
            // onStart fires before the launch, and every path after it ends in onFinish and
            // removal.
            callback.onStart();
            Intent intent = new Intent(requireContext(), PhotoPickerActivity.class);
            PhotoPickerUtils.setMaxCount(intent, config.getMaxSize());
            PhotoPickerUtils.setShowCamera(intent, false);
            try {
                startActivityForResult(intent, REQUEST_CODE_PICK);
            } catch (ActivityNotFoundException e) {
                callback.onError();
                callback.onFinish();
                remove();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            GalleryCallback callback = config == null ? null : CALLBACKS.get(config);
            // Results for other request codes, or any that arrive after the callback is gone, are
            // ignored, and the fragment stays.
            if (requestCode != REQUEST_CODE_PICK || callback == null) {
                return;
            }
            ArrayList<String> paths = data == null ? null
                    : data.getStringArrayListExtra(PhotoPickerUtils.KEY_SELECTED_PHOTOS);
            // RESULT_OK with an empty or missing path list is reported as onCancel, the same as
            // backing out.
            if (resultCode == Activity.RESULT_OK && paths != null && !paths.isEmpty()) {
                callback.onSuccess(paths);
            } else {
                callback.onCancel();
            }
            callback.onFinish();
            remove();
        }

        private void remove() {
            // Removes through the manager that added this fragment, allowing state loss like the
            // add did.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
