package com.lordadex.android.template.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.lib.location.LocationHelper;
import com.lordadex.android.R;
import com.lordadex.android.template.user.activity.RegisterMemberActivity;
import com.lordadex.android.template.user.activity.RetailStoreActivity;
import com.lordadex.android.template.user.activity.SetPayPwActivity;
import com.lordadex.android.template.user.activity.StoreDetailActivity;
import com.lordadex.android.template.user.activity.UnregisterActivity;
import com.lordadex.android.template.user.activity.UserCertificateActivity;
import com.lordadex.android.template.user.activity.UserCertificateModifyActivity;
import com.lordadex.android.template.user.activity.UserInfoActivity;
import com.lordadex.android.template.user.activity.VIPCardBindingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendRule;

/**
 * 商城用户的页面（不在首页循环里的）：编辑资料、注册会员、支付密码、注销、实名认证、会员卡绑定、门店
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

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
    public void userInfoShowsTheProfileAndSavesTheEditedNickname() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        backend.await(() -> "小明".equals(text(activity, R.id.userNameET)));
        assertEquals("男", text(activity, R.id.sex_text));
        assertEquals("白羊座", text(activity, R.id.userConstellationTV));

        type(activity, R.id.userNameET, "小明同学");
        activity.findViewById(R.id.saveBtn).performClick();
        backend.await(activity::isFinishing);
        String body = backend.server.last("app/api/v1/user/updateUserInfo").body;
        assertTrue(body.contains("\"nickName\":\"小明同学\""));
        assertTrue(body.contains("\"sex\":\"M\""));
    }

    @Test
    public void userInfoRejectsABadEmailAndReportsAFailedAvatarUpload() throws Exception {
        backend.server.answer("app/api/v1/upload/imageToken", 500, "{\"code\":500}");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        backend.await(() -> "小明".equals(text(activity, R.id.userNameET)));

        type(activity, R.id.userEmailET, "not-an-email");
        activity.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("app/api/v1/user/updateUserInfo"));

        File picture = File.createTempFile("avatar", ".jpg");
        activity.onImageSelected(picture.getAbsolutePath());
        backend.await(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerMemberChecksTheFieldsInOrderThenRegisters() {
        RegisterMemberActivity activity = Robolectric.buildActivity(RegisterMemberActivity.class,
                intent(RegisterMemberActivity.class).putExtra("TYPE", RegisterMemberActivity.TYPE_REGISTER)).setup().get();
        backend.await(() -> "13800001234".equals(text(activity, R.id.phoneET)));

        activity.findViewById(R.id.finishBtn).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.nameET, "张小明");
        type(activity, R.id.sexET, "男");
        type(activity, R.id.idCardET, "110101199003251239");
        activity.findViewById(R.id.finishBtn).performClick();
        assertEquals("身份证号不正确", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("app/api/v1/vip/register"));

        type(activity, R.id.idCardET, "110101199003251234");
        activity.findViewById(R.id.finishBtn).performClick();
        backend.await(activity::isFinishing);
        String body = backend.server.last("app/api/v1/vip/register").body;
        assertTrue(body.contains("\"sex\":0"));
        assertTrue(body.contains("\"idcard\":\"110101199003251234\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void payPasswordNeedsACodeAndSixCharactersBeforeItIsSet() {
        SetPayPwActivity activity = Robolectric.buildActivity(SetPayPwActivity.class,
                intent(SetPayPwActivity.class).putExtra("extra_phone", "13800001234")).setup().get();
        assertEquals("13800001234", text(activity, R.id.phoneTV));

        type(activity, R.id.inputPwdET, "abc12345");
        activity.findViewById(R.id.commitBtn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.inputVCodeET, "6688");
        type(activity, R.id.inputPwdET, "abc12");
        activity.findViewById(R.id.commitBtn).performClick();
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("app/api/v1/user/payPassword/set"));

        type(activity, R.id.inputPwdET, "abc12345");
        activity.findViewById(R.id.commitBtn).performClick();
        backend.await(activity::isFinishing);
        assertTrue(backend.server.last("app/api/v1/user/payPassword/set").body.contains("\"payPassword\":\"abc12345\""));
    }

    @Test
    public void unregisterNeedsTheAccountsPhoneAndClearsTheSession() {
        AppInfoUtil.setXToken("tk-1");
        UnregisterActivity activity = Robolectric.buildActivity(UnregisterActivity.class,
                intent(UnregisterActivity.class).putExtra("extra_phone", "13800001234")).setup().get();
        activity.findViewById(R.id.tv_go_unregister).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tips).getVisibility());

        type(activity, R.id.inputPhoneET, "5678");
        type(activity, R.id.inputCodeET, "8888");
        activity.findViewById(R.id.confirmBtn).performClick();
        assertEquals("手机号与当前账号不符", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.inputPhoneET, "1234");
        activity.findViewById(R.id.confirmBtn).performClick();
        backend.await(activity::isFinishing);
        assertTrue(backend.server.last("app/api/v1/user/unregister").body.contains("\"verify\":\"8888\""));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(!AppInfoUtil.isLogin());
    }

    @Test
    public void certificateShowsMaskedInfoAndOpensTheDetailsToView() {
        UserCertificateActivity activity = Robolectric.buildActivity(UserCertificateActivity.class).setup().get();
        backend.await(() -> text(activity, R.id.tvName).length() > 0);
        assertEquals("姓名：**明", text(activity, R.id.tvName));
        assertEquals("身份证号码：1101**********1234", text(activity, R.id.tvIdNum));
        assertEquals("查看详情", text(activity, R.id.btnConfirm));

        activity.findViewById(R.id.btnConfirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UserCertificateModifyActivity.TYPE_VIEW, next.getIntExtra("EXTRA_TYPE", -1));
        UserCertificateModifyActivity details = Robolectric.buildActivity(UserCertificateModifyActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivFront).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void vipCardBindingSendsTheFilledCard() {
        VIPCardBindingActivity activity = Robolectric.buildActivity(VIPCardBindingActivity.class).setup().get();
        backend.await(() -> backend.server.last("app/api/v1/user/imageCode") != null);

        activity.findViewById(R.id.bindingBtnTV).performClick();
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.userET, "张小明");
        type(activity, R.id.cardNOET, "VIP6688001234");
        type(activity, R.id.phoneTV, "13800001234");
        type(activity, R.id.imageCodeET, "x7k2");
        type(activity, R.id.vcodeET, "6688");
        activity.findViewById(R.id.bindingBtnTV).performClick();
        backend.await(activity::isFinishing);
        String body = backend.server.last("app/api/v1/vipcard/bind").body;
        assertTrue(body.contains("cardNo=VIP6688001234"));
        assertTrue(body.contains("phone=13800001234"));
        assertEquals("会员卡绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyStoresListByDistanceAndOpenTheStoreDetail() {
        LocationHelper.setLastKnownLocation(new LocationHelper.SimpleLocation(31.86, 117.28));
        try {
            RetailStoreActivity activity = Robolectric.buildActivity(RetailStoreActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycleView);
            backend.await(() -> list.getAdapter().getItemCount() == 2);
            assertTrue(backend.server.last("app/api/v1/store/list").query.contains("longitude=117.28"));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View first = list.getChildAt(0);
            assertEquals("850m", ((TextView) first.findViewById(R.id.distanceTV)).getText().toString());
            assertEquals("2.35km", ((TextView) list.getChildAt(1).findViewById(R.id.distanceTV)).getText().toString());

            first.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("人民路店", next.getStringExtra("shopName"));
            StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, next).setup().get();
            backend.await(() -> "1.23km".equals(text(detail, R.id.distanceTV)));
            assertEquals("08:00-22:00", text(detail, R.id.onlineTimeTV));
        } finally {
            LocationHelper.setLastKnownLocation(null);
        }
    }
}
