package com.lordadex.android.template.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.lordadex.android.R;
import com.lordadex.android.template.order.activity.AllMyOrderActivity;
import com.lordadex.android.template.order.activity.OrderConfirmActivity;
import com.lordadex.android.template.order.activity.PaySuccessActivity;
import com.lordadex.android.template.order.activity.TemplateOrderDetailActivity;
import com.lordadex.android.template.order.activity.TemplateOrderListNewActivity;
import com.lordadex.android.template.order.activity.TemplateOrderLogisticsActivity;
import com.lordadex.android.template.order.activity.TemplatePayFromOrderActivity;
import com.lordadex.android.template.order.widget.CustomTabLayout;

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

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.BackendServer;

/**
 * 确认订单、支付、支付成功、订单列表与详情、物流：这些页面与首页那一圈页面互相打开，随它一起编进来
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCycleScreensTest {

    private static final String ORDER = "app/api/v1/order/";

    @Rule
    public BackendRule backend = new BackendRule();

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void login() {
        AppInfoUtil.setXToken("token-order");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
    }

    private Intent nextStarted(Activity from) {
        backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private BackendServer.Received sent(String path) {
        backend.await(() -> backend.server.last(path) != null);
        return backend.server.last(path);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent confirmIntent() {
        Intent intent = intent(OrderConfirmActivity.class);
        intent.putExtra(OrderConfirmActivity.CART_EXTRA,
                "[{\"productCode\":\"P1001\",\"buyNum\":2},{\"productCode\":\"P1002\",\"buyNum\":1}]");
        return intent;
    }

    private static Intent payIntent() {
        Intent intent = intent(TemplatePayFromOrderActivity.class);
        intent.putExtra(TemplatePayFromOrderActivity.EXTRA_ORDERNO, "SO202401010001");
        intent.putExtra(TemplatePayFromOrderActivity.EXTRA_PAYNO, "PN202401010001");
        intent.putExtra(TemplatePayFromOrderActivity.EXTRA_PAYAMOUNT, "75.9");
        return intent;
    }

    @Test
    public void confirmOrderPricesTheDefaultAddressRepricesWithThePrepaidCardAndPaysAfterThePassword() {
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, confirmIntent());
        backend.await(() -> "共3件商品".equals(text(confirm, R.id.productNumTV)));
        assertEquals("赵六", text(confirm, R.id.tv_pay_activity_user_name));
        assertEquals("￥75.90", text(confirm, R.id.tv_pay_activity_count_fee));
        assertEquals("2张可用", text(confirm, R.id.couponNumTV));
        assertTrue(sent(ORDER + "feePage").body.contains("\"addressId\":\"2001\""));

        // using the prepaid card asks the server for a new fee page
        confirm.findViewById(R.id.preCardSwitch).performClick();
        backend.await(() -> backend.server.last(ORDER + "feePage").body.contains("\"isSelectedPreCard\":1"));

        // with the card in use the password is checked before the order is submitted
        confirm.findViewById(R.id.tv_pay_activity_to_pay).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_pay_password)).setText("123456");
        password.findViewById(R.id.tv_verify_confirm).performClick();
        assertTrue(sent("app/api/v1/user/payPassword/verify").body.contains("123456"));
        String order = sent(ORDER + "submit").body;
        assertTrue(order, order.contains("\"productCode\":\"P1001\"") && order.contains("\"payPassword\":\"123456\""));

        Intent pay = nextStarted(confirm);
        assertEquals(TemplatePayFromOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("PN202401010001", pay.getStringExtra(TemplatePayFromOrderActivity.EXTRA_PAYNO));
        assertEquals("75.9", pay.getStringExtra(TemplatePayFromOrderActivity.EXTRA_PAYAMOUNT));
    }

    @Test
    public void confirmOrderClosesWhenTheFeePageIsRefused() {
        backend.server.answer(ORDER + "feePage", 200, "{\"code\":500,\"desc\":\"商品已下架\"}");
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, confirmIntent());
        backend.await(confirm::isFinishing);
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPageListsThePayWaysAndRequestsTheChosenOne() {
        TemplatePayFromOrderActivity pay = start(TemplatePayFromOrderActivity.class, payIntent());
        RecyclerView ways = pay.findViewById(R.id.payRV);
        backend.await(() -> ways.getAdapter().getItemCount() == 7);
        assertEquals("￥75.90", text(pay, R.id.needPayTV));
        assertTrue(sent(ORDER + "payTypes").body.contains("\"payNo\":\"PN202401010001\""));

        // CMB (row 3) is chosen instead of the default WeChat
        layout(pay);
        ways.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.payItemRL).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        String body = sent("app/api/v1/pay/cmb").body;
        assertTrue(body, body.contains("\"payChannel\":\"K\"") && body.contains("\"orderNo\":\"SO202401010001\""));
    }

    @Test
    public void payPageClosesWithoutAPayNumberOrWhenThePayWaysAreRefused() {
        Intent noPayNo = intent(TemplatePayFromOrderActivity.class);
        noPayNo.putExtra(TemplatePayFromOrderActivity.EXTRA_ORDERNO, "SO202401010001");
        assertTrue(Robolectric.buildActivity(TemplatePayFromOrderActivity.class, noPayNo).create().get().isFinishing());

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
        assertTrue(sent(ORDER + "payInfo").body.contains("SO202401010001"));

        success.findViewById(R.id.orderTV).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(TemplateOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SO202401010001", detail.getStringExtra(TemplateOrderDetailActivity.EXTRA_ORDER_NO));
    }

    @Test
    public void waitingPaymentListCountsDownAndPaysAnOrder() {
        Intent intent = intent(TemplateOrderListNewActivity.class);
        intent.putExtra(TemplateOrderListNewActivity.EXTRA_FROM_KEY, "WAITPAY");
        TemplateOrderListNewActivity list = start(TemplateOrderListNewActivity.class, intent);
        assertEquals("待付款", text(list, R.id.titleTV));
        layout(list);
        RecyclerView orders = list.findViewById(R.id.dataRV);
        backend.await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() >= 3);
        assertTrue(sent(ORDER + "list").body.contains("\"orderStatus\":\"WAITPAY\""));

        layout(list);
        View first = orders.findViewHolderForAdapterPosition(0).itemView;
        TextView payNow = first.findViewById(R.id.PayNowTV);
        assertEquals("去支付", payNow.getText().toString());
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
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        dialog.getPositiveButton().performClick();
        assertTrue(sent(ORDER + "cancel").body.contains("\"orderNo\":\"SO202401010001\""));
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
        packages.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("中通快递", text(logistics, R.id.logisticsTypeTV));
    }
}
