/*
 * Coordinates payment for one payment page at a time. The page sets the callback, channel and
 * passageway, and pay() then routes the order to the matching PayChannelListener method. Payment
 * parameters arrive later as EventBus events, which are received only between onResume and
 * onPause. Each onEvent checks the response, then starts the Alipay SDK on a worker thread, the
 * WeChat SDK, the UnionPay control or a web page, or reports failure. Results go through
 * notifyPaySuccess or notifyPayFailure to the current PayCallback. Because getInstance overwrites
 * caller, a page must call it before onResume.
 */
package com.lordadex.android.wxapi.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.SimpleWebActivity;
import com.lordadex.android.template.bean.BaseResult;
import com.lordadex.android.wxapi.bean.ABCPayBean;
import com.lordadex.android.wxapi.bean.BeanAliPay;
import com.lordadex.android.wxapi.bean.BeanBestPay;
import com.lordadex.android.wxapi.bean.BeanHBPay;
import com.lordadex.android.wxapi.bean.BeanUnionPay;
import com.lordadex.android.wxapi.bean.BeanWXPay;
import com.lordadex.android.wxapi.bean.BestPayBean;
import com.lordadex.android.wxapi.bean.CCBPayBean;
import com.lordadex.android.wxapi.bean.UnionPayBean;
import com.lordadex.android.wxapi.bean.inner.WechatPay;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 支付：按所选的支付渠道交给支付页面去请求支付参数（PayChannelListener）；支付页面在前台时，
 * 收到支付宝、微信、银联的支付参数就调起对应的SDK，带支付页地址的（建行、农行、和包）在应用的网页页面打开，
 * 没有SDK的渠道（翼支付、交通银行）报支付失败；支付结果交给支付页面的PayCallback。
 * 同一时间只有一个支付页面，页面销毁时清掉它的PayCallback
 */
public class PayManager {

    private static final String TAG = "PayManager";

    /**
     * 银联支付控件返回的data里的支付结果
     */
    public static final String EXTRA_PAY_RESULT = "pay_result";
    public static final String UNION_PAY_SUCCESS = "success";
    public static final String UNION_PAY_FAIL = "fail";
    public static final String UNION_PAY_CANCEL = "cancel";

    /**
     * 翼支付的请求码与结果码
     */
    public static final int BEST_PAY_REQUEST_CODE = 1000;
    /**
     * These reuse the Activity result constants: -1 for success, 0 for cancel and 1
     * (RESULT_FIRST_USER) for failure, so the three codes stay distinct.
     */
    public static final int BEST_PAY_RESULT_SUCCESS = Activity.RESULT_OK;
    public static final int BEST_PAY_RESULT_CANCEL = Activity.RESULT_CANCELED;
    public static final int BEST_PAY_RESULT_FAIL = Activity.RESULT_FIRST_USER;

    /**
     * 农行掌银返回的STT
     */
    public static final String ABC_PAY_SUCCESS = "0000";
    public static final String ABC_PAY_FAIL = "9999";
    public static final String ABC_PAY_ALREADY_PAID = "0001";

    /**
     * 招行一网通返回的respCode
     */
    public static final int CMB_PAY_SUCCESS = 0;
    public static final int CMB_PAY_FAIL = -1;
    public static final int CMB_PAY_CANCEL = -2;

    /**
     * 支付失败的类型：取支付参数失败；支付失败或取消
     */
    public static final int ERROR_TYPE_PAY_REQUEST = 1;
    /**
     * Type 1 means a payment could not be started (a bad response or an unknown channel). Type 2
     * means a payment app ran and reported failure or cancel; a failed WeChat sendReq also uses
     * type 2.
     */
    public static final int ERROR_TYPE_PAY_RESULT = 2;

    /**
     * 下单的微信支付方式：普通；特殊（不能改优惠券）
     */
    public static final String PAY_TYPE_NORMAL = "NORMAL";
    public static final String PAY_TYPE_SPECIAL = "SPECIAL";

    /**
     * 银联的支付渠道
     */
    private static final String CHANNEL_UNION = "2";

    /**
     * 银联支付控件的环境：00正式
     */
    private static final String UNION_PAY_MODE = "00";

    /**
     * 支付宝的resultStatus：支付成功、用户取消
     */
    private static final String ALIPAY_PAID = "9000";
    /**
     * Both constants are compared as strings against resultStatus. ALIPAY_CANCELLED is also parsed
     * to the int 6001 to serve as the cancel failure code.
     */
    private static final String ALIPAY_CANCELLED = "6001";

    /**
     * Created lazily in getInstance and never reset, so every page shares this one instance and
     * all of its fields.
     */
    private static PayManager instance;

