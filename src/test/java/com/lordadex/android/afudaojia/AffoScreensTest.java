/*
 * Drives the delivery module's screens one by one in Robolectric against the stub backend from
 * BackendRule. It checks both what each screen shows from the stub answers and what each request
 * body carries. Login is a token plus store S001 set before every test, and any location fix set
 * through LocationHelper is cleared after each. Screens pass data by intents, so a test reads the
 * started intent and builds the next screen from it. Helpers force layout so list rows exist, find
 * views by type, and search every received request rather than only the last.
 */
package com.lordadex.android.afudaojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.lib.location.LocationHelper;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.addr.activity.AffoAddressActivity;
import com.lordadex.android.afudaojia.addr.activity.AffoAddressAddActivity;
import com.lordadex.android.afudaojia.addr.activity.AffoAddressUpdateActivity;
import com.lordadex.android.afudaojia.addr.activity.AffoSelectLocationActivity;
import com.lordadex.android.afudaojia.addr.activity.AffoSelectReceiveAddrActivity;
import com.lordadex.android.afudaojia.addr.dialog.CityPickerDialog;
import com.lordadex.android.afudaojia.bean.AffoBeanCartList;
import com.lordadex.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.lordadex.android.afudaojia.bean.AffoClassOrderPreCart;
import com.lordadex.android.afudaojia.bean.inner.AddressInfo;
import com.lordadex.android.afudaojia.home.AffoHomeActivity;
import com.lordadex.android.afudaojia.order.activity.AffoOrderCatchActivity;
import com.lordadex.android.afudaojia.order.activity.AffoOrderConfirmActivity;
import com.lordadex.android.afudaojia.order.activity.AffoOrderDetailActivity;
import com.lordadex.android.afudaojia.order.activity.AffoPayActivity;
import com.lordadex.android.afudaojia.order.activity.AffoPaySuccessActivity;
import com.lordadex.android.afudaojia.order.service.AffoPayService;
import com.lordadex.android.afudaojia.order.view.AffoOrderListFragment;
import com.lordadex.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.lordadex.android.afudaojia.product.activity.AffoProductSearchResultActivity;
import com.lordadex.android.afudaojia.product.activity.AffoSortMainActivity;
import com.lordadex.android.afudaojia.product.view.CartPopupView;
import com.lordadex.android.wxapi.manager.PayManager;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;

/**
 * 到家的页面：首页（定位、门店、楼层、加购）、分类和搜索、商品详情和购物车栏、确认订单、收银台和支付结果轮询、
 * 订单详情、订单列表和订单跟踪，以及收货地址（列表、新增时的字段检查和城市选择、编辑删除、地图选点）
 */
@RunWith(RobolectricTestRunner.class)
public class AffoScreensTest {

    /**
     * await polls a condition while the stub server answers asynchronously, so tests wait on
     * visible text or on a request having arrived.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Several tests assert "storeId":"S001" or "id":"S001" in request bodies, so a change to this
     * store id has to be matched in those checks.
     */
    @Before
    public void login() {
        AppInfoUtil.setXToken("tk-1");
        LocalStoreUtils.saveStoreId("S001");
    }

