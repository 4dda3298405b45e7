package com.lordadex.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.base.fragment.BaseWebFragment;
import com.dranerel.commonbusinesslib.base.fragment.WebBean;
import com.dranerel.lib.bean.WechatLogin;
import com.lordadex.android.Jpush.bean.JPushBean;
import com.lordadex.android.Jpush.receiver.FakeApPushReceiver;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.fragment.TWebFragment;
import com.lordadex.android.template.TemplateActivity;
import com.lordadex.android.template.user.activity.ScanCodeCaptureActivity;
import com.lordadex.android.wxapi.manager.PayManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welmenix.epay.BocEpaySchemeActivity;
import com.welmenix.epay.BocEpayWebViewActivity;
import com.welmenix.epay.BocEpay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 别的程序调进本应用的入口：推送、微信登录与支付的回答、中行e支付的回答
 */
@RunWith(RobolectricTestRunner.class)
public class AppCallbacksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent in posting order, so index 0 holds the first answer a test feeds in. JUnit
     * builds a new instance for each test, so the list starts empty every time.
     */
    private final List<String> wechatCodes = new ArrayList<>();

    /**
     * EventBus 2 finds this subscriber by the onEvent name and the parameter type, and calls it on
     * the posting thread. Assertions made right after setup therefore already see the code.
     */
    public void onEvent(WechatLogin login) {
        wechatCodes.add(login.code);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The default bus is process-wide, so without this an earlier test instance would keep
        // receiving WechatLogin posts.
        EventBus.getDefault().unregister(this);
    }

    /** 微信打开本应用时的intent：回答放在extras里，带微信的token和校验和 */
    private Intent fromWeChat(Class<? extends Activity> screen, BaseResp resp) {
        // toBundle writes the response's own fields, such as errCode and code, into the extras
        // that the entry activity reads back.
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + WXEntryActivity.appId;
        int sdkVersion = 0x27000D00;
        // Content, sdkVersion and package are each put into the intent and also passed to the
        // checksum call, so changing one without the others makes the extras disagree with the
        // checksum.
        return new Intent(app, screen).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void pushExtraOpensTheScreenItNames() {
        // The EXTRA JSON becomes the JPushBean that the receiver puts on the started intent under
        // the same key, keeping type and orderNo.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":2,\"orderNo\":\"T20240512001\"}");
        new FakeApPushReceiver().onReceive(app, opened);

        // This call removes the intent it returns, so the null check further down sees only what
        // the second broadcast started.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lordadex.android.action.JPUSH_ACTIVITY", screen.getAction());
        JPushBean bean = screen.getParcelableExtra("cn.jpush.android.EXTRA");
        assertEquals(JPushBean.TYPE_VALUE_2, bean.type);
        assertEquals("T20240512001", bean.orderNo);
        // The receiver only has the application context, and starting an activity from a
        // non-activity context needs this flag.
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // 没有自定义数据的通知不打开页面
        new FakeApPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** 点开推送：打开的是主页面（TemplateActivity按推送数据再打开对应的页面） */
    @Test
    public void openedPushGoesToTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        new FakeApPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":2,\"orderNo\":\"T20240512001\"}"));

        Intent sent = shadowOf(app).getNextStartedActivity();
        // Resolving the started intent through the package manager checks which activity the
        // manifest binds to it.
        ResolveInfo target = app.getPackageManager().resolveActivity(sent, 0);
        assertEquals(TemplateActivity.class.getName(), target.activityInfo.name);
    }

    @Test
    public void wechatLoginPostsTheCodeAndCancelPostsTheCancelMark() {
        SendAuth.Resp agreed = new SendAuth.Resp();
        agreed.errCode = BaseResp.ErrCode.ERR_OK;
        agreed.code = "071aBcDe2xYz";
        // setup runs the activity through create and resume; during that it handles the answer,
        // posts the code and finishes itself.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, agreed))
                .setup().get();
        assertEquals(1, wechatCodes.size());
        assertEquals("071aBcDe2xYz", wechatCodes.get(0));
        assertTrue(entry.isFinishing());

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel carries no code, so the text ERR_USER_CANCEL is posted in its place.
        // Subscribers must check for that mark before treating the value as a code. The list grows
        // from 1 to 2.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, cancelled)).setup();
        assertEquals(2, wechatCodes.size());
        assertEquals("ERR_USER_CANCEL", wechatCodes.get(1));
    }

    @Test
    public void wechatPaymentIsReportedOnceAndAFailedOneIsNotPaid() {
        // An array lets the anonymous callback update values: slot 0 counts onSuccess calls and
        // slot 1 keeps the last failure code.
        final int[] paidAndFailedCode = {0, 0};
        PayManager.getInstance(app).setPayCallback(new PayManager.PayCallback() {
            @Override
            public void onSuccess() {
                paidAndFailedCode[0]++;
            }

            @Override
            public void onFailure(int type, int code, String desc) {
                assertEquals(PayManager.ERROR_TYPE_PAY_RESULT, type);
                paidAndFailedCode[1] = code;
            }
        });
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, paid)).setup();
        assertEquals(1, paidAndFailedCode[0]);

        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, failed)).setup().get();
        // Cleared before any assertion can fail, so this test's callback is not left set on
        // PayManager.
        PayManager.getInstance(app).setPayCallback(null);

        // The ERR_COMM answer reaches only onFailure: the success count stays at 1 and slot 1
        // holds ERR_COMM.
        assertEquals(1, paidAndFailedCode[0]);
        assertEquals(BaseResp.ErrCode.ERR_COMM, paidAndFailedCode[1]);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatShareAnswerCallsThePagesShareCallback() {
        TWebActivity page = Robolectric.buildActivity(TWebActivity.class,
                new Intent(app, TWebActivity.class).putExtra("url", "http://127.0.0.1:18080/act/page.html")).setup().get();
        WebView webView = page.findViewById(R.id.webWV);
        // Calling shouldOverrideUrlLoading directly stands in for page script, which the shadow
        // WebView does not run. Uri.encode keeps the JSON braces and quotes intact in the query.
        // Type 603 stores onShared as the callback name.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app://json?" + AppJsonParser.PARAM_APP_JSON + "="
                + Uri.encode("{\"type\":603,\"extra\":{\"cbFunName\":\"onShared\",\"title\":\"活动\"}}"));
        // Order matters: the message stores the callback name, then the share starts, and only
        // after that is WeChat's answer fed in.
        page.findViewById(R.id.shareBtn).performClick();

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, shared)).setup();
        // The answer arrives through WXEntryActivity, a separate activity, yet the call with no
        // arguments lands in this page's WebView.
        assertEquals("javascript:onShared()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aScanAskedForByAWebTabsPageAnswersItsCallback() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebBean page = new WebBean();
        page.setUrl("http://127.0.0.1:18080/act/page.html");
        BaseWebFragment tab = TWebFragment.newInstance(page);
        // commitNow attaches the fragment synchronously, so its view and WebView exist on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        WebView webView = tab.getView().findViewById(R.id.webWV);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app://json?" + AppJsonParser.PARAM_APP_JSON + "="
                + Uri.encode("{\"type\":908,\"extra\":{\"cbFunName\":\"onScanned\"}}"));

        // The scan screen is recorded on the host activity because the fragment starts it through
        // its host.
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(ScanCodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text comes back in the result extra and reaches onScanned as a single-quoted
        // argument.
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6901234567892"));
        assertEquals("javascript:onScanned('6901234567892')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bocSchemeAnswerReachesTheCallbackAndBackIsNotPaid() {
        final List<String> results = new ArrayList<>();
        Activity payScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback gets a payer label and the raw result; joining them as payer|result lets
        // one string check both.
        BocEpay.startPay(payScreen, "orderNo=T20240512001&amount=39.90", (payer, result) -> results.add(payer + "|" + result));

        // 支付页面向本机的替身提交报文；页面要求中行客户端支付
        Intent page = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(BocEpayWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("orderNo=T20240512001&amount=39.90", page.getStringExtra("poststring"));
        BocEpayWebViewActivity web = Robolectric.buildActivity(BocEpayWebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.wv_bocepay_pay);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bocpay://pay?orderNo=T20240512001");
        assertEquals(Uri.parse("bocpay://pay?orderNo=T20240512001"), shadowOf(web).getNextStartedActivity().getData());
        assertTrue(results.isEmpty());

        // 中行客户端通过scheme交回结果，原样交给回调
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("lordadexbocepay://payresult?status=success"));
        // BocEpaySchemeActivity takes the answer on the app's own scheme and passes the whole URI
        // string to the callback, with payer bocpay.
        Robolectric.buildActivity(BocEpaySchemeActivity.class, answer).setup();
        assertEquals("bocpay|lordadexbocepay://payresult?status=success", results.get(0));

        // 下一笔在支付页面按返回：交回空结果，不是已支付
        BocEpay.startPay(payScreen, "orderNo=T20240512002", (payer, result) -> results.add(payer + "|" + result));
        BocEpayWebViewActivity second = Robolectric.buildActivity(BocEpayWebViewActivity.class,
                shadowOf(payScreen).getNextStartedActivity()).setup().get();
        // Leaving through leftIconIv reports an empty result, so the string ends right after the
        // bar, at index 1 since the list is reused, and the page finishes.
        second.findViewById(R.id.leftIconIv).performClick();
        assertEquals("bocpay|", results.get(1));
        assertTrue(second.isFinishing());
    }

    @Test
    public void bocPayWithoutTheBocAppTellsTheCallbackItWasNotPaid() {
        final List<String> results = new ArrayList<>();
        Activity payScreen = Robolectric.buildActivity(Activity.class).setup().get();
        BocEpay.startPay(payScreen, "orderNo=T1", (payer, result) -> results.add(payer + "|" + result));
        BocEpayWebViewActivity web = Robolectric.buildActivity(BocEpayWebViewActivity.class,
                shadowOf(payScreen).getNextStartedActivity()).setup().get();
        // 本机没有中行客户端：打不开bocpay://
        shadowOf(app).checkActivities(true);

        WebView webView = web.findViewById(R.id.wv_bocepay_pay);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bocpay://pay?orderNo=T1");
        // Comparing with a one-element list shows that exactly one result was reported.
        assertEquals(Arrays.asList("bocpay|"), results);
        assertTrue(web.isFinishing());
    }
}
