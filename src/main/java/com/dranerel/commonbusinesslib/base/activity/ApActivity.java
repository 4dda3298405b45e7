/*
 * Base activity that stores itself as context in onCreate and reports page creation and resume to
 * an analytics tracker whenever isReportEnabled returns true. The page name comes from a string
 * resource named after the subclass's simple name and falls back to that name. The ptag, other
 * ptag and shop id come from intent extras. Subclasses override isReportEnabled, getSource or
 * getPtag to change what is reported. It also offers a lazily created loading dialog and a
 * permission-purpose banner that appears over the window 300 ms after a request and is removed,
 * with any pending request, by dismissPermissionDesc.
 */
package com.dranerel.commonbusinesslib.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import analytics.AnalyticsTracker;
import com.dranerel.commonbusinesslib.R;

import com.dranerel.commonbusinesslib.utils.ActivityHelper;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.LoadingDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.activity.BaseActivity;
import com.dranerel.lib.base.utils.LogUtil;

/**
 * 全责base activity
 */
public class ApActivity extends BaseActivity {
    /**
     * Intent extra keys read by the getters below; code that starts these activities must put
     * values under the same keys.
     */
    public static final String PTAG_EXTRA = "EXTRA_PTAG";
    public static final String SOURCE_EXTRA = "EXTRA_SOURCE";
    public static final String OT_PTAG_EXTRA = "EXTRA_OT_PTAG";
    public static final String SHOP_ID_EXTRA = "EXTRA_SHOPID";

    /**
     * Null until onCreate assigns it, so the dialog helpers and getPageName depend on onCreate
     * having run.
     */
    public Context context;

    /**
     * 创建LoadingDialog
     */
    public LoadingDialog loadingDialog;

    private View permissionView;

    private boolean resumed = false;


    /**
     * Used only to delay and cancel the permission banner; any message it receives is consumed
     * with no action.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });

    /**
     * Adds the view to the decor root unless it is already attached; a repeated call without a
     * dismiss in between only updates the text.
     */
    private void showPermissionDescImpl(String desc) {
        // Inflated once and reused until dismissPermissionDesc sets the field back to null.
        if (permissionView == null) {
            permissionView = LayoutInflater.from(this).inflate(R.layout.permission_purpose_layout, null);
        }

        final TextView title = (TextView) permissionView.findViewById(R.id.permissionPurposeTitle);
        final TextView content = (TextView) permissionView.findViewById(R.id.permissionPurposeContent);
        content.setText(desc);

        // Adding the banner to the decor root layers it over the subclass's content whatever
        // layout that content uses.
        View rootView = getWindow().getDecorView().getRootView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (permissionView.getParent() == null) {
            ((ViewGroup) rootView).addView(permissionView, params);
        }
    }

    /**
     * Creates the dialog from context on first use; unlike ensureDialog it does not check that
     * context has been set.
     */
    public LoadingDialog getDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.context);
        }
        return this.loadingDialog;
    }

    public void dismissDialog() {
        // Does nothing when no dialog was ever created or the dialog is already hidden.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    public String getOtPtag() {
        return getIntent().getStringExtra(OT_PTAG_EXTRA);
    }

    /**
     * getIdentifier returns 0 when no string resource named after the class exists. For example,
     * an OrderActivity with a string resource OrderActivity reports that string's text, and
     * without one it reports "OrderActivity".
     */
    public String getPageName() {
        LogUtil.debug("-------------------------->>>>>>getPAGE:" + this.getClass().getSimpleName());
        int id = context.getResources().getIdentifier(this.getClass().getSimpleName(), "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return this.getClass().getSimpleName();
    }

    public String getPtag() {
        // Returns "" when the extra is absent, but an extra that is present with a null value
        // still yields null.
        if (!getIntent().hasExtra(PTAG_EXTRA)) {
            return "";
        }
        return getIntent().getStringExtra(PTAG_EXTRA);
    }

    public String getShopId() {
        return getIntent().getStringExtra(SHOP_ID_EXTRA);
    }

    /**
     * Subclass hooks: the reported source defaults to an empty string, and reporting defaults to
     * on.
     */
    public String getSource() {
        return "";
    }

    public boolean isReportEnabled() {
        return true;
    }

    /**
     * Returns false only while context is unset. Otherwise it creates the dialog on first use and
     * returns true, so show and showDialogMessage do nothing before onCreate.
     */
    public boolean ensureDialog() {
        if (context == null) {
            return false;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        return loadingDialog != null;
    }

    public boolean isDialogShowing() {
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }

    /**
     * The dialog must already exist, created through show, getDialog or ensureDialog, before this
     * is called.
     */
    public void setDialogCancelable(boolean isDialogCancelable) {
        loadingDialog.setCancelable(isDialogCancelable);
    }

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        // The title view is found by the resource name "titleTV" at runtime, so any layout with
        // that id works. Nothing happens when the layout lacks it or the title is null.
        TextView titleTV = (TextView) findViewById(this.getResources().getIdentifier("titleTV", "id", this.context.getPackageName()));
        if (titleTV != null && title != null) {
            titleTV.setText(title);
        }
    }

    /**
     * 显示Dialog
     */
    public void show() {
        if (ensureDialog()) {
            loadingDialog.show();
        }
    }

    public void showDialogMessage(String message) {

        if (!ensureDialog()) return;
        loadingDialog.showMessage(message);
    }

    public void showToast(String meg, int rid) {
        // A null or empty message falls back to the string resource rid. For example,
        // showToast(null, R.string.x) shows the text of R.string.x.
        ToastUtils.show(this, TextUtils.isEmpty(meg) ? getString(rid) : meg);
    }

    public void showPermissionDesc(final String desc) {
        // Because of the delay, a dismissPermissionDesc call within 300 ms cancels the pending
        // show, and the banner never appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPermissionDescImpl(desc);
            }
        }, 300L);
    }

    public void dismissPermissionDesc() {
        // Pending posts are cleared first so that a queued show cannot add the banner again after
        // it is removed.
        handler.removeCallbacksAndMessages(null);
        View rootView = getWindow().getDecorView().getRootView();
        if (permissionView != null) {
            ((ViewGroup) rootView).removeView(permissionView);
            // Clearing the field makes the next show inflate a fresh view.
            permissionView = null;
        }
    }

    public void hideSoftInput(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports that it is active;
        // focus is cleared in every case.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before reporting, because getPageName reads resources through context.
        context = this;
        if (isReportEnabled()) {
            AnalyticsTracker.getInstance().onPageCreate(getPtag(), getOtPtag(), getPageName(), getSource(), getShopId(), AppInfoUtil.getReportParam());
        }
        ActivityHelper.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The resumed flag is true only between onResume and onPause.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (isReportEnabled()) {
            AnalyticsTracker.getInstance().onPageResume(this.getPageName());
        }
    }

}
