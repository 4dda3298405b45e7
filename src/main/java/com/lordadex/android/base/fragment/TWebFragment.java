/*
 * Hosts a web page and intercepts its navigations and page commands. handleUrlOverride first
 * checks typed commands: 907 only stores the command, 908 stores it and opens the code scanner,
 * and any other command is offered to AppJsonHandler. Otherwise it records an operations tag for
 * analytics, then either opens the native product detail screen for a URL carrying an item code or
 * loads the URL in the same WebView. The stored command is shared with onActivityResult, which
 * passes the scanned text to the JavaScript callback named in it.
 */
package com.lordadex.android.base.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dranerel.commonbusinesslib.base.fragment.BaseWebFragment;
import com.dranerel.commonbusinesslib.base.fragment.WebBean;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;
import com.dranerel.lib.bean.AppJson;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.user.activity.LoginActivity;
import com.lordadex.android.template.user.activity.ScanCodeCaptureActivity;
import analytics.AnalyticsTracker;
import tracking.PprdUtils;

public class TWebFragment extends BaseWebFragment {

    /**
     * 扫码请求码
     */
    private static final int REQUEST_CODE_SCAN = 700;
    /**
     * Last 907 or 908 page command; onActivityResult reads its cbFunName extra after a scan, so it
     * must be set before the scanner returns.
     */
    private AppJson appJson;
    private String[] pathSegments;
    private static final int REQUEST_CODE_600=600;
    private static final int REQUEST_CODE_500=500;
    /**
     * Page data travels in the fragment arguments under the key "DATA", which Android keeps when
     * the fragment is recreated.
     */
    public static BaseWebFragment newInstance(WebBean data) {
        TWebFragment fragment = new TWebFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void requestLogin(int requestLoginCode) {
        Intent intent = new Intent();
        // The caller's request code is passed to startActivityForResult, so the login outcome
        // comes back to this fragment through onActivityResult.
        intent.putExtra("ENTER_FLAG", "ENTER_FROM_RESULT");
        intent.setClass(activity, LoginActivity.class);
        startActivityForResult(intent, requestLoginCode);
    }

    @Override
    protected boolean handleUrlOverride(WebView view, String url, AppJson appJson) {
        // Returns true only for the three command cases; every other URL is still acted on below
        // but returns false.
        if (appJson != null) {
            if (appJson.type == 907) {
                this.appJson=appJson;
                return true;
            } else if (appJson.type == 908) {
                //调用摄像头扫描二维码
                    this.appJson=appJson;
                    startScanCodeCapture();
                return true;

            }else if (AppJsonHandler.handle(activity, url)) {
            return true;
            }
        }
        String ptag = PprdUtils.parsePtag(Uri.parse(url).getQueryParameter("ptag"));
        //为运营tag
        if (!TextUtils.isEmpty(ptag)) {
            // %S upper-cases its argument and the first argument is empty, so a parsed ptag of
            // "abc" gives sourceTag "OT.-IN.ABC".
            AnalyticsTracker.getInstance().sourceTag = String.format("OT.%1$S-IN.%2$S", "", ptag);
        }
        // A URL with an item code opens the native product screen, with the current page URL
        // recorded as referrer first.
        String itemcode = ProductUrlParser.getItemCode(url);
        if (!TextUtils.isEmpty(itemcode)) {
            AnalyticsTracker.getInstance().setReferrerUrl(view.getUrl());
            Intent intent = new Intent(activity.getApplicationContext(), ProductDetailActivity.class);
            intent.putExtra("EXTRA_ITEM_CODE", itemcode);
            LogUtil.debug("----------------------------->>>>>report url:" + url);
            // The URL is reported to analytics only when there is no ptag; with a ptag, the tag
            // goes to the detail screen instead.
            if (TextUtils.isEmpty(ptag)) {
                AnalyticsTracker.getInstance().reportUrl(url);
            } else {
                intent.putExtra("EXTRA_PTAG", PprdUtils.parsePtag(ptag));
            }
            // The shopId query parameter is passed as-is, so it is null when the URL has none.
            intent.putExtra("EXTRA_SHOPID", Uri.parse(url).getQueryParameter("shopId"));
            activity.startActivity(intent);
        } else {
            // Any URL that is not a product link loads in this same WebView.
            view.loadUrl(url);
        }
        return false;
    }

    @Override
    protected void share(AppJson appJsonData, String imagUrl, String template) {
        if (appJsonData != null) {
            // Command extras win; an empty channelTitle falls back to the page title, and an empty
            // image switches to the dialog with the app logo.
            String title = appJsonData.extra.get("channelTitle");
            String image = appJsonData.extra.get("image");
            if (TextUtils.isEmpty(title)) {
                title = titleView.getText().toString();
            }
            if (TextUtils.isEmpty(image)) {
                ShareActivity.getInstance(activity, activity).showShareDialog(title, appJsonData.extra.get("desc"), R.mipmap.ic_share_logo, appJsonData.extra.get("template"),false);
            } else {
                ShareActivity.getInstance(activity, activity).showShareDialogWithImageUrl(title, appJsonData.extra.get("desc"), appJsonData.extra.get("image"), appJsonData.extra.get("template"),false);
            }
        } else if (TextUtils.isEmpty(imagUrl)) {
            ShareActivity.getInstance(activity, activity).showShareDialog(titleView.getText().toString(), activity.getString(R.string.share_content2), R.mipmap.ic_share_logo, template,false);
        } else {
            ShareActivity.getInstance(activity, activity).showShareDialogWithImageUrl(titleView.getText().toString(), activity.getString(R.string.share_content2), imagUrl, template,false);
        }
    }

    @Override
    public void onEvent(WebBean data) {

    }

    /**
     * The scanned code goes back to the page's 908 callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request with data is handled; the decoded text in the "result" extra
        // becomes the callback's single argument.
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            webView.callJavascript(appJson.extra.get("cbFunName"), data.getStringExtra("result"));
        }
    }

    /**
     * 启动扫码界面
     */
    public void startScanCodeCapture() {
        Intent i = new Intent(activity, ScanCodeCaptureActivity.class);
        i.putExtra("ENTER_ACTION", "ENTER_FROM_AFTER_SALES");
        startActivityForResult(i, REQUEST_CODE_SCAN);
    }
}
