/*
 * Single entry point that gives every pull-to-refresh frame the same ApPtrUIHandler header.
 */
package com.dranerel.commonbusinesslib.widget.ptr_handler;

import android.content.Context;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 为下拉刷新的 frame 造 app 统一的头部（ApPtrUIHandler）。
 */
public class PtrHandlerFactory {

    /**
     * Builds the header for this frame and installs its indicator on the frame. The caller still
     * sets holder.getView() as the header view and adds holder.getPtrUIHandler().
     */
    public static PtrHeaderHolder create(Context context, PtrFrameLayout frame) {
        ApPtrUIHandler header = new ApPtrUIHandler(context);
        header.setPtrFrameLayout(frame);
        // The ApPtrUIHandler serves as both the header view and the UI handler through
        // PtrHeaderHolder.
        return header;
    }
}
