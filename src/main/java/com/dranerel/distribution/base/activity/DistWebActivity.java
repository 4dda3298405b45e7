/*
 * Web screen for the distribution module, built on BaseWebActivity. Login requests go to
 * DistNavigator. URLs the navigator does not take are checked for an item code: if
 * ProductUrlParser finds one, DistProductDetailActivity opens instead of the page loading in the
 * WebView. Sharing fills the share dialog from page data, or from the title bar when that data is
 * missing.
 */
package com.dranerel.distribution.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dranerel.commonbusinesslib.base.activity.BaseWebActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.distribution.R;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.distribution.utils.DistNavigator;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.dranerel.lib.bean.AppJson;
import analytics.AnalyticsTracker;
import tracking.PprdUtils;

public class DistWebActivity extends BaseWebActivity {

    @Override
    protected void requestLogin(int requestCode) {
        DistNavigator.getInstance().login(this, requestCode);
    }

    @Override
    protected boolean handleCustomUrl(WebView view, String url, AppJson appJson) {
        // Navigator routing is tried only when an AppJson came with the URL; if the navigator
        // handles the URL, nothing else here runs.
        if (appJson != null && DistNavigator.getInstance().handleUrl(this, url)) {
            return true;
        }
        String ptagstr = Uri.parse(url).getQueryParameter("ptag");
        ptagstr = PprdUtils.formatPtag(ptagstr);
        if (!TextUtils.isEmpty(ptagstr)) {
            // %S upper-cases its argument and the first slot is empty, so a formatted ptag of abc
            // gives the source tag OT.-IN.ABC. An empty ptag leaves the earlier source tag
            // unchanged.
            AnalyticsTracker.getTracker().sourceTag = String.format("OT.%1$S-IN.%2$S", "", ptagstr);
        }
        final String itemcodestr = ProductUrlParser.getItemCode(url);
        // A URL with an item code opens the native product detail screen with the code, ptag and
        // shopId as extras, and the WebView is not asked to load it.
        if (!TextUtils.isEmpty(itemcodestr)) {
            AnalyticsTracker.getTracker().setPageUrl(view.getUrl());
            Intent intent = new Intent(context.getApplicationContext(), DistProductDetailActivity.class);
            intent.putExtra("EXTRA_ITEM_CODE", itemcodestr);
            LogUtil.debug("----------------------------->>>>>report url:" + url);
            // Without a ptag, the full URL goes to the tracker as the report URL; with one, the
            // ptag is passed to the detail screen instead.
            if (TextUtils.isEmpty(ptagstr)) {
                AnalyticsTracker.getTracker().setReportUrl(url);
            } else {
                intent.putExtra("EXTRA_PTAG", PprdUtils.formatPtag(ptagstr));
            }
            // getQueryParameter returns null when shopId is absent, so this extra can be null.
            intent.putExtra("EXTRA_SHOPID", Uri.parse(url).getQueryParameter("shopId"));
            context.startActivity(intent);
        } else {
            // 正常的网页连接
            view.loadUrl(url);
        }
        // Both the product branch and the plain load return false; only the navigator path returns
        // true.
        return false;
    }

    @Override
    protected void share(AppJson json, String url, String title) {
        if (json != null) {
            String shareTitle = json.extra.get("title");
            String shareImage = json.extra.get("image");
            // An empty share title from the page falls back to the text shown in the title bar.
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = titleView.getText().toString();
            }
            if (TextUtils.isEmpty(shareImage)) {
                ShareActivity.getInstance(this, this).showShareDialog(shareTitle, json.extra.get("desc"), R.drawable.ic_share_logo, json.extra.get("content"), true);
            } else {
                ShareActivity.getInstance(this, this).showShareDialogWithImageUrl(shareTitle, json.extra.get("desc"), json.extra.get("image"), json.extra.get("content"), true);
            }
        } else {
            // Without page data, url goes in the image slot and title in the content slot, and the
            // description comes from share_content2.
            if (TextUtils.isEmpty(url)) {
                ShareActivity.getInstance(this, this).showShareDialog(
                        titleView.getText().toString(), context.getString(R.string.share_content2), R.drawable.ic_share_logo, title, true);
            } else {
                ShareActivity.getInstance(this, this).showShareDialogWithImageUrl(titleView.getText().toString(), context.getString(R.string.share_content2), url, title, true);
            }
        }
    }

    @Override
    protected void openFileChooser(ValueCallback<Uri> uploadFile) {
    }

    @Override
    protected void openFileChooserWithAccept(ValueCallback<Uri> uploadFile, String acceptType) {
    }

    @Override
    protected void openFileChooserWithCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    @Override
    protected void handleFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
