/*
 * Drives the user-account screens under Robolectric against the fake backend held by BackendRule,
 * checking both what each screen shows and which requests it sends. Each test builds an activity
 * through setup(), fills fields with the type helper, clicks views, then hands a condition to
 * backend.await before checking recorded request bodies, toasts, result codes and started intents.
 * Session state lives in AppInfoUtil and is set before a screen is built wherever that screen
 * needs a token. The refresh field is filled from EventBus only in the one test that registers
 * this instance, and the After method unregisters it again.
 */
package com.lordadex.android.template.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.constants.HostStatus;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.spread.SpreadView;
import com.dranerel.lib.location.LocationHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanRefresh;
import com.lordadex.android.template.user.activity.LoginActivity;
import com.lordadex.android.template.user.activity.PrepayCardManageActivity;
import com.lordadex.android.template.user.activity.RegisterMemberActivity;
import com.lordadex.android.template.user.activity.RetailStoreActivity;
import com.lordadex.android.template.user.activity.ScanCodeCaptureActivity;
import com.lordadex.android.template.user.activity.SetPayPwActivity;
import com.lordadex.android.template.user.activity.SettingActivity;
import com.lordadex.android.template.user.activity.StoreDetailActivity;
import com.lordadex.android.template.user.activity.TemplateFavouriteBrandOrProActivity;
import com.lordadex.android.template.user.activity.TemplateLogisticsAssistantActivity;
import com.lordadex.android.template.user.activity.TemplateMessageCentreActivity;
import com.lordadex.android.template.user.activity.UnregisterActivity;
import com.lordadex.android.template.user.activity.UserCertificateActivity;
import com.lordadex.android.template.user.activity.UserCouponBarCodeZoomActivity;
import com.lordadex.android.template.user.activity.UserCertificateModifyActivity;
import com.lordadex.android.template.user.activity.UserCouponMainActivity;
import com.lordadex.android.template.user.activity.UserInfoActivity;
import com.lordadex.android.template.user.activity.VIPCardBindingActivity;
import com.lordadex.android.template.user.activity.VIPCardIntegralRecordActivity;
import com.lordadex.android.template.user.activity.VIPCardManageActivity;
import com.lordadex.android.template.user.fragment.OfflineCouponView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import backend.BackendRule;
import de.greenrobot.event.EventBus;