    /**
     * Bound to the main looper, so Alipay results computed on the worker thread are handed back on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Application context from the latest getInstance call. It is used for string resources and
     * the WeChat API, and as the fallback context for opening the web pay page.
     */
    private Context appContext;

    /**
     * 最近一次getInstance的调用方
     */
    private Context caller;

    /**
     * 在前台的支付页面，支付宝SDK用它打开支付界面
     */
    private Activity payActivity;

    /**
     * Holds one callback at a time; setting a new one replaces the old. While it is null, results
     * are only logged.
     */
    private PayCallback payCallback;

    /**
     * Channel code chosen by the page. A null channel is treated as "" in pay() and ends in the
     * unsupported-channel failure.
     */
    private String payChannel;

    /**
     * Read only for channel "I", where it is forwarded to onMiniProgramPay; it may be null.
     */
    private String payPassageway;

    /**
     * 支付结果
     */
    public interface PayCallback {
        /**
         * For Alipay this runs on the main thread through mainHandler. Other paths run on
         * whichever thread calls notifyPaySuccess.
         */
        void onSuccess();

        /**
         * @param type ERROR_TYPE_PAY_REQUEST或ERROR_TYPE_PAY_RESULT
         */
        void onFailure(int type, int code, String desc);
    }

    /**
     * 按支付渠道请求支付参数
     */
    public interface PayChannelListener {
        /** 支付宝 */
        void onAlipay(String payNo, String orderNo);

        /** 翼支付 */
        void onBestPay(String payNo, String orderNo);

        /** 建设银行 */
        void onCcbPay(String payNo, String orderNo);

        /** 招商银行 */
        void onCmbPay(String payNo, String orderNo);

        /** 中国银行 */
        void onBocPay(String payNo, String orderNo);

        /** 交通银行 */
        void onBocomPay(String payNo, String orderNo);

        /** 和包 */
        void onUmPay(String payNo, String orderNo);

        /** 工商银行 */
        void onIcbcPay(String payNo, String orderNo);

        /** 微信小程序支付，按支付通道 */
        void onMiniProgramPay(String payNo, String orderNo, String payPassageway);

        /** 微信 */
        void onWechatPay(String payNo, String orderNo);

        /** 微信小程序下单 */
        void onMiniProgramOrderPay(String payNo, String orderNo);

        /** 先享后付 */
        void onBnplPay(String payNo, String orderNo);

        /** 银联 */
        void onUnionPay(String payNo, String orderNo);

        /** 农业银行 */
        void onAbcPay(String payNo, String orderNo);

        /** 中信银行 */
        void onCiticPay(String payNo, String orderNo);
    }

    private PayManager() {
    }

