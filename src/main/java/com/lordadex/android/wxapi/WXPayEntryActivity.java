/*
 * Receives WeChat Pay results through the SDK and reports them to the PayManager singleton.
 * onCreate and onNewIntent pass each intent to an IWXAPI built with the app id from
 * WXEntryActivity, and the SDK then calls onResp; requests are ignored.
 */
package com.lordadex.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.wxapi.manager.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("微信支付oncreate()");
        // Uses the two-argument factory, while WXEntryActivity passes false to turn off the
        // signature check.
        wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current when WeChat delivers a new result to this existing instance.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled; for any other type the method returns without calling
        // finish(), so the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // errCode 0 is success, -1 is a general error and -2 is a user cancel; the two
                // named failures show a toast, and any other code notifies with the error text but
                // no toast.
                case 0:
                    PayManager.getInstance(this).notifyPaySuccess();
                    finish();
                    break;
                case -1:
                    ToastUtils.showTextToast(this, getString(R.string.wxpay_error));
                    // Failures are reported with the result error type, the raw errCode and the
                    // same text shown in the toast.
                    PayManager.getInstance(this).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, resp.errCode, getString(R.string.wxpay_error));
                    finish();
                    break;
                case -2:
                    ToastUtils.showTextToast(this, getString(R.string.wxpay_cancel));
                    PayManager.getInstance(this).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, resp.errCode, getString(R.string.wxpay_cancel));
                    finish();
                    break;
                default:
                    PayManager.getInstance(this).notifyPayFailure(PayManager.ERROR_TYPE_PAY_RESULT, resp.errCode, getString(R.string.wxpay_error));
                    finish();
                    break;
            }
        }
    }
}
