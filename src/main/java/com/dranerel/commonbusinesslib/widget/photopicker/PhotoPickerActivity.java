/*
 * Has no screen of its own. onCreate hands off to the gallery, onActivityResult turns the chosen
 * URIs into file paths through addPath, and the activity always finishes after that one result.
 */
package com.dranerel.commonbusinesslib.widget.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dranerel.commonbusinesslib.widget.photopicker.utils.PhotoPickerUtils;
import com.dranerel.lib.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 从相册选图：打开系统相册（ACTION_PICK），把选中的图片存成本地文件，
 * 以路径列表 PhotoPickerUtils.KEY_SELECTED_PHOTOS 返回给调用方；未选则返回 RESULT_CANCELED。
 */
public class PhotoPickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final int DEFAULT_MAX_COUNT = 1;

    /**
     * Read again in every onCreate, so it is set after recreation, when the result arrives.
     */
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PhotoPickerUtils.EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        // Only a fresh start opens the gallery; a recreated instance waits for the result of the
        // request it already made.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            // Multiple selection is requested only when more than one image is allowed.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // Multiple picks arrive as ClipData, and a single pick arrives through getData.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Stops at maxCount: with maxCount 3 and five images chosen, only the first three
                // are kept.
                for (int i = 0; i < clipData.getItemCount() && paths.size() < maxCount; i++) {
                    addPath(paths, clipData.getItemAt(i).getUri());
                }
            } else {
                addPath(paths, data.getData());
            }
        }
        // A cancelled gallery, an empty selection and a selection whose copies all failed all end
        // as RESULT_CANCELED.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(PhotoPickerUtils.KEY_SELECTED_PHOTOS, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        if (uri == null) {
            return;
        }
        // A file URI already names a readable path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        // content:// 的图片拷到缓存目录，调用方拿到的是可直接读的文件路径
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        // Adding the list size keeps names distinct for copies made within the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + "_" + paths.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            paths.add(file.getAbsolutePath());
        } catch (IOException e) {
            LogUtil.error("PhotoPicker", "copy failed: " + uri);
        }
    }
}
