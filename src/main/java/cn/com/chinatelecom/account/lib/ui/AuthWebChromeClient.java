/*
 * Drives the login page's progress bar and sends the page's file-picker requests to a system
 * content picker. The older and newer chooser paths keep their callbacks in separate fields and
 * start the picker with different request codes. The activity later passes the chosen Uri to
 * receiveData or receiveDataFor5. Each of these delivers it once and clears its field, so a
 * callback is never answered twice.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 登录页面的加载进度，以及网页选文件（选中的文件由AuthActivity.onActivityResult交回）
 */
final class AuthWebChromeClient extends WebChromeClient {

    private final Activity activity;

    private final ProgressBar progressBar;

    /** 5.0以下网页选文件的回调，请求码0x2710 */
    private ValueCallback<Uri> uploadMessage;

    /** 5.0起网页选文件的回调，请求码0x2711 */
    private ValueCallback<Uri[]> filePathCallback;

    AuthWebChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar hides at 100 and shows for any lower value, so it reappears when a new load
            // starts.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 5.0以下的WebView选文件时调用（不是公开的回调）
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // Only the latest callback is kept; the result later comes back through receiveData.
        uploadMessage = callback;
        try {
            activity.startActivityForResult(pickIntent(), 0x2710);
        } catch (ActivityNotFoundException e) {
            // With no picker app, the pending callback is answered with null at once, so the page
            // is not left waiting.
            receiveData(null);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A still-pending earlier request is answered with null before it is replaced, so it is
        // not left hanging.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(pickIntent(), 0x2711);
        } catch (ActivityNotFoundException e) {
            // Returning false tells the WebView no chooser was shown, and the field is cleared
            // because no result will arrive.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    void receiveData(Uri uri) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
    }

    void receiveDataFor5(Uri uri) {
        if (filePathCallback != null) {
            // A null Uri, as from a cancelled pick, is passed on as null rather than an empty
            // array.
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    private static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }
}