    /**
     * synchronized guards only the creation. The caller and appContext assignments replace
     * whatever an earlier page set, so if two pages are alive the later call wins. context must be
     * non-null.
     */
    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager();
        }
        instance.caller = context;
        instance.appContext = context.getApplicationContext();
        return instance;
    }

    /**
     * The constant sits on the left of equals, so a null channel returns false instead of
     * throwing.
     */
    public static boolean isUnionPay(String channel) {
        return CHANNEL_UNION.equals(channel);
    }

    /**
     * Accepts null, which silences results without any error.
     */
    public void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    /**
     * 所选的支付渠道，pay()按它选择
     */
    public void setPayChannel(String channel) {
        payChannel = channel;
    }

    public void setPayPassageway(String passageway) {
        payPassageway = passageway;
    }

    /**
     * 支付页面回到前台：接收支付参数
     */
    public void onResume() {
        // payActivity is refreshed only when the latest getInstance caller is an Activity.
        // Otherwise the previous value stays, and it is null on first use.
        if (caller instanceof Activity) {
            payActivity = (Activity) caller;
        }
        // The isRegistered check keeps repeated onResume calls from registering twice, which
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 支付页面退到后台（包括打开了支付应用）
     */
    public void onPause() {
        // After this, parameter events posted while the page is in the background are not handled
        // here. payActivity is kept, not cleared.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 按所选的支付渠道交给listener请求支付参数
     */
    public void pay(String payNo, String orderNo, PayChannelListener listener) {
        // null is mapped to "" because switching on a null String throws. "" matches no case and
        // reaches the default branch.
        String channel = payChannel == null ? "" : payChannel;
        switch (channel) {
            // Codes are case-sensitive. For example, "3" calls onAlipay, "K" calls onCmbPay, and
            // "k" falls to the default failure.
            case "1":
                listener.onWechatPay(payNo, orderNo);
                break;
            // Uses the same constant as isUnionPay, so both agree on the UnionPay code "2".
            case CHANNEL_UNION:
                listener.onUnionPay(payNo, orderNo);
                break;
            case "3":
                listener.onAlipay(payNo, orderNo);
                break;
            case "4":
                listener.onBestPay(payNo, orderNo);
                break;
            case "6":
                listener.onMiniProgramOrderPay(payNo, orderNo);
                break;
            case "7":
                listener.onUmPay(payNo, orderNo);
                break;
            case "I":
                listener.onMiniProgramPay(payNo, orderNo, payPassageway);
                break;
            case "B":
                listener.onBocPay(payNo, orderNo);
                break;
            case "C":
                listener.onCcbPay(payNo, orderNo);
                break;
            case "E":
                listener.onIcbcPay(payNo, orderNo);
                break;
            case "H":
                listener.onCiticPay(payNo, orderNo);
                break;
            case "K":
                listener.onCmbPay(payNo, orderNo);
                break;
            case "L":
                listener.onBnplPay(payNo, orderNo);
                break;
            case "N":
                listener.onAbcPay(payNo, orderNo);
                break;
            case "O":
                listener.onBocomPay(payNo, orderNo);
                break;
            default:
                // Only an unknown channel fails synchronously inside pay(). It is reported as a
                // request failure with code 0.
                notifyPayFailure(ERROR_TYPE_PAY_REQUEST, 0, appContext.getString(R.string.pay_type_unsupported));
                break;
        }
    }

    /**
     * Logs first, then forwards; with no callback set, the result is only logged.
     */
    public void notifyPaySuccess() {
        LogUtil.info(TAG, "pay success");
        if (payCallback != null) {
            payCallback.onSuccess();
        }
    }

    public void notifyPayFailure(int type, int code, String desc) {
        LogUtil.info(TAG, "pay failure, type:" + type + ", code:" + code + ", desc:" + desc);
        if (payCallback != null) {
            payCallback.onFailure(type, code, desc);
        }
    }

    /**
     * 支付宝的支付参数：在子线程调起支付宝（SDK会阻塞到支付结束），结果回到主线程
     */
    public void onEvent(BeanAliPay bean) {
        // A server error code, missing data or an empty order string fails before the SDK is
        // touched, and passes on the server's code and desc.
        if (!bean.isSuccessCode() || bean.data == null || TextUtils.isEmpty(bean.data.content)) {
            notifyPayFailure(ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
            return;
        }
        // Copied into a final local so the worker thread uses the Activity current at this moment,
        // even if payActivity changes later. A null Activity fails at once because PayTask is
        // built from one.
        final Activity activity = payActivity;
        if (activity == null) {
            notifyPayFailure(ERROR_TYPE_PAY_REQUEST, bean.code, appContext.getString(R.string.alipay_error));
            return;
        }
        final String orderInfo = bean.data.content;
        // If the SDK throws a RuntimeException, result stays null. onAlipayResult then reads a
        // null status, parseInt(null) fails, and the payment is reported as failed with code 0 and
        // the alipay_error text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = null;
                try {
                    result = new PayTask(activity).payV2(orderInfo, true);
                } catch (RuntimeException e) {
                    LogUtil.error(TAG, e);
                }
                // result is assigned twice, so it is not effectively final and cannot be captured
                // by the inner Runnable; this final copy can be.
                final Map<String, String> payResult = result;
                // Posting to mainHandler makes onAlipayResult and the PayCallback run on the UI
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAlipayResult(payResult);
                    }
                });
            }
        }, "alipay").start();
    }

    /**
     * 支付宝的结果：只有9000是支付成功
     */
    void onAlipayResult(Map<String, String> result) {
        LogUtil.info(TAG, "alipay result:" + result);
        // A missing map or a missing key both give a null status, which falls to the generic
        // failure branch below.
        String status = result == null ? null : result.get("resultStatus");
        if (ALIPAY_PAID.equals(status)) {
            notifyPaySuccess();
        } else if (ALIPAY_CANCELLED.equals(status)) {
            // A cancel is reported with code 6001 and a fixed cancel message, and the memo is
            // ignored.
            notifyPayFailure(ERROR_TYPE_PAY_RESULT, Integer.parseInt(ALIPAY_CANCELLED), appContext.getString(R.string.alipay_cancel));
        } else {
            int code = 0;
            try {
                // Other statuses keep their numeric value, so "4000" gives 4000. A null or
                // non-numeric status stays 0.
                code = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, e);
            }
            String memo = result == null ? null : result.get("memo");
            // The SDK's memo is shown when present; otherwise the generic alipay_error string is
            // used.
            notifyPayFailure(ERROR_TYPE_PAY_RESULT, code, TextUtils.isEmpty(memo) ? appContext.getString(R.string.alipay_error) : memo);
        }
    }

    /**
     * 微信的支付参数：调起微信，支付结果由WXPayEntryActivity交回
     */
    public void onEvent(BeanWXPay bean) {
        // Only the response code and the presence of data.content are checked here. The individual
        // fields are copied into the request as they are.
        if (!bean.isSuccessCode() || bean.data == null || bean.data.content == null) {
            notifyPayFailure(ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
            return;
        }
        WechatPay.WechatPayContent content = bean.data.content;
        // The API is created and registered with the appid from this response, so the WeChat app
        // ID comes from each payment rather than from local configuration.
        IWXAPI api = WXAPIFactory.createWXAPI(appContext, content.appid);
        api.registerApp(content.appid);
        PayReq req = new PayReq();
        req.appId = content.appid;
        req.partnerId = content.partnerid;
        req.prepayId = content.prepayid;
        // The field is named _package because package is a Java keyword; its value goes into
        // PayReq.packageValue.
        req.packageValue = content._package;
        req.nonceStr = content.nonceStr;
        req.timeStamp = content.timestamp;
        req.sign = content.sign;
        // 没装微信时调不起来
        if (!api.sendReq(req)) {
            // This is reported as a result-type failure with ERR_COMM. When sendReq succeeds, this
            // method reports nothing and only starts the request.
            notifyPayFailure(ERROR_TYPE_PAY_RESULT, BaseResp.ErrCode.ERR_COMM, appContext.getString(R.string.wxpay_error));
        }
    }

    /**
     * 银联的支付参数（tn）：交给银联支付控件，结果回到支付页面的onActivityResult
     */
    public void onEvent(UnionPayBean bean) {
        // The two bean types carry tn at different depths. Both funnel into startUnionPay, passing
        // null when any level is missing.
        startUnionPay(bean, bean.data == null ? null : bean.data.tn);
    }

    public void onEvent(BeanUnionPay bean) {
        startUnionPay(bean, bean.data == null || bean.data.content == null ? null : bean.data.content.tn);
    }

    private void startUnionPay(BaseResponse bean, String tn) {
        // Unlike openPayPage, a null payActivity counts as a failure here, because startPay is
        // called with an Activity. The failure reports the response's code and desc.
        if (!bean.isSuccessCode() || TextUtils.isEmpty(tn) || payActivity == null) {
            notifyPayFailure(ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
            return;
        }
        // The two null arguments are passed as they are; the payment is driven only by tn and mode
        // "00". Nothing is reported from this method.
        UPPayAssistEx.startPay(payActivity, null, null, tn, UNION_PAY_MODE);
    }

    /**
     * 建行、农行、和包（付呗）的支付参数是支付页的地址：在应用的网页页面打开
     */
    public void onEvent(CCBPayBean bean) {
        // CCBPayBean's data is the URL itself, while the ABC and HB beans nest it one or two
        // levels deeper. Each passes null when a level is missing.
        openPayPage(bean, bean.data);
    }

    public void onEvent(ABCPayBean bean) {
        openPayPage(bean, bean.data == null ? null : bean.data.url);
    }

    public void onEvent(BeanHBPay bean) {
        openPayPage(bean, bean.data == null || bean.data.content == null ? null : bean.data.content.URL);
    }

    private void openPayPage(BaseResponse bean, String url) {
        if (!bean.isSuccessCode() || TextUtils.isEmpty(url)) {
            notifyPayFailure(ERROR_TYPE_PAY_REQUEST, bean.code, bean.desc);
            return;
        }
        // Falls back to appContext when no page is in the foreground, so the web page still opens.
        // Success is not reported here.
        SimpleWebActivity.start(payActivity != null ? payActivity : appContext, url);
    }

    /**
     * 翼支付、交通银行：应用里没有它们的SDK，报支付失败，支付页面结束等待
     */
    public void onEvent(BestPayBean bean) {
        notifyUnsupported(bean);
    }

    public void onEvent(BeanBestPay bean) {
        notifyUnsupported(bean);
    }

    /**
     * 交通银行的回答（请求时带PayManager.class，别的BaseResult不是它）
     */
    public void onEvent(BaseResult bean) {
        // A BaseResult whose isEquals(PayManager.class) is false is ignored, and no callback is
        // made.
        if (bean.isEquals(PayManager.class)) {
            notifyUnsupported(bean);
        }
    }

    private void notifyUnsupported(BaseResponse bean) {
        // A successful response still fails, with the pay_type_unsupported text; an error response
        // passes its own desc. Both use ERROR_TYPE_PAY_REQUEST and the response code.
        notifyPayFailure(ERROR_TYPE_PAY_REQUEST, bean.code,
                bean.isSuccessCode() ? appContext.getString(R.string.pay_type_unsupported) : bean.desc);
    }
}
