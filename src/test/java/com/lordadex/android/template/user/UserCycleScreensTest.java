package com.lordadex.android.template.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.constants.HostStatus;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanRefresh;
import com.lordadex.android.template.user.activity.LoginActivity;
import com.lordadex.android.template.user.activity.ScanCodeCaptureActivity;
import com.lordadex.android.template.user.activity.SettingActivity;
import com.lordadex.android.template.user.activity.TemplateLogisticsAssistantActivity;
import com.lordadex.android.template.user.activity.TemplateMessageCentreActivity;
import com.lordadex.android.template.user.activity.UserCouponMainActivity;
import com.lordadex.android.template.user.activity.VIPCardIntegralRecordActivity;
import com.lordadex.android.template.user.activity.VIPCardManageActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import de.greenrobot.event.EventBus;

/**
 * 商城用户在首页循环里的页面：登录、设置、我的优惠券、会员卡和积分记录、消息中心和物流助手、扫一扫
 */
@RunWith(RobolectricTestRunner.class)
public class UserCycleScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private BeanRefresh refresh;

    public void onEvent(BeanRefresh event) {
        refresh = event;
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    @Test
    public void passwordLoginStoresTheSessionAndPostsARefresh() {
        EventBus.getDefault().register(this);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class)
                .putExtra(LoginActivity.ENTER_FLAG_KEY, LoginActivity.ENTER_FROM_FINISH_VALUE)).setup().get();
        type(activity, R.id.pwdPhoneET, "13800001234");
        activity.findViewById(R.id.codeLoginTV).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.codeLoginLL).getVisibility());
        assertEquals("13800001234", text(activity, R.id.codePhoneET));
        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passwordLoginLL).getVisibility());

        activity.findViewById(R.id.pwdLoginBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("app/api/v1/user/login"));
        type(activity, R.id.pwdET, "abc12345");
        activity.findViewById(R.id.pwdLoginBtn).performClick();
        backend.await(activity::isFinishing);
        assertEquals("tk-5f3a9c", AppInfoUtil.getXToken());
        assertEquals("10086", AppInfoUtil.getUin());
        assertTrue(refresh != null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void settingSwitchesTheHostAndLogsOut() {
        AppInfoUtil.setXToken("tk-1");
        AppInfoUtil.setHostStatus(HostStatus.RELEASE);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                intent(SettingActivity.class).putExtra(SettingActivity.PHONE_EXTRA_KEY, "13800001234")).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoutView).getVisibility());
        Spinner hosts = activity.findViewById(R.id.selectSP);
        hosts.getOnItemSelectedListener().onItemSelected(hosts, null, 1, 1);
        assertEquals(HostStatus.DEBUG, AppInfoUtil.getHostStatus());
        hosts.getOnItemSelectedListener().onItemSelected(hosts, null, 0, 0);
        assertEquals(HostStatus.RELEASE, AppInfoUtil.getHostStatus());

        activity.findViewById(R.id.logoutView).performClick();
        backend.await(activity::isFinishing);
        assertTrue(!AppInfoUtil.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCouponsListTheAppCouponsAndExchangeACode() {
        UserCouponMainActivity activity = Robolectric.buildActivity(UserCouponMainActivity.class).setup().get();
        backend.await(() -> {
            ListView list = activity.findViewById(R.id.couponLV);
            return list != null && list.getAdapter() != null
                    && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
        });
        assertTrue(backend.server.last("app/api/v1/coupon/userCoupons").body.contains("\"couponStatus\":1"));

        type(activity, R.id.inputExchangeCodeET, "EX2024");
        activity.findViewById(R.id.exchageBtnTV).performClick();
        backend.await(() -> "兑换成功，满99减10元券已放入账户".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.server.last("app/api/v1/coupon/exchange").body.contains("\"exCode\":\"EX2024\""));
    }

    @Test
    public void vipCardShowsTheBoundCardAndItsPointRecords() {
        VIPCardManageActivity activity = Robolectric.buildActivity(VIPCardManageActivity.class).setup().get();
        backend.await(() -> text(activity, R.id.cardNOTV).contains("VIP6688001234"));
        assertEquals("1280", text(activity, R.id.integralTV));
        assertEquals("有效期至：2026年12月31日", text(activity, R.id.deadlineTV));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hasCardRL).getVisibility());

        activity.findViewById(R.id.recordTV).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("VIP6688001234", next.getStringExtra(VIPCardIntegralRecordActivity.EXTRA_CARD_NO));
        VIPCardIntegralRecordActivity records = Robolectric.buildActivity(VIPCardIntegralRecordActivity.class, next).setup().get();
        RecyclerView list = records.findViewById(R.id.recordRV);
        backend.await(() -> "可用积分：1280".equals(text(records, R.id.integralTV)) && list.getAdapter().getItemCount() >= 2);
        assertEquals("2024年04月", text(records, R.id.recordTimeTV));
    }

    @Test
    public void messageCentreShowsTheLatestNewsAndOpensTheLogistics() {
        TemplateMessageCentreActivity activity = Robolectric.buildActivity(TemplateMessageCentreActivity.class).setup().get();
        backend.await(() -> "您的订单已发货，正在运输中".equals(text(activity, R.id.logisticsContentTV)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logisticsTagIV).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.propertyTagIV).getVisibility());

        activity.findViewById(R.id.logisticsRL).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        TemplateLogisticsAssistantActivity logistics = Robolectric.buildActivity(TemplateLogisticsAssistantActivity.class, next).setup().get();
        RecyclerView list = logistics.findViewById(R.id.dataRV);
        backend.await(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(View.GONE, logistics.findViewById(R.id.noDataTV).getVisibility());
    }

    @Test
    public void scannedProductCodeOpensTheProductAndACouponLinkIsClaimed() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ScanCodeCaptureActivity activity = Robolectric.buildActivity(ScanCodeCaptureActivity.class).setup().get();

        activity.handleDecode(new Result("6901234567892", null, null, BarcodeFormat.EAN_13), null);
        backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("code=6901234567892", backend.server.last("app/api/v1/product/queryByCode").query);
        assertEquals("P100201", shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_ITEM_CODE"));

        activity.handleDecode(new Result("http://127.0.0.1:18080/api/b2c/coupon/getCouponByChannel?id=9", null, null,
                BarcodeFormat.QR_CODE), null);
        backend.await(activity::isFinishing);
        assertEquals("领取成功，优惠券已放入账户", ShadowToast.getTextOfLatestToast());
    }
}
