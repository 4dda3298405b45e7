package com.lordadex.android.template.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.groupon.activity.GrouponDetailActivity;
import com.lordadex.android.template.groupon.activity.GrouponProductDetailActivity;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * 首页那一圈里的商品页面：商品详情（规格选择、加入购物车、收藏要登录）、搜索结果和筛选、
 * 拼团商品详情、拼团详情
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCycleScreensTest {

    private static final String API = "app/api/v1/";

    @Rule
    public BackendRule backend = new BackendRule();

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        AppInfoUtil.setXToken("");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ProductDetailActivity openDetail() {
        Intent intent = intent(ProductDetailActivity.class);
        intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, "P1001");
        ProductDetailActivity activity = start(ProductDetailActivity.class, intent);
        backend.await(() -> "日本进口保温杯 500ml".equals(text(activity, R.id.productNameTV)));
        return activity;
    }

    @Test
    public void detailShowsTheProductAndAddsTheChosenSpecToTheCart() {
        AppInfoUtil.setXToken("token-product");
        ProductDetailActivity activity = openDetail();
        assertEquals("￥89.00", text(activity, R.id.priceTV));
        assertEquals("已选：白色 500ml", text(activity, R.id.specTV));
        backend.await(() -> "2张优惠券可领".equals(text(activity, R.id.couponTV)));
        backend.await(() -> "3".equals(text(activity, R.id.cartNumTV)));

        activity.findViewById(R.id.addCartBtn).performClick();
        backend.await(() -> activity.specPopup.popupWindow != null && activity.specPopup.popupWindow.isShowing());
        View popup = activity.specPopup.popupWindow.getContentView();
        assertEquals("库存10件", ((TextView) popup.findViewById(R.id.specStockTV)).getText().toString());
        popup.findViewById(R.id.specPlusTV).performClick();
        popup.findViewById(R.id.specConfirmTV).performClick();

        backend.await(() -> backend.server.last(API + "cart/add") != null);
        String body = backend.server.last(API + "cart/add").body;
        assertTrue(body.contains("\"itemCode\":\"P1001\"") && body.contains("\"num\":2"));
        backend.await(() -> "+2".equals(text(activity, R.id.cartAddTV)));
    }

    @Test
    public void collectingNeedsLoginAndAFailedDetailSaysSo() {
        ProductDetailActivity activity = openDetail();
        activity.findViewById(R.id.collectIV).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));

        backend.server.answer(API + "product/detail", 500, "{}");
        Intent intent = intent(ProductDetailActivity.class);
        intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, "P1001");
        start(ProductDetailActivity.class, intent);
        backend.await(() -> RuntimeEnvironment.getApplication().getString(R.string.text_network_error)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchShowsProductsAndTheBrandFilterIsSent() {
        Intent intent = intent(ProductSearchResultActivity.class);
        intent.putExtra(ProductSearchResultActivity.qryTextKey, "保温杯");
        ProductSearchResultActivity activity = start(ProductSearchResultActivity.class, intent);
        backend.await(() -> ((RecyclerView) activity.findViewById(R.id.productRV)).getAdapter().getItemCount() >= 3);
        assertTrue(backend.server.last(API + "product/search").body.contains("\"keyword\":\"保温杯\""));

        GridView brands = activity.findViewById(R.id.attr_list_grid1);
        assertEquals(2, brands.getAdapter().getCount());
        brands.performItemClick(null, 0, 0);
        activity.findViewById(R.id.filter_sure).performClick();
        backend.await(() -> backend.server.last(API + "product/search").body.contains("\"brandId\":[11]"));
        assertTrue(activity.findViewById(R.id.sortFilterTV).isSelected());

        backend.server.answer(API + "product/search", 200,
                "{\"code\":0,\"desc\":\"成功\",\"data\":{\"totalNum\":0,\"pageNo\":1,\"list\":[]}}");
        EditText keyword = activity.findViewById(R.id.searchKeywordET);
        keyword.setText("雨伞");
        activity.findViewById(R.id.searchView).performClick();
        backend.await(() -> activity.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);
        assertTrue(backend.server.last(API + "product/search").body.contains("\"keyword\":\"雨伞\""));
    }

    @Test
    public void grouponProductShowsItsGroupAndTheQuickJoinPopup() {
        Intent intent = intent(GrouponProductDetailActivity.class);
        intent.putExtra(GrouponProductDetailActivity.GBPID_EXTRA, "G301");
        GrouponProductDetailActivity activity = start(GrouponProductDetailActivity.class, intent);
        backend.await(() -> "日本进口保温杯拼团".equals(text(activity, R.id.titleTV)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grouponLL).getVisibility());
        assertTrue(activity.findViewById(R.id.grouponPayLL).isEnabled());
        assertTrue(backend.server.last(API + "groupon/product/detail").query.contains("groupBuyId=G301"));

        backend.await(() -> activity.findViewById(R.id.fastGrouponRL).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.toLookUpTV).performClick();
        BackendRule.advance(0);
        // 返回键先关掉弹层
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.grouponPayLL).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void grouponDetailShowsHowManyAreStillMissing() {
        Intent intent = intent(GrouponDetailActivity.class);
        intent.putExtra(GrouponDetailActivity.GROUP_OPEN_ID_EXTRA, 7001);
        GrouponDetailActivity activity = start(GrouponDetailActivity.class, intent);
        backend.await(() -> "邀请好友参团".equals(text(activity, R.id.shareBtnTV)));
        assertEquals("日本进口保温杯 500ml", text(activity, R.id.titileTV));
        assertTrue(text(activity, R.id.groupLeftPeopleTV).contains("2"));
        assertTrue(backend.server.last(API + "groupon/detail").body.contains("7001"));
        BackendRule.advance(2 * 1000);
        assertTrue(text(activity, R.id.groupLeftTimeTV).startsWith("剩余"));
    }
}
