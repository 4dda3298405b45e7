/*
 * Opens a page of a fixed WeChat mini program from an activity through the WeChat open SDK, using
 * the app id held by WXEntryActivity.
 */
package com.dranerel.commonbusinesslib.base.manager;

import android.app.Activity;

import com.lordadex.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 跳转到app外的页面：微信小程序
 */
public class PageRouter {

    /**
     * 商城小程序的原始id（gh_开头）
     */
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    private final Activity activity;

    public PageRouter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开商城小程序的页面，未装微信时微信SDK不跳转
     *
     * @param path 小程序页面路径及参数，例如"/pages/pay/payway?payNo=xx"
     */
    public void openMiniProgram(String path) {
        // A new API object is created on every call; sendReq hands the request over to WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.appId, false);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_PROGRAM_ID;
        req.path = path;
        // Always targets the released build of the mini program, never a preview or development
        // build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
