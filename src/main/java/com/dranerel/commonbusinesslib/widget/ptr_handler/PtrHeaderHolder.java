/*
 * Lets callers install a header without knowing its concrete class, since PtrHandlerFactory
 * returns it under this interface.
 */
package com.dranerel.commonbusinesslib.widget.ptr_handler;

import android.view.View;

import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * 下拉刷新的头部：头部 view 与跟着刷新状态变化的 PtrUIHandler。
 * Callers set getView() as the frame's header view and add getPtrUIHandler() to the frame.
 */
public interface PtrHeaderHolder {

    PtrUIHandler getPtrUIHandler();

    View getView();
}
