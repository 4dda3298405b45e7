package com.lordadex.android.scancodebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyCartActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyOrderConfirmActivity;
import com.lordadex.android.scancodebuy.activity.ScanCodeBuyPayActivity;
import com.lordadex.android.scancodebuy.widget.scancode.ScanCodeBuyBagSelectDialog;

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

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.BackendServer;

/**
 * 扫码购结算：购物车选购物袋，购物袋加进订单，确认订单后去支付。
 * 确认订单页用到用户页面（预付卡），随首页那一圈页面一起编进来，所以单独一个测试类。
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeBuyCycleScreensTest {

    private static final String API = "app/api/v1/scancodebuy/";

    @Rule
    public BackendRule backend = new BackendRule();

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void login() {
        AppInfoUtil.setXToken("token-scb");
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

    private Intent nextStarted(Activity from) {
        backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static Intent store(Class<?> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("EXTRA_STORE_CODE", "S1001");
        intent.putExtra("EXTRA_STORE_NAME", "人民广场店");
        return intent;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private BackendServer.Received sent(String path) {
        backend.await(() -> backend.server.last(API + path) != null);
        return backend.server.last(API + path);
    }

    @Test
    public void settlingAddsTheChosenBagsToTheOrderWhichIsConfirmedAndPaid() {
        ScanCodeBuyCartActivity cart = start(ScanCodeBuyCartActivity.class, store(ScanCodeBuyCartActivity.class));
        RecyclerView list = cart.findViewById(R.id.cartRV);
        backend.await(() -> list.getAdapter().getItemCount() == 2);

        cart.findViewById(R.id.settleTV).performClick();
        backend.await(() -> ShadowDialog.getLatestDialog() instanceof ScanCodeBuyBagSelectDialog);
        Dialog bags = ShadowDialog.getLatestDialog();
        RecyclerView bagList = bags.findViewById(R.id.opRV);
        row(bagList, 0).findViewById(R.id.increaseTV).performClick();
        bags.findViewById(R.id.confirmBtn).performClick();
        assertTrue(sent("product/list").body.contains("\"upcCode\":\"2000000000015\""));

        Intent confirmIntent = nextStarted(cart);
        String param = confirmIntent.getStringExtra(ScanCodeBuyOrderConfirmActivity.EXTRA_ORDER_PARAM);
        assertTrue(param, param.contains("{\"upcCode\":\"2000000000015\",\"qty\":1}"));

        ScanCodeBuyOrderConfirmActivity confirm = start(ScanCodeBuyOrderConfirmActivity.class, confirmIntent);
        backend.await(() -> confirm.findViewById(R.id.orderLL).getVisibility() == View.VISIBLE);
        assertTrue(backend.server.last(API + "order/confirm").body.contains("2000000000015"));
        assertEquals("人民广场店", text(confirm, R.id.storeNameTV));
        assertEquals("还需支付：￥12.50", text(confirm, R.id.needPayTV));
        // the bound prepaid card offers its balance
        backend.await(() -> confirm.findViewById(R.id.preCardDetailRL).getVisibility() == View.VISIBLE);
        assertEquals("￥50.00", text(confirm, R.id.preCardSumBalanceTV));

        confirm.findViewById(R.id.payBT).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ScanCodeBuyPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SC202401010001", pay.getStringExtra(ScanCodeBuyPayActivity.EXTRA_ORDER_NO));
        assertEquals("12.50", pay.getStringExtra(ScanCodeBuyPayActivity.EXTRA_ORDER_AMOUNT));
    }
}
