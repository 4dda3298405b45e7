/*
 * An empty screen that only runs its parent's creation step and adds no behaviour of its own.
 */
package com.lordadex.android.wxapi;

import android.os.Bundle;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;

/**
 * 建设银行
 * 手机银行
 */
public class ChinaBuildBankActivity extends ApActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
