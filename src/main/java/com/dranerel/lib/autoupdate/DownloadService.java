/*
 * Downloads an APK in the background from a URL given in the start intent. When a partial file
 * already exists, it asks the server to resume from that file's end. onHandleIntent copies the
 * stream into a RandomAccessFile. On each change of whole-percent progress, showProgress refreshes
 * one notification, posts an UpdateCont event on the EventBus and stores the percent in
 * preferences. At the end, the notification becomes a tap-to-install intent, installApk opens the
 * installer and an UpdateApkFile event is posted. Any exception posts a failure UpdateCont
 * instead.
 */
package com.dranerel.lib.autoupdate;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.dranerel.lib.autoupdate.bean.UpdateApkFile;
import com.dranerel.lib.autoupdate.bean.UpdateCont;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.PrefsManager;

import de.greenrobot.event.EventBus;

import com.dranerel.lib.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {
    /**
     * Intent extra keys that the caller must set. If either extra is missing, the URL or File
     * constructor throws inside the try, and the download ends with the failure event.
     */
    public static final String KEY_APK_NAME = "apkName";
    public static final String KEY_URL = "url";
    private static final int BUFFER_SIZE = 10 * 1024;
    private static final String TAG = "DownloadService";
    /**
     * Set from each handled intent; showProgress uses it to build the preference key
     * "<apkName>_progress".
     */
    private String apkName;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * On API 26 and above, if the app may not yet request package installs, this only opens that
     * permission's settings page for this package and returns. Installation then depends on
     * tapping the completion notification.
     */
    private void installApk(File apkFile) {
        /*
         兼容8.0安装硬要区开启未知安装权限
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = getApplicationContext().getPackageManager();
            boolean canRequestPackageInstalls = pm.canRequestPackageInstalls();
            if (!canRequestPackageInstalls) {
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is required because a Service context has no task to start an activity in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * progress is a percent from 0 to 100, and total is the full size in bytes. Notification id 0
     * is reused, so each call replaces the same notification.
     */
    private void showProgress(int progress, long total) {
        notificationBuilder.setContentText(getString(R.string.download_progress, progress)).setProgress(100, progress, false);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(0, notificationBuilder.build());

        UpdateCont appUpdateEvent = new UpdateCont();
        appUpdateEvent.setGress(progress);
        appUpdateEvent.setTotall(total);
        appUpdateEvent.setState(UpdateCont.STATE_DOWNING);
        EventBus.getDefault().post(appUpdateEvent);

        PrefsManager.getInstance().putInt(apkName + "_progress", progress);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //notify user progress
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        String title = getString(R.string.app_name);
        int smallIcon = getApplicationInfo().icon;//获取应用的logo
        notificationBuilder.setContentTitle(title).
                setSmallIcon(smallIcon);

        InputStream is = null;
        RandomAccessFile oos = null;

        String url = intent.getStringExtra(KEY_URL);
        apkName = intent.getStringExtra(KEY_APK_NAME);
        int progress = 0;
        long totallLen = 0;
        try {
            URL url2 = new URL(url);
            HttpURLConnection con = (HttpURLConnection) url2.openConnection();

            File dir = PayCallback.getApkDir(this);
            File apkFile = new File(dir, apkName);
            //设置连接属性
            con.setRequestMethod("GET");
            con.setDoOutput(false);
            con.setConnectTimeout(10 * 1000);
            con.setReadTimeout(10 * 1000);
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // Asking for an uncompressed body keeps the content length and the written byte
            // offsets in step, which resuming depends on.
            con.setRequestProperty("Accept-Encoding", "identity");

            //断点续传文件的下载位置
            long completeSize = 0;
            // Resume point: an existing 3,000,000-byte file sends "Range: bytes=3000000-".
            if (apkFile.exists() && apkFile.length() > 0) {
                completeSize = apkFile.length();
                con.setRequestProperty("Range", "bytes=" + completeSize + "-");
            }
            //开始连接
            con.connect();
            // If the server ignores the range and does not answer 206, it sends the whole file.
            // The old partial file is then deleted and writing starts at offset 0; otherwise the
            // full body would be appended after stale bytes.
            if (completeSize > 0 && con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                completeSize = 0;
                apkFile.delete();
            }

            // For a 206 response, the content length counts only the remaining bytes, so the bytes
            // already on disk are added: 3,000,000 + 2,000,000 = 5,000,000.
            totallLen = completeSize + con.getContentLength();

            try {
                is = con.getInputStream();
            } catch (Exception e) {
                // Opening the stream fails on an error status, for example. The partial file is
                // removed so the next attempt starts fresh, and the rethrow leads to the failure
                // event.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                LogUtil.error(e.toString());
                throw new Exception("file not found!");
            }

            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            // "rw" creates the file if it does not exist, including after the deletes above.
            oos = new RandomAccessFile(apkFile, "rw");
            //当文件的长度大于 0 时才进行断点续传
            if (completeSize > 0) {
                // Moves the write position to the end of the existing bytes so new data continues
                // the file.
                oos.seek(completeSize);
            }
            //从网络获取数据到本地
            int previousProcess = 0;
            while ((len = is.read(buffer)) != -1) {
                completeSize += len;
                oos.write(buffer, 0, len);
                // Multiplies in long before dividing: 2,500,000 of 5,000,000 bytes gives
                // 100*2500000/5000000 = 50. Updates fire only when this whole percent changes, so
                // there are at most about 100 notifications rather than one per 10 KB chunk.
                progress = (int) (100 * completeSize / totallLen);
                if (progress != previousProcess) {
                    showProgress(progress, totallLen);
                }
                previousProcess = progress;
            }

            // Always reports 100 at the end, even if the loop already did.
            showProgress(100, totallLen);

            //修改通知类容
            notificationBuilder.setContentText(getString(R.string.download_success)).setProgress(0, 0, false);

            Intent completedIntent = new Intent(Intent.ACTION_VIEW);
            // Makes the file readable by other users. The process is started but not waited on.
            String[] command = new String[]{"chmod", "644",
                    apkFile.toString()};
            new ProcessBuilder(command).start();
            //获得使用apk的路径，并安装
            if (Build.VERSION.SDK_INT >= 24) {
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", apkFile);
                completedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                completedIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                completedIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            // FLAG_UPDATE_CURRENT replaces the data of any existing PendingIntent with request
            // code 0. FLAG_IMMUTABLE is mandatory from API 31.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, completedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
            Notification notification = notificationBuilder.build();
            // Assigned, not OR-ed, so AUTO_CANCEL is the only flag, and tapping the notification
            // dismisses it.
            notification.flags = notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, notification);

            installApk(apkFile);
            EventBus.getDefault().post(new UpdateApkFile(apkFile));
        } catch (Exception e) {
            UpdateCont appUpdateEvent = new UpdateCont();
            appUpdateEvent.setGress(progress);
            appUpdateEvent.setTotall(totallLen);
            appUpdateEvent.setState(UpdateCont.STATE_FAIL);
            EventBus.getDefault().post(appUpdateEvent);
            stopSelf();
        } finally {
            // Closes the file and the stream on both the success and failure paths.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
