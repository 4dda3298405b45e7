/*
 * Robolectric tests of the order flow: confirming an order, the pay page and its channels, pay
 * success, the order lists and detail, logistics, comments, showing an order, orderer info and
 * pickup shops. Each test starts its screen through start, which records the controller for
 * closeScreens, with the token set by login. Most tests wait with backend.await, or the helpers
 * sent and nextStarted, for the fake server's answer or a started intent, then act and check the
 * recorded request body or the next screen. layout measures the window by hand so RecyclerView
 * rows exist before a test reads them by position.
 */
package com.lordadex.android.template.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.photopicker.utils.PhotoPickerUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.OrderUserInfo;
import com.lordadex.android.template.bean.ShopListResponse;
import com.lordadex.android.template.order.activity.AllMyOrderActivity;
import com.lordadex.android.template.order.activity.AppointShopListActivity;
import com.lordadex.android.template.order.activity.HasRewardShowOrderActivity;
import com.lordadex.android.template.order.activity.OrderAddCommentActivity;
import com.lordadex.android.template.order.activity.OrderCommentActivity;
import com.lordadex.android.template.order.activity.OrderCommentSuccessActivity;
import com.lordadex.android.template.order.activity.OrderConfirmActivity;
import com.lordadex.android.template.order.activity.OrderUserInfoActivity;
import com.lordadex.android.template.order.activity.PaySuccessActivity;
import com.lordadex.android.template.order.activity.TemplateOrderDetailActivity;
import com.lordadex.android.template.order.activity.TemplateOrderListNewActivity;
import com.lordadex.android.template.order.activity.TemplateOrderLogisticsActivity;
import com.lordadex.android.template.order.activity.TemplatePayFromOrderActivity;
import com.lordadex.android.template.order.view.CommentItem;
import com.lordadex.android.template.order.view.ProductCommentItem;
import com.lordadex.android.template.order.widget.CustomTabLayout;
import com.lordadex.android.template.user.activity.UserRedbagUsableActivity;

import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;
import backend.BackendServer;

