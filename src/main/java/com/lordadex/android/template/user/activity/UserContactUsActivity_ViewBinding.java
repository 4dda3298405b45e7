/*
 * Connects UserContactUsActivity to its layout. It looks up the service-time TextView into the
 * activity's serviceTimeTV field. It also routes clicks on four views (QQ, call, back, WeChat) to
 * target.onBtnClick through DebouncingOnClickListener. unbind clears the field and the listeners,
 * and can run only once.
 */
package com.lordadex.android.template.user.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordadex.android.R;

public class UserContactUsActivity_ViewBinding implements Unbinder {
    private UserContactUsActivity target;

    private View qqView;

    private View callView;

    private View backView;

    private View wxView;

    @UiThread
    public UserContactUsActivity_ViewBinding(UserContactUsActivity target) {
        // Uses the window's decor view as the root for every view lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserContactUsActivity_ViewBinding(final UserContactUsActivity target, View source) {
        this.target = target;

        // findRequiredView and findRequiredViewAsType fail immediately when the id is missing from
        // the layout. The string argument names the field or method in that error.
        target.serviceTimeTV = Utils.findRequiredViewAsType(source, R.id.serviceTimeTV, "field 'serviceTimeTV'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.contactUsqqView, "method 'onBtnClick'");
        this.qqView = view;
        // The debouncing listener drops a click that follows another too quickly. All four views
        // pass the tapped view to onBtnClick, which tells them apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.contactUscallView, "method 'onBtnClick'");
        this.callView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBtnClick'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.contactUsWxView, "method 'onBtnClick'");
        this.wxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared first, so a second unbind call hits the null check and throws
        // IllegalStateException.
        UserContactUsActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.serviceTimeTV = null;
        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        this.qqView.setOnClickListener(null);
        this.qqView = null;
        this.callView.setOnClickListener(null);
        this.callView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.wxView.setOnClickListener(null);
        this.wxView = null;
    }
}
