/*
 * Creates the folder on first use; once it exists mkdirs does nothing, so callers get the same
 * path each time.
 */
package com.dranerel.lib.autoupdate;

import android.content.Context;

import java.io.File;

/**
 * 更新包的保存位置
 */
public class PayCallback {

    /**
     * 应用私有目录下的apk目录（FileProvider的update_apk路径）
     */
    public static File getApkDir(Context context) {
        File dir = new File(context.getFilesDir(), "apk");
        dir.mkdirs();
        return dir;
    }
}
