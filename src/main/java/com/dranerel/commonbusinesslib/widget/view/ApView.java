package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;

public class ApView extends LinearLayout {
    private View contentView; //子类的layout

    public Context context;

    public ApView(Context context) {
        this(context, null);
    }

    public ApView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // override this method to initial view and data
    public void onCreate() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    // 释放该 view 持有的监听等
    public void release() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Exit this view by dismissing the dialog of the activity that contains this view
     */
    public void exit() {
        if (context == null) {
            return;
        }
        ((ApActivity) context).dismissDialog();
    }

    /**
     * Get activity that contain this view
     */
    public ApActivity getActivity() {
        // The cast assumes the view was created with an ApActivity context; any other context
        // throws ClassCastException here, in exit() and in showMessage().
        return (ApActivity) context;
    }

    public String getPAGE() {
        // The page name comes from a string resource named exactly like the subclass; with no such
        // resource (id 0), the simple class name itself is used.
        int resId = context.getResources().getIdentifier(this.getClass().getSimpleName(), "string", context.getPackageName());
        if (resId == 0) {
            return this.getClass().getSimpleName();
        } else {
            return context.getString(resId);
        }
    }

    public void trackPageView() {
        // getPAGE() is evaluated twice here, once for the page view and once for the page start,
        // so both log entries carry the same name.
        analytics.AnalyticsTracker.getInstance().logPageView("", "", getPAGE(), "", "", AppInfoUtil.getTrackingInfo());
        analytics.AnalyticsTracker.getInstance().logPageStart(getPAGE());
    }

    /**
     * Show message on this view
     *
     * @param msg
     */
    public void showMessage(String msg) {
        if (context == null) {
            return;
        }
        ((ApActivity) context).showDialogMessage(msg);
    }

    /**
     * Replace setContentView function of Activity
     *
     * @param id: layout id
     */
    public void setContentView(int id) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout as a child, so the returned view is
        // this ApView rather than the layout's own root.
        contentView = inflater.inflate(id, this);
    }
}