/**
 * 商城用户的页面：登录、设置、编辑资料、注册会员、支付密码、注销、实名认证、我的优惠券、
 * 会员卡（绑定、积分记录）、消息中心和物流助手、扫一扫、门店
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * Each test gets the rule's fake server; server.last(path) returns null until that path has
     * been requested, and server.answer sets a canned reply, so it is called before the screen is
     * built for its first load to see it.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Last BeanRefresh posted on the default bus while this instance is registered; it stays null
     * in every other test.
     */
    private BeanRefresh refresh;

    /**
     * Public and named onEvent so the bus finds it as a subscriber method; it receives events only
     * after register(this).
     */
    public void onEvent(BeanRefresh event) {
        refresh = event;
    }

    /**
     * Runs after every test, whether or not that test registered this instance.
     */
    @After
    public void unregister() {
        // Unregistering keeps this instance from collecting refresh events posted during later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Intent aimed at the given screen from the application context, so extras can be chained onto
     * it before buildActivity.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText; the text
     * is returned as a plain String for equality checks.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text with no key events; the screens under test read their fields only when a
     * button is clicked, so this is enough to fill a form.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    @Test
    public void passwordLoginStoresTheSessionAndPostsARefresh() {
        // Registration comes before the login so the refresh posted on success lands in the
        // refresh field.
        EventBus.getDefault().register(this);
        // The finish entry flag makes the expected outcome a finished screen with RESULT_OK rather
        // than a new screen started.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class)
                .putExtra(LoginActivity.ENTER_FLAG_KEY, LoginActivity.ENTER_FROM_FINISH_VALUE)).setup().get();
        type(activity, R.id.pwdPhoneET, "13800001234");
        // Switching to code login carries the phone typed on the password form over to the code
        // form; the back button then returns to the password form.
        activity.findViewById(R.id.codeLoginTV).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.codeLoginLL).getVisibility());
        assertEquals("13800001234", text(activity, R.id.codePhoneET));
        activity.findViewById(R.id.backBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passwordLoginLL).getVisibility());

        // With the password still empty the click stops at the check: a toast appears and
        // assertNull proves no login request went out.
        activity.findViewById(R.id.pwdLoginBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("app/api/v1/user/login"));
        type(activity, R.id.pwdET, "abc12345");
        activity.findViewById(R.id.pwdLoginBtn).performClick();
        // The session values below are read only once the screen is finishing, after the login
        // reply has been handled.
        backend.await(activity::isFinishing);
        assertEquals("tk-5f3a9c", AppInfoUtil.getXToken());
        assertEquals("10086", AppInfoUtil.getUin());
        assertTrue(refresh != null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void settingSwitchesTheHostAndLogsOut() {
        // A stored token makes the screen treat the user as logged in, which is why the logout
        // view is expected to be visible.
        AppInfoUtil.setXToken("tk-1");
        AppInfoUtil.setHostStatus(HostStatus.RELEASE);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                intent(SettingActivity.class).putExtra(SettingActivity.PHONE_EXTRA_KEY, "13800001234")).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoutView).getVisibility());
        Spinner hosts = activity.findViewById(R.id.selectSP);
        // The listener is called directly instead of through a touch; position 1 selects DEBUG and
        // position 0 selects RELEASE, so the second call checks the switch can go back.
        hosts.getOnItemSelectedListener().onItemSelected(hosts, null, 1, 1);
        assertEquals(HostStatus.DEBUG, AppInfoUtil.getHostStatus());
        hosts.getOnItemSelectedListener().onItemSelected(hosts, null, 0, 0);
        assertEquals(HostStatus.RELEASE, AppInfoUtil.getHostStatus());

        // Logout clears the session, which isLogin then reports as false, and starts LoginActivity
        // before the screen finishes.
        activity.findViewById(R.id.logoutView).performClick();
        backend.await(activity::isFinishing);
        assertTrue(!AppInfoUtil.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The favourite brands tab, once its two brands have come. */
    private TemplateFavouriteBrandOrProActivity openFavouriteBrands() {
        // The favourites screen is opened with a token already stored.
        AppInfoUtil.setXToken("tk-1");
        TemplateFavouriteBrandOrProActivity activity = Robolectric.buildActivity(TemplateFavouriteBrandOrProActivity.class,
                intent(TemplateFavouriteBrandOrProActivity.class)).setup().get();
        ((ViewPager) activity.findViewById(R.id.tabVP)).setCurrentItem(1);
        // The brand list is the RecyclerView inside SpreadView on tab 1; returning only after two
        // items are bound lets callers address positions 0 and 1.
        RecyclerView brands = ((SpreadView) activity.findViewById(R.id.spreadView)).getRecyclerView();
        backend.await(() -> brands.getAdapter().getItemCount() == 2);
        return activity;
    }

    @Test
    public void favouriteBrandsCancelTheSelectedBrandsTogether() {
        TemplateFavouriteBrandOrProActivity activity = openFavouriteBrands();
        RecyclerView brands = ((SpreadView) activity.findViewById(R.id.spreadView)).getRecyclerView();

        // Turns on selection mode so a row click selects the brand instead of opening it.
        activity.findViewById(R.id.deleteFocusBrandTV).performClick();
        // RecyclerView creates view holders only after measure and layout; a 480 by 2000 box is
        // tall enough to hold both rows, so position 1 has a holder to click.
        brands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        brands.layout(0, 0, 480, 2000);
        // Only the second brand is selected, so the cancel request must carry that one id alone.
        brands.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brandItemRL).performClick();
        activity.findViewById(R.id.cancelTV).performClick();
        // Confirms through the positive button of the shared common dialog; the request is sent
        // only after this.
        ShadowDialog.getLatestDialog().findViewById(com.dranerel.commonbusinesslib.R.id.common_dialog_positive).performClick();
        backend.await(() -> backend.server.last("app/api/v1/collect/cancelBrand") != null);
        // Exact body check: one selected brand gives a JSON array with a single id, here 302 for
        // position 1.
        assertEquals("{\"brandId\":[302]}", backend.server.last("app/api/v1/collect/cancelBrand").body);
    }

    @Test
    public void favouriteBrandsAskForTheNextPageAtTheListEnd() {
        // Reuses the two-brand setup; the first page has already been requested when it returns.
        RecyclerView brands = ((SpreadView) openFavouriteBrands().findViewById(R.id.spreadView)).getRecyclerView();

        // scrolling to the list end asks for the brands after the two
        brands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        // A 60-pixel tall viewport shows only part of the list, so a scroll is needed to reach its
        // end.
        brands.layout(0, 0, 480, 60);
        // Scrolling 2000 pixels overshoots the content and stops at the last row, which triggers
        // loading more.
        brands.scrollBy(0, 2000);
        // The next page starts at 2, the number of brands already loaded, so the offset equals the
        // count shown so far.
        backend.await(() -> backend.server.last("app/api/v1/collect/brandList").body.contains("\"startNum\":2"));
    }

    @Test
    public void deletingASecondPrepayCardSendsThatCardsNumber() {
        // A token is stored before the card screen loads its list.
        AppInfoUtil.setXToken("tk-1");
        // Built without an intent, since this screen reads no extras here.
        PrepayCardManageActivity activity = Robolectric.buildActivity(PrepayCardManageActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.productGV);
        // The grid's adapter is a wrapper, so the wrapped adapter is taken to count and address
        // cards by their own positions.
        ListAdapter cards = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        // Both cards must be loaded before rows 0 and 1 can be inflated below.
        backend.await(() -> cards.getCount() == 2);

        // getView with a null convertView inflates a fresh row bound to position 0; its delete
        // link opens the confirm dialog.
        cards.getView(0, null, grid).findViewById(R.id.delTV).performClick();
        // On this dialog the negative button is the one that confirms the delete, as the request
        // that follows shows.
        ShadowDialog.getLatestDialog().findViewById(com.dranerel.commonbusinesslib.R.id.common_dialog_negative).performClick();
        backend.await(() -> backend.server.last("app/api/v1/prepaycard/delete") != null);
        // The delete body is form-encoded, carrying just the card number of the row clicked.
        assertEquals("cardNo=PC8800001", backend.server.last("app/api/v1/prepaycard/delete").body);

        // The second row's delete must send its own number, not the first card's again.
        cards.getView(1, null, grid).findViewById(R.id.delTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.dranerel.commonbusinesslib.R.id.common_dialog_negative).performClick();
        // last() only returns the latest request, so waiting for a count of two ensures the second
        // delete has arrived before its body is read.
        backend.await(() -> backend.server.received().stream().filter(r -> r.path.endsWith("prepaycard/delete")).count() == 2);
        // The latest delete carries the second card's number.
        assertEquals("cardNo=PC8800002", backend.server.last("app/api/v1/prepaycard/delete").body);
    }

    @Test
    public void myCouponsListTheAppCouponsAndExchangeACode() {
        // Built with no token stored and no intent.
        UserCouponMainActivity activity = Robolectric.buildActivity(UserCouponMainActivity.class).setup().get();
        // The list is looked up inside the condition on each try and null-checked, since the tab's
        // view and adapter may not exist yet.
        backend.await(() -> {
            ListView list = activity.findViewById(R.id.couponLV);
            return list != null && list.getAdapter() != null
                    && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
        });
        // The first tab's load asks for coupons with couponStatus 1.
        assertTrue(backend.server.last("app/api/v1/coupon/userCoupons").body.contains("\"couponStatus\":1"));

        // An exchange code is typed, then sent by the exchange button.
        type(activity, R.id.inputExchangeCodeET, "EX2024");
        activity.findViewById(R.id.exchageBtnTV).performClick();
        // The success toast names the coupon that the exchange reply put into the account.
        backend.await(() -> "兑换成功，满99减10元券已放入账户".equals(ShadowToast.getTextOfLatestToast()));
        // The request body carries the typed code under exCode.
        assertTrue(backend.server.last("app/api/v1/coupon/exchange").body.contains("\"exCode\":\"EX2024\""));
    }

    @Test
    public void anOfflineCouponOpensItsBarcode() {
        // The offline tab is page 1 of the pager.
        UserCouponMainActivity activity = Robolectric.buildActivity(UserCouponMainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Both tabs use the couponLV id, so the list is taken from the OfflineCouponView
        // fragment's own view to get the offline list.
        ListView list = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OfflineCouponView)
                .findFirst().get().getView().findViewById(R.id.couponLV);
        // Header and footer rows are subtracted, so a count of 2 means two coupon rows.
        backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        // the second coupon is a barcode coupon (isQrCode 0)
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.couponRL).performClick();
        // The row at header count plus 1 is the second coupon; clicking it starts the barcode zoom
        // screen.
        Intent barcode = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCouponBarCodeZoomActivity.class.getName(), barcode.getComponent().getClassName());
        // The zoom screen gets the coupon's code through EXTRA_CODE.
        assertEquals("TD00000202", barcode.getStringExtra(UserCouponBarCodeZoomActivity.EXTRA_CODE));
    }

    @Test
    public void vipCardShowsTheBoundCardAndItsPointRecords() {
        // Built with no intent; the card details come from the backend.
        VIPCardManageActivity activity = Robolectric.buildActivity(VIPCardManageActivity.class).setup().get();
        // Waits on the card number, the first field filled once the card reply is shown.
        backend.await(() -> text(activity, R.id.cardNOTV).contains("VIP6688001234"));
        assertEquals("1280", text(activity, R.id.integralTV));
        assertEquals("有效期至：2026年12月31日", text(activity, R.id.deadlineTV));
        // The bound-card panel is visible only when a card was returned.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hasCardRL).getVisibility());

        // Opening the records passes the shown card number on as EXTRA_CARD_NO.
        activity.findViewById(R.id.recordTV).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("VIP6688001234", next.getStringExtra(VIPCardIntegralRecordActivity.EXTRA_CARD_NO));
        // The records screen is built from the very intent the card screen started, so it gets the
        // same extras.
        VIPCardIntegralRecordActivity records = Robolectric.buildActivity(VIPCardIntegralRecordActivity.class, next).setup().get();
        RecyclerView list = records.findViewById(R.id.recordRV);
        // Waits for both the points header and at least two records, since they may come from
        // separate replies.
        backend.await(() -> "可用积分：1280".equals(text(records, R.id.integralTV)) && list.getAdapter().getItemCount() >= 2);
        // The month header of the first record group.
        assertEquals("2024年04月", text(records, R.id.recordTimeTV));

        // the back arrow leaves with the card shown, as the back key does
        activity.findViewById(R.id.backIV).performClick();
        // The back arrow finishes the card screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void messageCentreShowsTheLatestNewsAndOpensTheLogistics() {
        // Built with no intent; the latest messages come from the backend.
        TemplateMessageCentreActivity activity = Robolectric.buildActivity(TemplateMessageCentreActivity.class).setup().get();
        // The logistics row shows its newest message once loaded.
        backend.await(() -> "您的订单已发货，正在运输中".equals(text(activity, R.id.logisticsContentTV)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logisticsTagIV).getVisibility());
        // INVISIBLE rather than GONE keeps the property row's tag space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.propertyTagIV).getVisibility());

        // Tapping the logistics row starts the logistics assistant, which is built from that
        // started intent.
        activity.findViewById(R.id.logisticsRL).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        TemplateLogisticsAssistantActivity logistics = Robolectric.buildActivity(TemplateLogisticsAssistantActivity.class, next).setup().get();
        RecyclerView list = logistics.findViewById(R.id.dataRV);
        // Once two or more items are bound, the empty-list text must be GONE.
        backend.await(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(View.GONE, logistics.findViewById(R.id.noDataTV).getVisibility());
    }

    @Test
    public void scannedProductCodeOpensTheProductAndACouponLinkIsClaimed() {
        // The ringer is set to silent before the capture screen is built.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Built with no intent; decoding is driven directly below rather than by a camera.
        ScanCodeCaptureActivity activity = Robolectric.buildActivity(ScanCodeCaptureActivity.class).setup().get();

        // An EAN-13 result is fed straight into handleDecode; the screen looks the code up as a
        // product.
        activity.handleDecode(new Result("6901234567892", null, null, BarcodeFormat.EAN_13), null);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The lookup sends the scanned code as a query parameter.
        assertEquals("code=6901234567892", backend.server.last("app/api/v1/product/queryByCode").query);
        // The product screen is started with the item code from the lookup reply.
        assertEquals("P100201", shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_ITEM_CODE"));

        // A QR result holding a coupon channel link on the local fake server makes the screen
        // claim that coupon instead of looking up a product.
        activity.handleDecode(new Result("http://127.0.0.1:18080/api/b2c/coupon/getCouponByChannel?id=9", null, null,
                BarcodeFormat.QR_CODE), null);
        // The claim finishes the screen and leaves the success toast.
        backend.await(activity::isFinishing);
        assertEquals("领取成功，优惠券已放入账户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userInfoShowsTheProfileAndSavesTheEditedNickname() {
        // The profile is loaded from the backend on open.
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The nickname field filled with the loaded name marks the profile as shown.
        backend.await(() -> "小明".equals(text(activity, R.id.userNameET)));
        // Gender and constellation are shown as readable words.
        assertEquals("男", text(activity, R.id.sex_text));
        assertEquals("白羊座", text(activity, R.id.userConstellationTV));

        // Only the nickname is changed before saving.
        type(activity, R.id.userNameET, "小明同学");
        activity.findViewById(R.id.saveBtn).performClick();
        backend.await(activity::isFinishing);
        String body = backend.server.last("app/api/v1/user/updateUserInfo").body;
        // The saved body carries the edited nickname.
        assertTrue(body.contains("\"nickName\":\"小明同学\""));
        // The gender shown as 男 is sent back as M.
        assertTrue(body.contains("\"sex\":\"M\""));
    }

    @Test
    public void userInfoRejectsABadEmailAndReportsAFailedAvatarUpload() throws Exception {
        // The image token request is answered with 500 before the screen is built, so any upload
        // fails at that first step.
        backend.server.answer("app/api/v1/upload/imageToken", 500, "{\"code\":500}");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        backend.await(() -> "小明".equals(text(activity, R.id.userNameET)));

        // An address with no valid email form blocks the save at the check.
        type(activity, R.id.userEmailET, "not-an-email");
        activity.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        // assertNull proves the bad email sent no update request.
        assertNull(backend.server.last("app/api/v1/user/updateUserInfo"));

        // An empty temporary file is enough, since the upload fails on the token request before
        // any image is sent.
        File picture = File.createTempFile("avatar", ".jpg");
        // onImageSelected is called directly with the file path, skipping the pick dialog.
        activity.onImageSelected(picture.getAbsolutePath());
        // The failure shows as a toast.
        backend.await(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks a photo for the avatar from the gallery, as the avatar's pick dialog asks for it. */
    private static void pickAvatar(UserInfoActivity activity, byte[] photo) {
        // A fixed content URI is given these bytes in the shadow resolver, so reading the picked
        // image yields exactly this photo.
        Uri image = Uri.parse("content://media/external/images/media/8");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(photo));
        // Tapping the avatar opens the pick dialog.
        activity.findViewById(R.id.avatorIV).performClick();
        // advance(0) is called so the dialog is showing before it is looked up.
        BackendRule.advance(0);
        // Item 1 of the dialog is the gallery choice, which starts a pick for result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The pick intent is taken from the started-for-result queue to answer it.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result returns RESULT_OK with the registered URI, as a gallery would.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
    }

    @Test
    public void aPickedAvatarGoesToTheStorageAndTheUrlOfItsKeyIsSaved() throws Exception {
        // The screen waits for the profile before the avatar is picked.
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent(UserInfoActivity.class)).setup().get();
        backend.await(() -> "小明".equals(text(activity, R.id.userNameET)));
        // The bytes begin with the JPEG start marker, followed by a few body bytes.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 7, 8, 9};
        // Picking starts the upload; the profile update follows once the upload succeeds.
        pickAvatar(activity, photo);

        backend.await(() -> backend.server.last("app/api/v1/user/updateUserInfo") != null);
        // The body is JSON, so the new image URL is read from headImgUrl.
        String url = new JSONObject(backend.server.last("app/api/v1/user/updateUserInfo").body).getString("headImgUrl");
        // The URL points into the fake server's image store; the URL itself is the failure
        // message.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/img/"));
        // Fetching the URL back and comparing bytes proves the photo itself was stored under that
        // key.
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(photo, stored.readAllBytes());
        }
        // The success toast comes after the update request.
        backend.await(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedAvatarUploadSavesNothing() throws Exception {
        // The server answers 401 with an expired-token error, set before the screen is built.
        backend.server.answer("", 401, "{\"error\":\"expired token\"}");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent(UserInfoActivity.class)).setup().get();
        backend.await(() -> "小明".equals(text(activity, R.id.userNameET)));
        // A picked photo starts an upload under the refused answer.
        pickAvatar(activity, new byte[]{(byte) 0xFF, (byte) 0xD8, 1});

        // The upload failure shows the same retry toast as a failed token request.
        backend.await(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // No profile update is sent after a failed upload.
        assertNull(backend.server.last("app/api/v1/user/updateUserInfo"));
    }

    @Test
    public void registerMemberChecksTheFieldsInOrderThenRegisters() {
        // The register type extra is passed under the TYPE key.
        RegisterMemberActivity activity = Robolectric.buildActivity(RegisterMemberActivity.class,
                intent(RegisterMemberActivity.class).putExtra("TYPE", RegisterMemberActivity.TYPE_REGISTER)).setup().get();
        // The phone field is filled from the backend once the screen loads.
        backend.await(() -> "13800001234".equals(text(activity, R.id.phoneET)));

        // With every field empty the first check is the real name, so its toast comes first.
        activity.findViewById(R.id.finishBtn).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.nameET, "张小明");
        type(activity, R.id.sexET, "男");
        type(activity, R.id.idCardET, "110101199003251239");
        // Name and gender pass, so the ID number is checked next.
        activity.findViewById(R.id.finishBtn).performClick();
        // A number differing only in its last digit from the accepted one is rejected.
        assertEquals("身份证号不正确", ShadowToast.getTextOfLatestToast());
        // assertNull proves no register request was sent while a check failed.
        assertNull(backend.server.last("app/api/v1/vip/register"));

        type(activity, R.id.idCardET, "110101199003251234");
        activity.findViewById(R.id.finishBtn).performClick();
        // A valid form sends the register request and finishes the screen.
        backend.await(activity::isFinishing);
        String body = backend.server.last("app/api/v1/vip/register").body;
        // The gender typed as 男 is sent as 0.
        assertTrue(body.contains("\"sex\":0"));
        assertTrue(body.contains("\"idcard\":\"110101199003251234\""));
        // The screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void payPasswordNeedsACodeAndSixCharactersBeforeItIsSet() {
        // The phone is taken from the extra_phone extra and shown as is.
        SetPayPwActivity activity = Robolectric.buildActivity(SetPayPwActivity.class,
                intent(SetPayPwActivity.class).putExtra("extra_phone", "13800001234")).setup().get();
        assertEquals("13800001234", text(activity, R.id.phoneTV));

        // With no verification code the code check fires first, even with a valid password.
        type(activity, R.id.inputPwdET, "abc12345");
        activity.findViewById(R.id.commitBtn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.inputVCodeET, "6688");
        // Five characters fail the six-character minimum.
        type(activity, R.id.inputPwdET, "abc12");
        activity.findViewById(R.id.commitBtn).performClick();
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // assertNull proves neither failed check sent a request.
        assertNull(backend.server.last("app/api/v1/user/payPassword/set"));

        type(activity, R.id.inputPwdET, "abc12345");
        activity.findViewById(R.id.commitBtn).performClick();
        // Eight characters pass; the request is sent and the screen finishes.
        backend.await(activity::isFinishing);
        // The password is sent as typed.
        assertTrue(backend.server.last("app/api/v1/user/payPassword/set").body.contains("\"payPassword\":\"abc12345\""));
    }

    @Test
    public void unregisterNeedsTheAccountsPhoneAndClearsTheSession() {
        // A token is stored so there is a session to clear.
        AppInfoUtil.setXToken("tk-1");
        UnregisterActivity activity = Robolectric.buildActivity(UnregisterActivity.class,
                intent(UnregisterActivity.class).putExtra("extra_phone", "13800001234")).setup().get();
        // Going on to unregister hides the tips panel.
        activity.findViewById(R.id.tv_go_unregister).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tips).getVisibility());

        // The typed phone is compared with the account's phone; 5678 does not match its last four
        // digits, 1234.
        type(activity, R.id.inputPhoneET, "5678");
        type(activity, R.id.inputCodeET, "8888");
        activity.findViewById(R.id.confirmBtn).performClick();
        // The mismatch is caught before any request is sent.
        assertEquals("手机号与当前账号不符", ShadowToast.getTextOfLatestToast());

        // 1234 matches the last four digits of the extra_phone value, so the request goes out.
        type(activity, R.id.inputPhoneET, "1234");
        activity.findViewById(R.id.confirmBtn).performClick();
        backend.await(activity::isFinishing);
        // The typed code is sent under verify.
        assertTrue(backend.server.last("app/api/v1/user/unregister").body.contains("\"verify\":\"8888\""));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        // The session is cleared once the account is unregistered.
        assertTrue(!AppInfoUtil.isLogin());
    }

    @Test
    public void certificateShowsMaskedInfoAndOpensTheDetailsToView() {
        // Built with no intent; the certificate info comes from the backend.
        UserCertificateActivity activity = Robolectric.buildActivity(UserCertificateActivity.class).setup().get();
        // A non-empty name marks the info as loaded.
        backend.await(() -> text(activity, R.id.tvName).length() > 0);
        // The name keeps only its last character, the rest masked.
        assertEquals("姓名：**明", text(activity, R.id.tvName));
        // The 18-digit ID keeps its first 4 and last 4 digits, with 10 asterisks between them.
        assertEquals("身份证号码：1101**********1234", text(activity, R.id.tvIdNum));
        // With a certificate present the button reads view details.
        assertEquals("查看详情", text(activity, R.id.btnConfirm));

        activity.findViewById(R.id.btnConfirm).performClick();
        // The details screen is started for result with TYPE_VIEW.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UserCertificateModifyActivity.TYPE_VIEW, next.getIntExtra("EXTRA_TYPE", -1));
        UserCertificateModifyActivity details = Robolectric.buildActivity(UserCertificateModifyActivity.class, next).setup().get();
        // In view mode the front image shows and the save button is GONE, so nothing can be
        // edited.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivFront).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void vipCardBindingSendsTheFilledCard() {
        // Built with no intent; opening the screen fetches an image code.
        VIPCardBindingActivity activity = Robolectric.buildActivity(VIPCardBindingActivity.class).setup().get();
        backend.await(() -> backend.server.last("app/api/v1/user/imageCode") != null);

        // With every field empty the first check is the cardholder name.
        activity.findViewById(R.id.bindingBtnTV).performClick();
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        // Every field the bind needs is filled.
        type(activity, R.id.userET, "张小明");
        type(activity, R.id.cardNOET, "VIP6688001234");
        type(activity, R.id.phoneTV, "13800001234");
        type(activity, R.id.imageCodeET, "x7k2");
        type(activity, R.id.vcodeET, "6688");
        activity.findViewById(R.id.bindingBtnTV).performClick();
        backend.await(activity::isFinishing);
        String body = backend.server.last("app/api/v1/vipcard/bind").body;
        // The bind body is form-encoded with the card number and phone.
        assertTrue(body.contains("cardNo=VIP6688001234"));
        assertTrue(body.contains("phone=13800001234"));
        // Success leaves a toast and finishes the screen.
        assertEquals("会员卡绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyStoresListByDistanceAndOpenTheStoreDetail() {
        // A fixed last-known location makes the store request carry these coordinates.
        LocationHelper.setLastKnownLocation(new LocationHelper.SimpleLocation(31.86, 117.28));
        // try and finally ensure the location is cleared even when an assertion fails.
        try {
            RetailStoreActivity activity = Robolectric.buildActivity(RetailStoreActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycleView);
            backend.await(() -> list.getAdapter().getItemCount() == 2);
            // The request carries the set longitude.
            assertTrue(backend.server.last("app/api/v1/store/list").query.contains("longitude=117.28"));
            // The list is measured and laid out so its first two rows exist as children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View first = list.getChildAt(0);
            // The first row shows its distance in metres and the second in kilometres.
            assertEquals("850m", ((TextView) first.findViewById(R.id.distanceTV)).getText().toString());
            assertEquals("2.35km", ((TextView) list.getChildAt(1).findViewById(R.id.distanceTV)).getText().toString());

            // Tapping a row starts the store detail with that store's name in shopName.
            first.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("人民路店", next.getStringExtra("shopName"));
            StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, next).setup().get();
            // The detail screen shows its own distance once its reply arrives.
            backend.await(() -> "1.23km".equals(text(detail, R.id.distanceTV)));
            assertEquals("08:00-22:00", text(detail, R.id.onlineTimeTV));
        } finally {
            // Cleared so later tests do not start with this location.
            LocationHelper.setLastKnownLocation(null);
        }
    }
}
