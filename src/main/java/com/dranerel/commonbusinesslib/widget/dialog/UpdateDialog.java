/*
 * Shows new-version info and, on update, either hands the download to DownloadService and closes,
 * or, for a forced update, stays open as a progress display. setUpdateInfo stores version, link
 * and force, which onClick and startDownload read later, so it has to run before the user presses
 * a button. In forced mode the dialog subscribes to events on an update press and receives
 * UpdateCont progress. onStop unsubscribes.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.lib.autoupdate.DownloadService;
import com.dranerel.lib.autoupdate.bean.UpdateCont;
import com.dranerel.lib.base.utils.EventBusUtils;


/**
 * 新版本提示。先 show()，再 setUpdateInfo(...) 填入版本信息。
 * “立即更新”启动 DownloadService 下载安装包；强制更新时对话框不能关闭，留下显示下载进度
 * （DownloadService 发出的 UpdateCont），非强制更新时直接关闭。
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private final TextView titleText;
    private final TextView logText;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final TextView laterButton;
    private final TextView updateButton;

    /**
     * Null until setUpdateInfo, and startDownload uses these values as they are.
     */
    private String version;
    private String linkUrl;
    /**
     * True only when setUpdateInfo got exactly 1. Any other value means the update is optional.
     */
    private boolean force;

    public UpdateDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.update_dialog_layout);
        titleText = (TextView) findViewById(R.id.update_dialog_title);
        logText = (TextView) findViewById(R.id.update_dialog_log);
        progressBar = (ProgressBar) findViewById(R.id.update_dialog_progress);
        progressText = (TextView) findViewById(R.id.update_dialog_progress_text);
        laterButton = (TextView) findViewById(R.id.update_dialog_later);
        updateButton = (TextView) findViewById(R.id.update_dialog_update);
        laterButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param version 版本号
     * @param log     更新说明
     * @param linkUrl 安装包地址
     * @param force   1：强制更新（不能关闭，不显示“以后再说”）
     */
    public void setUpdateInfo(String version, String log, String linkUrl, int force) {
        this.version = version;
        this.linkUrl = linkUrl;
        this.force = force == 1;
        // A null version becomes an empty string, which is passed as the argument to the
        // update_dialog_title format string.
        titleText.setText(getContext().getString(R.string.update_dialog_title, version == null ? "" : version));
        logText.setText(log);
        laterButton.setVisibility(this.force ? View.GONE : View.VISIBLE);
        // A forced update also disables back-key cancel. Touch outside is already off from the
        // constructor.
        setCancelable(!this.force);
    }

    @Override
    public void onClick(View v) {
        if (v == laterButton) {
            dismiss();
        } else if (v == updateButton) {
            // The download is started before the mode check, so both modes start it. The optional
            // mode then just closes.
            startDownload();
            if (force) {
                // 强制更新：留下显示进度
                updateButton.setEnabled(false);
                updateButton.setText(R.string.update_dialog_downloading);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                // Registering only here means optional-update dialogs never receive progress
                // events.
                EventBusUtils.register(this);
            } else {
                dismiss();
            }
        }
    }

    private void startDownload() {
        Intent intent = new Intent(getContext(), DownloadService.class);
        intent.putExtra(DownloadService.KEY_URL, linkUrl);
        // The file name is package name, underscore, version, then .apk. For example, package a.b
        // with version 2.1 gives a.b_2.1.apk.
        intent.putExtra(DownloadService.KEY_APK_NAME, getContext().getPackageName() + "_" + version + ".apk");
        getContext().startService(intent);
    }

    /**
     * 下载进度（DownloadService 发出）
     */
    public void onEventMainThread(UpdateCont update) {
        // A failed state re-enables the update button with retry text, so the next press goes
        // through onClick again and starts a new download.
        if (update.getState() == UpdateCont.STATE_FAIL) {
            // 下载失败：可再点一次
            updateButton.setEnabled(true);
            updateButton.setText(R.string.update_dialog_retry);
            progressText.setText(R.string.update_dialog_failed);
            return;
        }
        // Every state other than failure is treated as progress. The same value drives both the
        // bar and the text, for example 42 shows as "42%".
        progressBar.setProgress(update.getGress());
        progressText.setText(update.getGress() + "%");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribes whenever the dialog stops, so events stop arriving once it is no longer
        // shown.
        EventBusUtils.unregister(this);
    }
}
