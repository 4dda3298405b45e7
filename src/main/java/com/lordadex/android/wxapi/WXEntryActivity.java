/*
 * Receives callbacks that the WeChat SDK delivers by intent and turns them into app events. Both
 * onCreate and onNewIntent pass the current intent to the same IWXAPI, which calls back onReq or
 * onResp on this activity. Login results are posted on the default EventBus as a WechatLogin that
 * carries either the authorisation code or a fixed failure marker. A successful share posts a
 * tagged EventObject instead. Both callbacks end with finish(), so the activity closes once a
 * callback has been handled.
 */
package com.lordadex.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.EventObject;
import com.dranerel.lib.bean.WechatLogin;
import com.lordadex.android.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Public and static so that WXPayEntryActivity builds its IWXAPI with the same app id; both
     * activities read this field.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";
    private static final String TAG = "WXEntryActivity";
    private IWXAPI wxApi;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The false argument turns off the SDK's signature check, and the API object is kept in a
        // field because onNewIntent reuses it.
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        // Any exception from parsing the launch intent is printed and swallowed, so onCreate still
        // completes.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest WeChat intent when this instance is
        // reused rather than recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Both known request types are only logged, and any other type skips logging; every
        // request still reaches finish().
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                LogUtil.e("BaseReq: COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                LogUtil.e("BaseReq: COMMAND_SHOWMESSAGE_FROM_WX");
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.log("微信返回的值:" + baseResp.getType());
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                //登陆回调
                String RESULT = "";
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        RESULT = getString(R.string.wx_login_success);
                        //用户同意

                        //这里拿到了code
                        if (baseResp instanceof SendAuth.Resp) {
                            String code = ((SendAuth.Resp) baseResp).code;
                            if (!TextUtils.isEmpty(code)) {
                                LogUtil.log("获取的code值：" + code);
                                WechatLogin event = new WechatLogin();
                                event.code = code;
                                EventBus.getDefault().post(event);
                            }
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        RESULT = getString(R.string.wx_pay_user_cancelled);
                        // Cancellation and every error branch below post the same
                        // "ERR_USER_CANCEL" marker, so subscribers cannot tell the cases apart;
                        // for example, ERR_AUTH_DENIED and ERR_COMM both reach them as that
                        // string.
                        WechatLogin event = new WechatLogin();
                        event.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(event);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        // Only the denied case shows a toast here; the other failure branches post
                        // their event silently.
                        Toast.makeText(getApplicationContext(), R.string.wx_login_fail, Toast.LENGTH_LONG).show();
                        RESULT = getString(R.string.wx_login_fail);
                        WechatLogin event2 = new WechatLogin();
                        event2.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(event2);
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        RESULT = getString(R.string.wx_login);
                        WechatLogin event4 = new WechatLogin();
                        event4.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(event4);
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        RESULT = getString(R.string.wx_login);
                        WechatLogin event6 = new WechatLogin();
                        event6.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(event6);
                        break;
                    default:
                        //未知错误
                        RESULT = getString(R.string.wx_pay_unknown_error);
                        WechatLogin event1 = new WechatLogin();
                        event1.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(event1);
                        break;
                }

                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                LogUtil.e("BaseResp: COMMAND_SENDMESSAGE_TO_WX");
                // 分享成功：网页页面（TWebActivity）调网页的分享回调
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    EventBus.getDefault().post(EventObject.create("event_tag_share"));
                }
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                LogUtil.e("return from miniProgram");
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                // Pay responses that arrive here only show a toast and do not notify PayManager.
                ToastUtils.showResToast(this, R.string.wx_pay_callback);
                break;
        }
        // Runs for every response type, including types that match no case above.
        finish();
    }
}