    /**
     * LocationHelper's last fix is static state set by the home and map tests. Clearing it keeps a
     * fix from reaching tests that expect none.
     */
    @After
    public void clearLocation() {
        LocationHelper.setLastKnownLocation(null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(app(), screen);
    }

    /**
     * Casts the found view to TextView, so an id that is missing or not a text view fails with an
     * exception rather than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly, which fires text watchers but involves no keyboard; the map screen's
     * suggestion list reacts to this.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * List and grid rows exist only after a layout pass, which these tests must run themselves.
     * This one forces it at a fixed 1080 by 1920 so getChildAt finds rows, and it is called again
     * whenever new data has to appear.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first search that returns the first view of the type, the root itself included, or
     * null when the tree has none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The address used wherever a valid one is needed; its latitude and longitude come back in the
     * order body as mapPoint "39.117,117.2".
     */
    private static AddressInfo address1001() {
        AddressInfo address = new AddressInfo();
        address.aid = 1001;
        address.receiver = "张三";
        address.receiverPhone = "13800138000";
        address.receiverCity = "天津市";
        address.residenceCommunity = "阳光花园";
        address.houseNumber = "3号楼201";
        address.latitude = 39.117;
        address.longitude = 117.2;
        return address;
    }

    /**
     * server.last sees only the latest request to a path, while this scans every received one.
     * That lets a test confirm two requests to the same path with different bodies.
     */
    private boolean sent(String path, String part) {
        for (backend.BackendServer.Received received : backend.server.received()) {
            if (received.path.equals(path) && received.body.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeLocatesFindsTheStoreShowsTheFloorsAndAddsAProductToTheCart() {
        // The fix's street becomes the title and its cityCode is sent to store/find. The store
        // answer sets the store name the next await waits for.
        LocationHelper.SimpleLocation fix = new LocationHelper.SimpleLocation(39.117, 117.2);
        fix.street = "南京路";
        fix.cityCode = "120100";
        LocationHelper.setLastKnownLocation(fix);
        AffoHomeActivity activity = Robolectric.buildActivity(AffoHomeActivity.class).setup().get();
        backend.await(() -> "阿福到家和平店".equals(text(activity, R.id.storeNameTV)));
        assertEquals("南京路", text(activity, R.id.titleTV));
        assertTrue(backend.server.last("app/api/v1/affo/store/find").body.contains("\"cityCode\":\"120100\""));
        assertEquals("S001", LocalStoreUtils.getStoreId());

        RecyclerView floors = activity.findViewById(R.id.recycleView);
        // Waiting for seven floor items makes sure the home answer has been applied before layout
        // and the notice check.
        backend.await(() -> floors.getAdapter().getItemCount() >= 7);
        layout(activity);
        assertEquals("满39元免运费    每天8:00-21:00配送", text(activity, R.id.noticeTV));
        // 热卖楼层和第一个分类各自请求商品
        backend.await(() -> sent("app/api/v1/affo/home/products", "\"activityId\":\"101\"")
                && sent("app/api/v1/affo/home/products", "\"activityId\":\"201\""));
        // Product rows arrive only after both product requests answer, so each poll lays out again
        // before counting. Three rows are needed because the third is the sold-out one.
        backend.await(() -> {
            layout(activity);
            RecyclerView products = activity.findViewById(R.id.productRV);
            return products.getChildCount() >= 3;
        });
        RecyclerView products = activity.findViewById(R.id.productRV);
        assertEquals("新鲜苹果 500g", text(products.getChildAt(0), R.id.itemNameTV));
        // The third product shows its sold-out label, a state taken from the stub's product data.
        assertEquals(View.VISIBLE, products.getChildAt(2).findViewById(R.id.sellerOutTV).getVisibility());

        // Adding sends the product code to cart/add, and the badge is then awaited until it reads
        // 3.
        products.getChildAt(0).findViewById(R.id.addToCartIV).performClick();
        backend.await(() -> backend.server.last("app/api/v1/affo/cart/add") != null);
        assertTrue(backend.server.last("app/api/v1/affo/cart/add").body.contains("\"productCode\":\"P1001\""));
        backend.await(() -> "3".equals(text(activity, R.id.cartNumTV)));

        // Tapping the title that shows the street opens the receive-address picker.
        activity.findViewById(R.id.titleTV).performClick();
        assertEquals(AffoSelectReceiveAddrActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortOpensTheSubcategoryResultsWhichAddToTheCart() {
        // The category request carries the store id as "id", not "storeId". The big list must show
        // two categories before the small grid is laid out.
        AffoSortMainActivity sort = Robolectric.buildActivity(AffoSortMainActivity.class).setup().get();
        ListView bigList = sort.findViewById(R.id.bigLV);
        backend.await(() -> bigList.getAdapter().getCount() == 2);
        assertTrue(backend.server.last("app/api/v1/affo/category/list").body.contains("\"id\":\"S001\""));
        layout(sort);
        ViewGroup smallGrid = sort.findViewById(R.id.smallGV);
        assertEquals("苹果", text(smallGrid.getChildAt(0), R.id.nameTV));
        // Clicking a small-grid cell starts search results with the parent and child category ids.
        // The search request then sends these as fstCate and secCate.
        smallGrid.getChildAt(0).performClick();
        Intent results = shadowOf(sort).getNextStartedActivity();
        assertEquals("C1", results.getStringExtra("categId"));
        assertEquals("C11", results.getStringExtra("secondCategId"));

        AffoProductSearchResultActivity search = Robolectric.buildActivity(AffoProductSearchResultActivity.class, results).setup().get();
        RecyclerView productList = search.findViewById(R.id.productRV);
        backend.await(() -> productList.getAdapter().getItemCount() == 3);
        String body = backend.server.last("app/api/v1/affo/product/search").body;
        assertTrue(body.contains("\"fstCate\":\"C1\"") && body.contains("\"secCate\":\"C11\""));
        // The results screen also shows its hot-search view once the answer is in; the test waits
        // for it before laying out the rows.
        backend.await(() -> search.findViewById(R.id.showHotSearchView).getVisibility() == View.VISIBLE);
        layout(search);
        assertEquals(View.VISIBLE, productList.getChildAt(2).findViewById(R.id.sellerOutTV).getVisibility());
        // The second row's add button must send P1002, while the third row stays sold out.
        productList.getChildAt(1).findViewById(R.id.addToCartIV).performClick();
        backend.await(() -> sent("app/api/v1/affo/cart/add", "\"productCode\":\"P1002\""));
    }

    @Test
    public void productDetailAndTheCartBarCountRemoveTotalAndCheckOut() {
        // The item code goes in under itemCodeExtraKey, and the detail request is expected to send
        // the store id from login with it.
        AffoProductDetailActivity activity = Robolectric.buildActivity(AffoProductDetailActivity.class,
                new Intent(app(), AffoProductDetailActivity.class).putExtra(AffoProductDetailActivity.itemCodeExtraKey, "P1001")).setup().get();
        backend.await(() -> "新鲜苹果 500g".equals(text(activity, R.id.subtitleTV)));
        assertEquals("￥9.90", text(activity, R.id.priceTV));
        assertEquals("满39减5", text(activity, R.id.cutContentTV));
        assertEquals("022-12345678", text(activity, R.id.storePhoneTV));
        assertTrue(backend.server.last("app/api/v1/affo/product/detail").body.contains("\"storeId\":\"S001\""));

        // 购物车栏：件数、总价和门店的起送提示
        backend.await(() -> "3".equals(text(activity, R.id.cartNumTV)));
        assertTrue(backend.server.last("app/api/v1/affo/cart/list").body.contains("\"storeId\":\"S001\""));
        // moneyTV only has to end with 29.70, whatever prefix it carries. The cutTV notice is
        // taken from the answer, and 29.70 plus the 9.30 shortfall makes 39.00.
        assertTrue(text(activity, R.id.moneyTV).endsWith("29.70"));
        assertEquals("还差9.30元起送", text(activity, R.id.cutTV));
        activity.findViewById(R.id.addToCartTV).performClick();
        backend.await(() -> sent("app/api/v1/affo/cart/add", "\"productCode\":\"P1001\""));

        // 购物车弹层：加一件、减一件、只剩一件时删除
        activity.findViewById(R.id.bottomItemRL).performClick();
        // Clicking the cart bar opens the sheet. Its rows are built straight from the adapter with
        // getView, so no layout pass is needed, and each row's buttons act on the item at that
        // position.
        ListView sheet = activity.findViewById(R.id.productLV);
        assertEquals(2, sheet.getAdapter().getCount());
        View apple = sheet.getAdapter().getView(0, null, sheet);
        View banana = sheet.getAdapter().getView(1, null, sheet);
        // Minus on an item at 2 sends an update to 1. Minus on the banana row sends a delete for
        // P1004 rather than an update, and plus then adds it back through cart/add.
        assertEquals("2", text(apple, R.id.numTV));
        apple.findViewById(R.id.minusIV).performClick();
        backend.await(() -> sent("app/api/v1/affo/cart/update", "\"number\":1"));
        banana.findViewById(R.id.minusIV).performClick();
        backend.await(() -> sent("app/api/v1/affo/cart/delete", "\"productCode\":\"P1004\""));
        banana.findViewById(R.id.plusIV).performClick();
        backend.await(() -> sent("app/api/v1/affo/cart/add", "\"productCode\":\"P1004\""));

        // Checkout hands the cart to the confirm screen as a parcel whose codes and counts are
        // comma-joined lists in the same order, so "2,1" means 2 of P1001 and 1 of P1004.
        activity.findViewById(R.id.toPayBtn).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(AffoOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        AffoClassOrderPreCart cart = confirm.getParcelableExtra(AffoOrderConfirmActivity.EXTRA_CART_INFO);
        assertEquals("P1001,P1004", cart.productCodeInfo);
        assertEquals("2,1", cart.NumberInfo);
    }

    @Test
    public void cartPopupShowsTheTotalsAndTheStoresMinimumAndReportsSelectAll() {
        AffoProductDetailActivity activity = Robolectric.buildActivity(AffoProductDetailActivity.class,
                new Intent(app(), AffoProductDetailActivity.class).putExtra(AffoProductDetailActivity.itemCodeExtraKey, "P1001")).setup().get();
        // Listener calls are recorded in order, so the final assertion checks the sequence as well
        // as the content.
        final List<String> calls = new ArrayList<>();
        CartPopupView popup = new CartPopupView(new CartPopupView.CartPopupListener() {
            @Override
            public void onItemClick(String itemCode) {
                calls.add("item " + itemCode);
            }

            @Override
            public void onCheckAllChanged(boolean isCheck) {
                calls.add("all " + isCheck);
            }

            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        });
        AffoBeanCartList cart = new AffoBeanCartList();
        // A cart with null data must open nothing: no onStart and no other callback.
        popup.show(activity, activity.findViewById(R.id.bottomItemRL), cart);
        assertTrue(calls.isEmpty());

        // One checked item with isCheckedAll true is enough for the popup to show and call
        // onStart.
        cart.data = new AffoBeanCartList.AffoBeanCartInfo();
        cart.data.totalNumber = 3;
        cart.data.isCheckedAll = true;
        cart.data.totolPrice = "29.70";
        cart.data.notice = "还差9.30元起送";
        AffoBeanCartList.AffoBeanCartItem apple = new AffoBeanCartList.AffoBeanCartItem();
        apple.itemCode = "P1001";
        apple.itemName = "新鲜苹果 500g";
        apple.number = 3;
        apple.checkedState = 1;
        cart.data.items = new ArrayList<>(Arrays.asList(apple));
        popup.show(activity, activity.findViewById(R.id.bottomItemRL), cart);
        assertTrue(popup.isShowing());
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        View content = window.getContentView();
        assertEquals("3", text(content, R.id.cartNumTV));
        assertTrue(text(content, R.id.totalPriceTV).endsWith("29.70"));
        assertEquals("还差9.30元起送", text(content, R.id.noticeTV));
        // Select-all with every item already checked is expected to report
        // onCheckAllChanged(true), as the final list shows.
        content.findViewById(R.id.selectAllRl).performClick();

        // Emptying the items and calling updateData dismisses the open popup, which then reports
        // onDismiss.
        cart.data.items = new ArrayList<>();
        popup.updateData(cart);
        assertEquals(Arrays.asList("start", "all true", "dismiss"), calls);
    }

    @Test
    public void orderConfirmNeedsAnAddressShowsTheFeesAndOpensThePayScreen() {
        // An empty default-address answer leaves the screen with no address, which is what lets
        // the pay button's guard be tested.
        backend.server.answer("app/api/v1/affo/address/default", 200, "{\"code\":0,\"desc\":\"成功\",\"data\":[]}");
        AffoClassOrderPreCart cart = new AffoClassOrderPreCart();
        cart.productCodeInfo = "P1001,P1004";
        cart.NumberInfo = "2,1";
        AffoOrderConfirmActivity activity = Robolectric.buildActivity(AffoOrderConfirmActivity.class,
                new Intent(app(), AffoOrderConfirmActivity.class).putExtra(AffoOrderConfirmActivity.EXTRA_CART_INFO, cart)).setup().get();
        backend.await(() -> "门店配送".equals(text(activity, R.id.deliveryMethodTypeTV)));
        // The 3 in the count is 2 plus 1 from NumberInfo. Taking the 5.00 freight from the 34.70
        // payable leaves 29.70, the cart total in the detail test.
        assertEquals("阿福到家和平店（共3件）", text(activity, R.id.productNumTV));
        assertTrue(text(activity, R.id.freightTV).contains("5.00"));
        assertTrue(text(activity, R.id.payPriceAllTV).contains("34.70"));
        assertTrue(backend.server.last("app/api/v1/affo/order/preInfo").body.contains("\"productCodeInfo\":\"P1001,P1004\""));
        backend.await(() -> "还没有收货地址".equals(text(activity, R.id.tv_pay_activity_user_name)));

        // Without an address the pay button only toasts, and no order/create request is sent.
        activity.findViewById(R.id.tv_pay_activity_to_pay).performClick();
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("app/api/v1/affo/order/create"));

        // The address screen is started for a result, and receiveResult feeds back RESULT_ADDRESS
        // as if it had been picked there.
        activity.findViewById(R.id.itemContentView).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AffoAddressActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RESULT_ADDRESS", address1001()));
        assertEquals("张三", text(activity, R.id.tv_pay_activity_user_name));

        activity.findViewById(R.id.tv_pay_activity_to_pay).performClick();
        backend.await(() -> backend.server.last("app/api/v1/affo/order/create") != null);
        String body = backend.server.last("app/api/v1/affo/order/create").body;
        assertTrue(body.contains("\"consignee\":\"张三\""));
        assertTrue(body.contains("\"mapPoint\":\"39.117,117.2\""));
        assertTrue(body.contains("\"productNumberInfo\":\"2,1\""));
        // A one-element array holds the intent because the lambda cannot assign a local.
        // getNextStartedActivity also consumes the intent, so it must be kept from the poll that
        // found it.
        Intent[] pay = new Intent[1];
        backend.await(() -> (pay[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AffoPayActivity.class.getName(), pay[0].getComponent().getClassName());
        // The order number and the amount come from the create answer, the amount as the string
        // "34.70".
        assertEquals("M20240601001", pay[0].getStringExtra(AffoPayActivity.EXTRA_ORDERNO));
        assertEquals("34.70", pay[0].getStringExtra(AffoPayActivity.EXTRA_NEED_PAY));
    }

    @Test
    public void payScreenLoadsTheTypesAndOnlyTheResultQueryOpensTheSuccessScreen() {
        // Only the order number is passed; the amount shown comes from pay/info.
        AffoPayActivity activity = Robolectric.buildActivity(AffoPayActivity.class,
                new Intent(app(), AffoPayActivity.class).putExtra(AffoPayActivity.EXTRA_ORDERNO, "M20240601001")).setup().get();
        backend.await(() -> text(activity, R.id.needPayTV).contains("34.70"));
        assertTrue(backend.server.last("app/api/v1/affo/pay/info").body.contains("\"orderNo\":\"M20240601001\""));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.payRV)).getAdapter().getItemCount());
        // 支付按钮按所选的渠道（默认微信）请求支付参数
        activity.findViewById(R.id.payBtn).performClick();
        // The request carries the pay number from pay/info, not the order number, and channel "1"
        // for the default. No polling service has started at this point.
        backend.await(() -> sent("app/api/v1/pay/wechat", "\"payNo\":\"P20240601001\""));
        assertTrue(backend.server.last("app/api/v1/pay/wechat").body.contains("\"payChannel\":\"1\""));
        assertNull(shadowOf(app()).getNextStartedService());

        // 支付渠道报告成功后，由轮询服务向服务器确认
        PayManager.getInstance(activity).notifyPaySuccess();
        // notifyPaySuccess starts the polling service with the pay number; the success screen is
        // not opened from the channel's report.
        Intent poll = shadowOf(app()).getNextStartedService();
        assertEquals(AffoPayService.SERVICE_ACTION, poll.getAction());
        assertEquals("P20240601001", poll.getStringExtra(AffoPayService.EXTRA_PAY_NO));

        // Robolectric records started services without running them, so the test builds
        // AffoPayService from the recorded intent and starts it with flags 0 and start id 1.
        ServiceController<AffoPayService> service = Robolectric.buildService(AffoPayService.class, poll).create().startCommand(0, 1);
        backend.await(() -> backend.server.last("app/api/v1/affo/pay/result") != null);
        assertTrue(backend.server.last("app/api/v1/affo/pay/result").body.contains("\"mainId\":\"M20240601001\""));
        // The stub's first result answer does not count as paid: after advance(0) runs what is
        // due, no activity has started.
        BackendRule.advance(0);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Scripting code 1000 with result Y lets a later poll succeed. Each await round advances
        // 100 so the service's next query comes due.
        backend.server.answer("app/api/v1/affo/pay/result", 200, "{\"code\":1000,\"desc\":\"成功\",\"data\":{\"result\":\"Y\"}}");
        Intent[] success = new Intent[1];
        backend.await(() -> {
            BackendRule.advance(100);
            return (success[0] = shadowOf(app()).getNextStartedActivity()) != null;
        });
        assertEquals(AffoPaySuccessActivity.class.getName(), success[0].getComponent().getClassName());
        // By the time the success screen is started, the service's paid flag is set.
        assertTrue(service.get().paid);

        AffoPaySuccessActivity done = Robolectric.buildActivity(AffoPaySuccessActivity.class, success[0]).setup().get();
        // The orders link opens the order list with EXTRA_FROM WAITDELIVER and finishes the
        // success screen.
        done.findViewById(R.id.orderTV).performClick();
        assertEquals("WAITDELIVER", shadowOf(done).getNextStartedActivity().getStringExtra("EXTRA_FROM"));
        assertTrue(done.isFinishing());
    }

    @Test
    public void orderDetailCountsDownTheUnpaidOrderAndCancelsIt() {
        AffoOrderDetailActivity activity = Robolectric.buildActivity(AffoOrderDetailActivity.class,
                new Intent(app(), AffoOrderDetailActivity.class).putExtra(AffoOrderDetailActivity.EXTRA_ORDER_NO, "M20240601001")).setup().get();
        // The receiver, and the joined city, community and house number, come from the detail
        // answer.
        backend.await(() -> "张三".equals(text(activity, R.id.detailNameTV)));
        assertEquals("天津市阳光花园3号楼201", text(activity, R.id.orderAddressTV));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noPayView).getVisibility());
        // Two seconds in, the countdown view is visible and its text starts with the 请在 prompt.
        BackendRule.advance(2 * 1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.countTimeView).getVisibility());
        assertTrue(text(activity, R.id.countTimeView).startsWith("请在"));

        // Cancelling goes through a CommonDialog; its positive button sends order/cancel with the
        // order number as mainId.
        activity.findViewById(R.id.cancelOrderTV).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        backend.await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.server.last("app/api/v1/affo/order/cancel").body.contains("\"mainId\":\"M20240601001\""));
    }

    @Test
    public void payingAnOrderDetailWithoutActiveTimeWarnsOfTheTimeout() throws Exception {
        // The stub file is read relative to the working directory. The replace must match the
        // exact text, including the space after the colon; if the stub's formatting differs,
        // nothing is replaced and activeTime is kept.
        String detail = new String(Files.readAllBytes(Paths.get("stubs/backend/data/app/api/v1/affo/order/detail.json")), StandardCharsets.UTF_8);
        backend.server.answer("app/api/v1/affo/order/detail", 200, detail.replace("\"activeTime\": \"900000\"", "\"activeTime\": null"));
        AffoOrderDetailActivity activity = Robolectric.buildActivity(AffoOrderDetailActivity.class,
                new Intent(app(), AffoOrderDetailActivity.class).putExtra(AffoOrderDetailActivity.EXTRA_ORDER_NO, "M20240601001")).setup().get();
        backend.await(() -> "张三".equals(text(activity, R.id.detailNameTV)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noPayView).getVisibility());

        // With no activeTime the pay button only toasts the timeout and starts no screen.
        activity.findViewById(R.id.PayNowTV).performClick();
        assertEquals("订单已超时，请重新下单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orderListShowsTheOrdersAndTracksADeliveringOne() {
        // A plain FragmentActivity hosts the fragment, and commitNow attaches it synchronously so
        // its views exist before the advance.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AffoOrderListFragment fragment = new AffoOrderListFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The ALL tag makes the list request ask for status "1,2,3,4,5,6,7".
        args.putString("ORDER_TAG", "ALL");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BackendRule.advance(600);
        RecyclerView orders = host.findViewById(R.id.dataRV);
        backend.await(() -> orders.getAdapter().getItemCount() >= 2);
        assertTrue(backend.server.last("app/api/v1/affo/order/list").body.contains("\"status\":\"1,2,3,4,5,6,7\""));
        layout(host);
        assertEquals(View.VISIBLE, orders.getChildAt(0).findViewById(R.id.PayNowTV).getVisibility());
        assertEquals("配送中", text(orders.getChildAt(1), R.id.nopayTv));
        // The delivering order's tracking button passes its own order number to the tracking
        // screen.
        orders.getChildAt(1).findViewById(R.id.recruitmentTV).performClick();
        Intent track = shadowOf(host).getNextStartedActivity();
        assertEquals("M20240531002", track.getStringExtra(AffoOrderCatchActivity.EXTRA_ORDER_NO));

        AffoOrderCatchActivity catchScreen = Robolectric.buildActivity(AffoOrderCatchActivity.class, track).setup().get();
        backend.await(() -> "配送中 阿福到家和平店".equals(text(catchScreen, R.id.statusStoreTV)));
        assertEquals(2, ((ListView) catchScreen.findViewById(R.id.logisticsContentTV)).getAdapter().getCount());
        assertEquals("M20240531002", text(catchScreen, R.id.tv_order_id));
    }

    @Test
    public void addressListPutsOutOfRangeAddressesAfterATitleAndReturnsTheChosenOne() {
        // 1002 is passed as the selected aid, so that address's row shows a checked checkbox.
        AffoAddressActivity activity = Robolectric.buildActivity(AffoAddressActivity.class,
                intent(AffoAddressActivity.class).putExtra(AffoAddressActivity.EXTRA_ADDRESS_KEY, 1002L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.addressRV);
        // Four rows are expected: two in range, a title row of view type 1, then an out-of-range
        // address without a checkbox.
        backend.await(() -> list.getAdapter().getItemCount() == 4);
        layout(activity);

        assertEquals("张三", text(list.getChildAt(0), R.id.nameTV));
        assertEquals("天津市和平大厦 1208", text(list.getChildAt(1), R.id.addrTV));
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.selectLCB)).isChecked());
        assertEquals(1, list.getAdapter().getItemViewType(2));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.selectLCB).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyTV).getVisibility());

        // Choosing a row finishes the screen with that address under RESULT_ADDRESS.
        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        AddressInfo chosen = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT_ADDRESS");
        assertEquals(1001L, chosen.aid);
    }

    @Test
    public void addAddressChecksTheFieldsPicksACityAndSaves() {
        // Saving is refused field by field in a fixed order: name, phone, city, then community.
        // Each refusal shows its own toast, and a later check is reached only once the earlier
        // fields pass.
        AffoAddressAddActivity activity = Robolectric.buildActivity(AffoAddressAddActivity.class).setup().get();
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.inputNameET, "张三");
        // Eleven characters that include a letter fail the phone check, so the check needs 11
        // digits, not just 11 characters.
        type(activity, R.id.inputPhoneET, "1380013800a");
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.inputPhoneET, "13800138000");
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.cityLL).performClick();
        backend.await(() -> ShadowDialog.getLatestDialog() instanceof CityPickerDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // The city picker is awaited until it is showing; clicking the first Button in its window
        // confirms a city, which lands as 天津市.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        assertEquals("天津市", text(activity.getWindow().getDecorView(), R.id.cityTV));
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.buildLL).performClick();
        Intent selectLocation = shadowOf(activity).getNextStartedActivity();
        assertEquals(AffoSelectLocationActivity.class.getName(), selectLocation.getComponent().getClassName());
        // The community comes back from the map screen as an AffoBeanSelectLocationItem under
        // RESULT_ADDRESS.
        shadowOf(activity).receiveResult(selectLocation, Activity.RESULT_OK, new Intent().putExtra("RESULT_ADDRESS",
                new AffoBeanSelectLocationItem("和平区南京路", "阳光花园", 39.117, 117.2, "天津市")));
        type(activity, R.id.inputDoorplateET, "3号楼201");
        activity.findViewById(R.id.saveTV).performClick();
        // The screen finishes with RESULT_OK once the add request is sent; the body carries the
        // name, community and house number.
        backend.await(activity::isFinishing);
        String body = backend.server.last("app/api/v1/affo/address/add").body;
        assertTrue(body.contains("\"receiver\":\"张三\""));
        assertTrue(body.contains("\"residenceCommunity\":\"阳光花园\""));
        assertTrue(body.contains("\"houseNumber\":\"3号楼201\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void updateAddressLoadsTheAddressByIdAndDeletesItAfterConfirming() {
        // Only the aid is passed, so the screen loads the address through address/detail, whose
        // body must carry that aid.
        AffoAddressUpdateActivity activity = Robolectric.buildActivity(AffoAddressUpdateActivity.class,
                intent(AffoAddressUpdateActivity.class).putExtra(AffoAddressUpdateActivity.EXTRA_ADDRESS_AID, 2001L)).setup().get();
        backend.await(() -> "赵六".equals(text(activity.getWindow().getDecorView(), R.id.inputNameET)));
        assertEquals("南京路小区", text(activity.getWindow().getDecorView(), R.id.buildTV));
        assertTrue(backend.server.last("app/api/v1/address/detail").body.contains("\"aid\":2001"));

        // Deleting asks for confirmation first. After the positive button, the delete request is
        // sent and the result intent marks TYPE_DEL.
        activity.findViewById(R.id.deleteTV).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        backend.await(activity::isFinishing);
        assertTrue(backend.server.last("app/api/v1/affo/address/delete").body.contains("\"aid\":2001"));
        assertEquals(AffoAddressUpdateActivity.TYPE_DEL, shadowOf(activity).getResultIntent().getStringExtra("TYPE_OPERATE"));
    }

    @Test
    public void aNameChangedBackAfterARefusedSaveIsNotSentWithTheNewPhone() {
        AffoAddressUpdateActivity activity = Robolectric.buildActivity(AffoAddressUpdateActivity.class,
                intent(AffoAddressUpdateActivity.class).putExtra(AffoAddressUpdateActivity.EXTRA_ADDRESS, address1001())).setup().get();
        // A refused save must not leave the typed name behind: after the name is typed back, the
        // sent body has the new phone and no trace of 李四.
        type(activity, R.id.inputNameET, "李四");
        type(activity, R.id.inputPhoneET, "123");
        activity.findViewById(R.id.saveTV).performClick();
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("app/api/v1/affo/address/update"));

        type(activity, R.id.inputNameET, "张三");
        type(activity, R.id.inputPhoneET, "13900139000");
        activity.findViewById(R.id.saveTV).performClick();
        backend.await(() -> backend.server.last("app/api/v1/affo/address/update") != null);
        String body = backend.server.last("app/api/v1/affo/address/update").body;
        // The body is passed as the failure message, so a mismatch shows what was actually sent.
        assertTrue(body, body.contains("\"receiverPhone\":\"13900139000\""));
        assertFalse(body, body.contains("李四"));
    }

    @Test
    public void selectLocationCentresTheMapOnTheFixAndShowsWhenTheSearchFindsNothing() {
        LocationHelper.SimpleLocation fix = new LocationHelper.SimpleLocation(39.117, 117.2);
        fix.city = "天津市";
        LocationHelper.setLastKnownLocation(fix);
        AffoSelectLocationActivity activity = Robolectric.buildActivity(AffoSelectLocationActivity.class).setup().get();
        // The map is centred on the fix with one marker; await covers the map being set up after
        // start.
        MapView map = activity.findViewById(R.id.mapView);
        backend.await(() -> map.getMap().getMapCenter() != null);
        assertEquals(39.117, map.getMap().getMapCenter().getLatitude(), 1e-6);
        assertEquals(1, map.getMap().getMarkers().size());
        // 逆地址解析在这里不可用：周边地点为空
        backend.await(() -> activity.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);

        // Focusing the search field opens the suggestion panel. Typing shows the list, and an
        // empty search result shows its no-data text.
        activity.findViewById(R.id.searchKeywordET).requestFocus();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestionRL).getVisibility());
        type(activity, R.id.searchKeywordET, "阳光花园");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestionLV).getVisibility());
        backend.await(() -> activity.findViewById(R.id.suggestionNoDataTV).getVisibility() == View.VISIBLE);

        // The right search button closes the suggestion panel without leaving the screen.
        activity.findViewById(R.id.rightSearchBtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.suggestionRL).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