/**
 * 订单页面：确认订单、支付、支付成功、订单列表与详情、物流，以及评价、订购人信息、提货门店
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    /**
     * Prefix of the order endpoints; requests outside it, such as pay and user calls, are written
     * out in full.
     */
    private static final String ORDER = "app/api/v1/order/";
    /**
     * Same value as ORDER, so API + "comment/list" is the path "app/api/v1/order/comment/list".
     */
    private static final String API = ORDER;

    @Rule
    public BackendRule backend = new BackendRule();

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Every test runs logged in with this token, set before any screen is built.
     */
    @Before
    public void login() {
        AppInfoUtil.setXToken("token-order");
    }

    /**
     * Destroys every screen start registered, including ones that finished themselves during the
     * test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Unlike the home tests' start, this does not move the clock, so any delay is left to the
     * test.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Without a measure and layout pass a RecyclerView creates no rows, and
     * findViewHolderForAdapterPosition returns null; 480 by 3000 is tall enough to bind the rows
     * these tests read.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
    }

    /**
     * peek waits without removing the intent, then get removes it, so the next call sees only
     * later starts.
     */
    private Intent nextStarted(Activity from) {
        backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Waits for the first request on the path and returns the latest one recorded for it.
     */
    private BackendServer.Received sent(String path) {
        backend.await(() -> backend.server.last(path) != null);
        return backend.server.last(path);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * buyNum 2 plus buyNum 1 is why the confirm screen reads "共3件商品".
     */
    private static Intent confirmIntent() {
        Intent intent = intent(OrderConfirmActivity.class);
        intent.putExtra(OrderConfirmActivity.CART_EXTRA,
                "[{\"productCode\":\"P1001\",\"buyNum\":2},{\"productCode\":\"P1002\",\"buyNum\":1}]");
        return intent;
    }

    /**
     * The amount is passed as the string "75.9", which the pay screen shows as ￥75.90.
     */
    private static Intent payIntent() {
        Intent intent = intent(TemplatePayFromOrderActivity.class);
        intent.putExtra(TemplatePayFromOrderActivity.EXTRA_ORDERNO, "SO202401010001");
        intent.putExtra(TemplatePayFromOrderActivity.EXTRA_PAYNO, "PN202401010001");
        intent.putExtra(TemplatePayFromOrderActivity.EXTRA_PAYAMOUNT, "75.9");
        return intent;
    }

    /**
     * The item is serialized with fastjson under "extra", the form the comment page reads back.
     */
    private static Intent addCommentIntent() {
        CommentItem item = new CommentItem();
        item.orderNo = "SO202401010003";
        item.productInfo = new ProductCommentItem();
        item.productInfo.productCode = "P1001";
        item.productInfo.productName = "有机鲜牛奶 1L";
        Intent intent = intent(OrderAddCommentActivity.class);
        intent.putExtra("extra", JSON.toJSONString(item));
        return intent;
    }

    /**
     * Walks the confirm screen from the first fee page through the prepaid card switch and
     * password check to the pay screen.
     */
    @Test
    public void confirmOrderPricesTheDefaultAddressRepricesWithThePrepaidCardAndPaysAfterThePassword() {
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, confirmIntent());
        backend.await(() -> "共3件商品".equals(text(confirm, R.id.productNumTV)));
        assertEquals("赵六", text(confirm, R.id.tv_pay_activity_user_name));
        assertEquals("￥75.90", text(confirm, R.id.tv_pay_activity_count_fee));
        assertEquals("2张可用", text(confirm, R.id.couponNumTV));
        // The default address's id 2001 must be sent with the fee page.
        assertTrue(sent(ORDER + "feePage").body.contains("\"addressId\":\"2001\""));

        // using the prepaid card asks the server for a new fee page
        confirm.findViewById(R.id.preCardSwitch).performClick();
        // last() returns the latest feePage request, so this passes only once a second request
        // with the card selected has been sent.
        backend.await(() -> backend.server.last(ORDER + "feePage").body.contains("\"isSelectedPreCard\":1"));

        // with the card in use the password is checked before the order is submitted
        confirm.findViewById(R.id.tv_pay_activity_to_pay).performClick();
        // The password dialog is the latest dialog shown after tapping pay.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_pay_password)).setText("123456");
        password.findViewById(R.id.tv_verify_confirm).performClick();
        // The verify call lives under the user path, not ORDER.
        assertTrue(sent("app/api/v1/user/payPassword/verify").body.contains("123456"));
        // The submitted order must carry both the products and the password just checked.
        String order = sent(ORDER + "submit").body;
        assertTrue(order, order.contains("\"productCode\":\"P1001\"") && order.contains("\"payPassword\":\"123456\""));

        Intent pay = nextStarted(confirm);
        assertEquals(TemplatePayFromOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The pay number and amount given to the pay screen come from the submit answer.
        assertEquals("PN202401010001", pay.getStringExtra(TemplatePayFromOrderActivity.EXTRA_PAYNO));
        assertEquals("75.9", pay.getStringExtra(TemplatePayFromOrderActivity.EXTRA_PAYAMOUNT));
    }

    @Test
    public void payTappedBeforeTheFeePageLoadsSubmitsNothing() {
        // the default address does not come, so the fee page is never asked for
        backend.server.answer("app/api/v1/address/default", 500, "{}");
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, confirmIntent());
        backend.await(() -> confirm.getString(R.string.text_network_error).equals(ShadowToast.getTextOfLatestToast()));

        confirm.findViewById(R.id.tv_pay_activity_to_pay).performClick();
        // 500 ms gives any delayed work time to run before checking that nothing was sent.
        BackendRule.advance(500);
        assertNull(backend.server.last(ORDER + "feePage"));
        assertNull(backend.server.last(ORDER + "submit"));
        // The screen stays open after the tap.
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void aRedPackTheServerMarksUnusableCannotBeTicked() {
        Intent intent = intent(UserRedbagUsableActivity.class);
        // The list carries two packs: R1 with canSelect 1 and R2 with canSelect 0, so only the
        // first row's checkbox may be clickable.
        intent.putExtra(UserRedbagUsableActivity.EXTRA_PARAM_DATA, "{\"selectedRedPackIdList\":[]}");
        intent.putExtra(UserRedbagUsableActivity.EXTRA_PARAM_LIST, "[{\"id\":\"R1\",\"canSelect\":1,\"coupon\":{\"denomination\":3,\"couponTitle\":\"3元红包\"}},"
                + "{\"id\":\"R2\",\"canSelect\":0,\"coupon\":{\"denomination\":5,\"couponTitle\":\"5元红包\"}}]");
        UserRedbagUsableActivity activity = start(UserRedbagUsableActivity.class, intent);
        layout(activity);
        RecyclerView list = activity.findViewById(R.id.dataRV);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select_item).isClickable());
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_select_item).isClickable());
    }

    @Test
    public void confirmOrderClosesWhenTheFeePageIsRefused() {
        // A 200 reply with a non-zero code closes the confirm screen and toasts the server's desc.
        backend.server.answer(ORDER + "feePage", 200, "{\"code\":500,\"desc\":\"商品已下架\"}");
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, confirmIntent());
        backend.await(confirm::isFinishing);
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPageListsThePayWaysAndRequestsTheChosenOne() {
        TemplatePayFromOrderActivity pay = start(TemplatePayFromOrderActivity.class, payIntent());
        RecyclerView ways = pay.findViewById(R.id.payRV);
        // The fake payTypes answer has seven ways.
        backend.await(() -> ways.getAdapter().getItemCount() == 7);
        assertEquals("￥75.90", text(pay, R.id.needPayTV));
        assertTrue(sent(ORDER + "payTypes").body.contains("\"payNo\":\"PN202401010001\""));

        // CMB (row 3) is chosen instead of the default WeChat
        layout(pay);
        ways.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.payItemRL).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        String body = sent("app/api/v1/pay/cmb").body;
        // Row 3 sends payChannel K to the cmb endpoint, along with the order number from the
        // intent.
        assertTrue(body, body.contains("\"payChannel\":\"K\"") && body.contains("\"orderNo\":\"SO202401010001\""));
    }

    /** Opens the pay page with the channel as its only pay way and taps pay. */
    private TemplatePayFromOrderActivity payWithTheOnlyWay(String channel) {
        // The only way is marked default, so tapping pay without choosing a row uses this channel.
        backend.server.answer(ORDER + "payTypes", 200, "{\"code\":0,\"data\":[{\"name\":\"pay\",\"channel\":\"" + channel + "\",\"isDefaultPay\":\"1\"}]}");
        TemplatePayFromOrderActivity pay = start(TemplatePayFromOrderActivity.class, payIntent());
        RecyclerView ways = pay.findViewById(R.id.payRV);
        backend.await(() -> ways.getAdapter().getItemCount() == 1);
        pay.findViewById(R.id.payBtn).performClick();
        return pay;
    }

    /**
     * Checks that the tn reaches the UnionPay control and that its cancel closes the screen with
     * the cancel toast.
     */
    @Test
    public void unionPayHandsTheTnToTheControlAndItsCancelEndsTheWait() {
        // The field is static, so it is cleared first to keep a value from an earlier test from
        // passing this one.
        UPPayAssistEx.lastOrderInfo = null;
        TemplatePayFromOrderActivity pay = payWithTheOnlyWay("2");
        backend.await(pay::isFinishing);
        assertEquals("201401010000000000000", UPPayAssistEx.lastOrderInfo);
        assertEquals(pay.getString(R.string.user_order_pay_union_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelWithoutAnSdkEndsTheWaitWithItsFailure() {
        // Channel "4" is sent to the bestpay endpoint, and the screen then closes.
        TemplatePayFromOrderActivity pay = payWithTheOnlyWay("4");
        assertTrue(sent("app/api/v1/pay/bestpay").body.contains("\"payChannel\":\"4\""));
        backend.await(pay::isFinishing);
    }

    @Test
    public void payPageClosesWithoutAPayNumberOrWhenThePayWaysAreRefused() {
        Intent noPayNo = intent(TemplatePayFromOrderActivity.class);
        noPayNo.putExtra(TemplatePayFromOrderActivity.EXTRA_ORDERNO, "SO202401010001");
        // Only create() is run, and the screen finishes there when EXTRA_PAYNO is missing; it is
        // not registered for closeScreens.
        assertTrue(Robolectric.buildActivity(TemplatePayFromOrderActivity.class, noPayNo).create().get().isFinishing());

        // A refused payTypes answer closes the pay screen and toasts its desc.
        backend.server.answer(ORDER + "payTypes", 200, "{\"code\":500,\"desc\":\"订单已关闭\"}");
        TemplatePayFromOrderActivity pay = start(TemplatePayFromOrderActivity.class, payIntent());
        backend.await(pay::isFinishing);
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paySuccessShowsThePointsAndOpensTheOrder() {
        Intent intent = intent(PaySuccessActivity.class);
        intent.putExtra(PaySuccessActivity.EXTRA_PAYNO, "SO202401010001");
        PaySuccessActivity success = start(PaySuccessActivity.class, intent);
        // a prepaid card refund is told in a dialog
        backend.await(() -> "本次获得积分76分".equals(text(success, R.id.tipTV))
                && success.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // The pay number passed in is sent in the payInfo request.
        assertTrue(sent(ORDER + "payInfo").body.contains("SO202401010001"));

        success.findViewById(R.id.orderTV).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(TemplateOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SO202401010001", detail.getStringExtra(TemplateOrderDetailActivity.EXTRA_ORDER_NO));
    }

    @Test
    public void waitingPaymentListCountsDownAndPaysAnOrder() {
        Intent intent = intent(TemplateOrderListNewActivity.class);
        // WAITPAY sets both the title and the orderStatus the list requests.
        intent.putExtra(TemplateOrderListNewActivity.EXTRA_FROM_KEY, "WAITPAY");
        TemplateOrderListNewActivity list = start(TemplateOrderListNewActivity.class, intent);
        assertEquals("待付款", text(list, R.id.titleTV));
        layout(list);
        RecyclerView orders = list.findViewById(R.id.dataRV);
        backend.await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() >= 3);
        assertTrue(sent(ORDER + "list").body.contains("\"orderStatus\":\"WAITPAY\""));

        // Laid out again because the first pass ran before any orders had arrived.
        layout(list);
        View first = orders.findViewHolderForAdapterPosition(0).itemView;
        TextView payNow = first.findViewById(R.id.PayNowTV);
        assertEquals("去支付", payNow.getText().toString());
        // The countdown text is filled in after binding, so the test waits for it rather than
        // reading it at once.
        backend.await(() -> ((TextView) first.findViewById(R.id.closeTradeTV)).getText().toString().startsWith("剩余支付时间"));
        payNow.performClick();
        Intent pay = nextStarted(list);
        assertEquals(TemplatePayFromOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("PN202401010001", pay.getStringExtra(TemplatePayFromOrderActivity.EXTRA_PAYNO));
    }

    @Test
    public void allOrdersSwitchesTheStatusTab() {
        AllMyOrderActivity all = start(AllMyOrderActivity.class, intent(AllMyOrderActivity.class));
        layout(all);
        backend.await(() -> backend.server.last(ORDER + "list") != null);
        CustomTabLayout tabs = all.findViewById(R.id.custom_tab);
        // Tab 1 requests the list with orderStatus wait_pay.
        tabs.getChildAt(1).performClick();
        backend.await(() -> backend.server.received().stream()
                .anyMatch(r -> r.path.equals(ORDER + "list") && r.body.contains("\"orderStatus\":\"wait_pay\"")));
    }

    @Test
    public void orderDetailShowsTheUnpaidOrderAndCancelsItAfterConfirming() {
        Intent intent = intent(TemplateOrderDetailActivity.class);
        intent.putExtra(TemplateOrderDetailActivity.EXTRA_ORDER_NO, "SO202401010001");
        TemplateOrderDetailActivity detail = start(TemplateOrderDetailActivity.class, intent);
        backend.await(() -> detail.findViewById(R.id.noPayView).getVisibility() == View.VISIBLE);
        assertEquals("赵六", text(detail, R.id.detailNameTV));
        assertEquals("天津市天津市和平区南京路100号", text(detail, R.id.orderAddressTV));
        assertEquals("应付款：￥75.90", text(detail, R.id.handleTimeTV));
        backend.await(() -> text(detail, R.id.countTimeView).startsWith("请在"));

        detail.findViewById(R.id.cancelOrderTV).performClick();
        // Cancel asks first; the test confirms through the dialog's positive button.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        dialog.getPositiveButton().performClick();
        assertTrue(sent(ORDER + "cancel").body.contains("\"orderNo\":\"SO202401010001\""));
        // A second detail request shows the screen reloads the order after cancelling.
        backend.await(() -> backend.server.received().stream().filter(r -> r.path.equals(ORDER + "detail")).count() >= 2);
    }

    @Test
    public void logisticsSwitchesBetweenPackages() {
        Intent intent = intent(TemplateOrderLogisticsActivity.class);
        intent.putExtra(TemplateOrderLogisticsActivity.EXTRA_ORDER_NO, "PK00021");
        TemplateOrderLogisticsActivity logistics = start(TemplateOrderLogisticsActivity.class, intent);
        backend.await(() -> "顺丰速运".equals(text(logistics, R.id.logisticsTypeTV)));
        assertTrue(sent(ORDER + "logistics").query.contains("orderNo=PK00021"));
        RecyclerView packages = logistics.findViewById(R.id.pkgSwitchList);
        assertEquals(View.VISIBLE, packages.getVisibility());

        layout(logistics);
        // Tapping the second package must switch the carrier text to that package's.
        packages.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("中通快递", text(logistics, R.id.logisticsTypeTV));
    }

    @Test
    public void commentCenterCountsBothTabsAndAnUncommentedProductOpensTheCommentPage() {
        OrderCommentActivity center = start(OrderCommentActivity.class, intent(OrderCommentActivity.class));
        layout(center);
        CustomTabLayout tabs = center.findViewById(R.id.custom_tab);
        // Both tab titles carry counts, each filled from its own request.
        backend.await(() -> "待评价(2)".equals(text(tabs.getChildAt(0), R.id.textTV))
                && "已评价(2)".equals(text(tabs.getChildAt(1), R.id.textTV)));
        // The uncommented list is asked for with isComment 0 and the commented list with isComment
        // 1.
        assertTrue(sent(API + "comment/uncommentList").body.contains("\"isComment\":0"));
        assertTrue(sent(API + "comment/list").body.contains("\"isComment\":1"));

        RecyclerView list = center.findViewById(R.id.dataRV);
        backend.await(() -> list.getAdapter().getItemCount() == 2);
        layout(center);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.to_comment).performClick();
        Intent toComment = nextStarted(center);
        assertEquals(OrderAddCommentActivity.class.getName(), toComment.getComponent().getClassName());

        // the uncommented item is read back as the comment page's CommentItem
        OrderAddCommentActivity add = start(OrderAddCommentActivity.class, toComment);
        assertEquals("有机鲜牛奶 1L", text(add.getWindow().getDecorView(), R.id.item_title));
    }

    @Test
    public void commentShorterThanTenCharactersIsNotSentAndALongerOneIsPublished() {
        OrderAddCommentActivity add = start(OrderAddCommentActivity.class, addCommentIntent());
        EditText content = add.findViewById(R.id.et_content);
        // Three characters fall short of the ten required, so only the toast appears and nothing
        // is sent.
        content.setText("太短了");
        add.findViewById(R.id.tv_commit).performClick();
        assertEquals("评论必须输入10个文字以上", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last(API + "comment/add"));

        content.setText("牛奶很新鲜，包装完好，送货也快。");
        // Ticking the checkbox makes the comment anonymous, sent as isAnonymous 1.
        add.findViewById(R.id.cb_select_item).performClick();
        add.findViewById(R.id.tv_commit).performClick();
        String body = sent(API + "comment/add").body;
        assertTrue(body, body.contains("\"productCode\":\"P1001\"") && body.contains("\"orderNo\":\"SO202401010003\""));
        assertTrue(body, body.contains("\"isAnonymous\":1"));
        Intent success = nextStarted(add);
        assertEquals(OrderCommentSuccessActivity.class.getName(), success.getComponent().getClassName());
        // After publishing, the page opens the success screen and closes itself.
        assertTrue(add.isFinishing());
    }

    @Test
    public void showOrderSendsTheTextAndTheUploadedPhotosButNoEmptyText() throws Exception {
        HasRewardShowOrderActivity show = start(HasRewardShowOrderActivity.class, intent(HasRewardShowOrderActivity.class));
        // 选一张照片：压缩后上传，服务器返回的地址留着提交
        File photo = File.createTempFile("show", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView grid = show.findViewById(R.id.grid);
        // The grid's last cell is tapped to pick photos; advance(0) runs posted tasks so the
        // picker's start-for-result is queued before it is read.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        BackendRule.advance(0);
        Intent pick = shadowOf(show).getNextStartedActivityForResult().intent;
        // The picked path is handed back as the picker's result, which starts the upload.
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(PhotoPickerUtils.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(photo.getPath()))));
        // Two cells once the upload has finished.
        backend.await(() -> grid.getAdapter().getCount() == 2);

        show.findViewById(R.id.tv_commit_product).performClick();
        // With photos but no text, the screen toasts and sends no feedback.
        assertEquals("请输入晒单内容", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("app/api/v1/product/feedback"));

        ((EditText) show.findViewById(R.id.et_message)).setText("宝贝很好，和图片一样");
        show.findViewById(R.id.tv_commit_product).performClick();
        String body = sent("app/api/v1/product/feedback").body;
        // The body must carry the text and the address the server returned for the upload.
        assertTrue(body, body.contains("宝贝很好，和图片一样") && body.contains("http://127.0.0.1:18080/img/upload_1.png"));
        backend.await(show::isFinishing);
    }

    @Test
    public void aRefusedCommentKeepsThePageOpen() {
        // A 200 reply with a non-zero code counts as a refused comment.
        backend.server.answer(API + "comment/add", 200, "{\"code\":500,\"desc\":\"评价失败\"}");
        OrderAddCommentActivity add = start(OrderAddCommentActivity.class, addCommentIntent());
        ((EditText) add.findViewById(R.id.et_content)).setText("牛奶很新鲜，包装完好，送货也快。");
        add.findViewById(R.id.tv_commit).performClick();
        backend.await(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the loading view is hidden, the page stays open and nothing new is
        // started.
        assertEquals(View.GONE, add.findViewById(R.id.loading_view).getVisibility());
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).peekNextStartedActivity());
    }

    @Test
    public void ordererInfoCanBeCommittedOnlyWithNameIdAndStatement() {
        OrderUserInfo info = new OrderUserInfo();
        // A history entry with status "1" makes the history list visible.
        OrderUserInfo.OrderHistory failed = new OrderUserInfo.OrderHistory();
        failed.status = "1";
        failed.ordererRealName = "张三";
        failed.ordererIdCard = "120101199001011234";
        info.historyList = new ArrayList<>(Arrays.asList(failed));
        Intent intent = intent(OrderUserInfoActivity.class);
        intent.putExtra("extra_data", info);
        intent.putExtra("extra_pay_type", "支付宝");
        intent.putExtra("extra_oms_code", "PK00011");
        OrderUserInfoActivity screen = start(OrderUserInfoActivity.class, intent);

        assertEquals("支付方式：支付宝", text(screen.getWindow().getDecorView(), R.id.tvPayType));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.historyRecycleList).getVisibility());
        View commit = screen.findViewById(R.id.btnCommit);
        ((EditText) screen.findViewById(R.id.edtName)).setText("李四");
        ((EditText) screen.findViewById(R.id.edtIdNum)).setText("120101199202021234");
        // Name and id number alone leave commit disabled; ticking the statement enables it.
        assertFalse(commit.isEnabled());
        screen.findViewById(R.id.cbStatementCheck).performClick();
        assertTrue(commit.isEnabled());

        commit.performClick();
        String body = sent(API + "ordererInfo").body;
        // The oms code extra is sent as orderPackageCode together with the new name.
        assertTrue(body, body.contains("\"orderPackageCode\":\"PK00011\"") && body.contains("李四"));
        backend.await(screen::isFinishing);
    }

    @Test
    public void pickupShopListReturnsTheTappedShopAndClosesWithoutShops() {
        ShopListResponse.InnerData data = new ShopListResponse.InnerData();
        // Shops are passed as plain names; the tapped one returns as EXTRA_SHOP with RESULT_OK.
        data.shopList = Arrays.asList("和平路店", "南京路店");
        Intent intent = intent(AppointShopListActivity.class);
        intent.putExtra("param", data);
        AppointShopListActivity list = start(AppointShopListActivity.class, intent);
        layout(list);
        RecyclerView shops = list.findViewById(R.id.shop_list);
        shops.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("南京路店", shadowOf(list).getResultIntent().getStringExtra(AppointShopListActivity.EXTRA_SHOP));
        assertTrue(list.isFinishing());

        // Without the param extra there are no shops, and the screen finishes at once.
        AppointShopListActivity empty = start(AppointShopListActivity.class, intent(AppointShopListActivity.class));
        assertTrue(empty.isFinishing());
    }
}
