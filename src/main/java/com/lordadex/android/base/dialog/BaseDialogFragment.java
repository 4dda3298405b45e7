/*
 * Base dialog that fixes the order of subclass hooks around the DialogFragment lifecycle. context
 * and activity are captured in onAttach. onCreateView runs onBeforeInflate, then inflates
 * getLayoutId, then calls initView. onViewCreated calls onViewReady, and each onStart calls
 * onDialogStart. onDestroy always unregisters the instance from EventBus, so subclasses that call
 * registerEventBus need no cleanup of their own.
 */
package com.lordadex.android.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dranerel.lib.base.utils.EventBusUtils;

/**
 * 对话框的基类：子类给出布局（getLayoutId）并在initView里找控件。
 * 顺序：onBeforeInflate（对话框已建好，布局未加载）、initView、onViewReady（控件已找好）、
 * 每次显示时onDialogStart（可调整窗口）。registerEventBus注册的在销毁时注销。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Both fields are set in onAttach and are null before it, so hooks may use them from
     * onBeforeInflate onwards.
     */
    protected Context context;
    protected FragmentActivity activity;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    /**
     * 加载布局之前，可设置对话框
     */
    protected void onBeforeInflate() {
    }

    /**
     * initView之后，可读参数、填数据
     */
    protected void onViewReady() {
    }

    /**
     * 对话框显示时，可设置窗口的位置和大小
     */
    protected void onDialogStart() {
    }

    /**
     * 接收EventBus事件（子类要有onEvent方法）
     */
    protected void registerEventBus() {
        EventBusUtils.register(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onBeforeInflate();
        // attachToRoot is false because the fragment framework adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        onDialogStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs for every instance, whether or not registerEventBus was called.
        EventBusUtils.unregister(this);
    }
}
