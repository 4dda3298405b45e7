/*
 * Keeps one shared instance holding an optional callback. saveAdData hands the json to the app
 * settings. downloadImage streams the image on a new thread into a fixed file name under the given
 * directory, replacing any earlier image. On an IO failure the partial file is deleted and no
 * callback runs. On success, the callback set at that moment receives the url and the file path.
 */
package com.lordadex.android.template;

import android.content.Context;

import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.lib.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 开屏广告的缓存：广告的设置（json）存在本地设置里，广告图下载到 cacheDir/cacheFileName，
 * 下次启动时由主页面从这里取出显示。图下载好后通过 AdCacheCallback 告诉调用方。
 */
public class AdCacheManager {
    /**
     * 广告图所在的目录
     */
    public static final String cacheDir = BaseApplication.getAppContext().getCacheDir().getPath() + "/openAd";
    /**
     * 广告图的文件名，新图覆盖旧图
     */
    public static final String cacheFileName = "open_ad_image";

    private static AdCacheManager instance;

    /**
     * volatile so the download thread sees a callback set from another thread.
     */
    private volatile AdCacheCallback callback;

    /**
     * 广告图下载好后调用（在下载的线程上）
     */
    public interface AdCacheCallback {
        void onImageSaved(String adPic, String adPath);
    }

    private AdCacheManager() {
    }

    /**
     * synchronized so two concurrent first calls cannot create two instances.
     */
    public static synchronized AdCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public void setCallback(AdCacheCallback callback) {
        this.callback = callback;
    }

    /**
     * 保存广告的设置
     */
    public void saveAdData(String json) {
        AppInfoUtil.setOpenAdData(json);
    }

    /**
     * 在后台把广告图下载到 dir/cacheFileName，下载好后调用回调
     */
    public void downloadImage(final String url, final String dir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(dir);
                // If the directory cannot be made, opening the output stream throws and the catch
                // below handles it.
                folder.mkdirs();
                File file = new File(folder, cacheFileName);
                // Both streams are closed before the callback runs, so the file is complete when
                // its path is reported.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    LogUtil.d("open ad image " + url + ": " + e);
                    // The stream truncated any earlier image, so after a failure no image file is
                    // left at all.
                    file.delete();
                    return;
                }
                // Copied to a local variable so a callback cleared between the check and the call
                // cannot cause a null call.
                AdCacheCallback cb = callback;
                if (cb != null) {
                    cb.onImageSaved(url, file.getPath());
                }
            }
        }).start();
    }
}
