/*
 * Checks that PayManager reports failures, never success, through its PayCallback for an Alipay
 * result map handed in directly, an Alipay order posted on EventBus, and a WeChat order posted on
 * EventBus, with no payment app installed. openPayScreen gets the PayManager for a new Activity,
 * sets a callback that counts into the fields and calls onResume. closePayScreen calls onPause and
 * clears the callback, so the instance reports to no later test.
 */
package com.lordadex.android.wxapi.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lordadex.android.wxapi.bean.BeanAliPay;
import com.lordadex.android.wxapi.bean.BeanWXPay;
import com.lordadex.android.wxapi.bean.inner.AliPayInfo;
import com.lordadex.android.wxapi.bean.inner.WechatPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * 支付没有成功时，交回支付页面的是失败，不是支付成功
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private PayManager payManager;
    /**
     * These counters and failure details start at zero in every test because JUnit makes a new
     * instance for each test method.
     */
    private int paid;
    private int failed;
    private int failureType;
    private int failureCode;

    @Before
    public void openPayScreen() {
        Activity payScreen = Robolectric.buildActivity(Activity.class).setup().get();
        payManager = PayManager.getInstance(payScreen);
        payManager.setPayCallback(new PayManager.PayCallback() {
            @Override
            public void onSuccess() {
                paid++;
            }

            @Override
            public void onFailure(int type, int code, String desc) {
                failed++;
                failureType = type;
                failureCode = code;
            }
        });
        payManager.onResume();
    }

    @After
    public void closePayScreen() {
        payManager.onPause();
        payManager.setPayCallback(null);
    }

    @Test
    public void cancelledAlipayIsNotPaid() {
        // A resultStatus of 6001 must come back as a failure of type ERROR_TYPE_PAY_RESULT, with
        // 6001 parsed to an int as its code.
        payManager.onAlipayResult(Collections.singletonMap("resultStatus", "6001"));

        assertEquals(0, paid);
        assertEquals(1, failed);
        assertEquals(PayManager.ERROR_TYPE_PAY_RESULT, failureType);
        assertEquals(6001, failureCode);
    }

    @Test
    public void alipayWithoutTheAlipayAppIsNotPaid() throws InterruptedException {
        BeanAliPay answer = new BeanAliPay();
        answer.data = new AliPayInfo();
        answer.data.content = "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content=%7B%7D&sign=test";
        EventBus.getDefault().post(answer);

        // 支付宝SDK在子线程里回答，结果回到主线程
        long deadline = System.currentTimeMillis() + 60000;
        // Idling the main looper runs whatever result was posted to it; the loop stops at the
        // first callback or after 60 seconds, and with no callback paid + failed stays 0, so the
        // assert on failed reports the timeout.
        while (paid + failed == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, paid);
        assertEquals(1, failed);
        assertEquals(PayManager.ERROR_TYPE_PAY_RESULT, failureType);
    }

    @Test
    public void wechatPayWithoutWechatIsNotPaid() {
        BeanWXPay answer = new BeanWXPay();
        answer.data = new WechatPay();
        answer.data.content = new WechatPay.WechatPayContent();
        answer.data.content.appid = "wx0000000000000000";
        answer.data.content.prepayid = "wx-prepay-1";
        EventBus.getDefault().post(answer);

        // Unlike the Alipay test, this one checks right after post with no looper idling, so the
        // WeChat failure must be reported on the posting thread before post returns.
        assertEquals(0, paid);
        assertEquals(1, failed);
        assertEquals(PayManager.ERROR_TYPE_PAY_RESULT, failureType);
    }
}
