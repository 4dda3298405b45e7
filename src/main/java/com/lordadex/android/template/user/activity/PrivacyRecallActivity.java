/*
 * Shows a confirmation screen for withdrawing privacy consent. Back and cancel only close it,
 * while confirm runs logoutAndExit: it clears the stored login state and sign-in flag, wipes both
 * caches, unregisters push, finishes the tracked activities and then ends the process. The order
 * matters, because local user data is removed before push is unregistered and before the process
 * stops, so nothing user-specific is left when the app next starts.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ActivityHelper;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.lordadex.android.Jpush.manager.PushManager;
import com.lordadex.android.R;
import com.lordadex.android.template.utils.CacheManager;

public class PrivacyRecallActivity extends ApActivity implements View.OnClickListener {

    /**
     * Opens the screen with a bare Intent and no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PrivacyRecallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_recall_activity);

        initView();
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.backBtn || id == R.id.btnCancel){
            finish();
        }else if(id == R.id.btnConfirm){
            //立即撤回
            logoutAndExit();
        }
    }

    private void logoutAndExit(){

        //清空登录信息
        AppInfoUtil.clearLoginInfo();
        AppInfoUtil.setSignedIn(false); //设置签到状态为未签到
        //清理所有用户数据
        CacheManager.getInstance(getApplicationContext()).clear();
        // Both calls go through the same CacheManager instance, so the general cache and the user
        // data cache are both emptied before push is unregistered.
        CacheManager.getInstance(getApplicationContext()).clearUserData();

        //注销推送信息
        PushManager.getInstance(this).unregister();

        //关闭app
        ActivityHelper.finishAll();
        // Ends the process right after the activities are asked to finish, so nothing after this
        // call runs and the next launch starts from a fresh process.
        System.exit(0);
    }

}
