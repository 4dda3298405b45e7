/*
 * Robolectric tests that drive the main TemplateActivity's four tab pages, and the category,
 * duty-free, overseas, settings and points screens opened from them, against the fake server in
 * BackendRule. Each test starts a screen, waits with backend.await until the server's answers have
 * filled its views, then taps rows or buttons and checks either the request the server recorded or
 * the intent the screen started. Started screens are kept in controller and controllers, and
 * tearDown destroys them. The last two tests build floor holders and HomeTemplateAdapter on a bare
 * Activity to check binding without the network.
 */
package com.lordadex.android.template.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.pullzoom.PullZoomRecyclerView;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.google.gson.Gson;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.TemplateActivity;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.home.activity.CategoryActivity;
import com.lordadex.android.template.home.activity.ExemptionActivity;
import com.lordadex.android.template.home.activity.OverseasActivity;
import com.lordadex.android.template.user.activity.SettingActivity;
import com.lordadex.android.template.user.activity.VIPCardIntegralRecordActivity;
import com.lordadex.android.template.home.view.adapter.HomeTemplateAdapter;
import com.lordadex.android.template.home.view.adapter.ProductRowsAdapter;
import com.lordadex.android.template.home.view.holder.ViewTypecountdown;
import com.lordadex.android.template.home.view.holder.ViewTypehorizontal_five_act;
import com.lordadex.android.template.home.view.holder.ViewTypeproduct_list_slide;
import com.lordadex.android.template.order.activity.OrderConfirmActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;

/**
 * 主页面的四个tab：首页（服务器的模块列表、弹窗广告、楼层点击）、分类、购物车、我的；
 * 首页打开的页面：频道页（商品、二级分类）、免税店（模块列表），和首页模板按模块画楼层
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Prefix of every request path the fake server records, so API + "home/main" is compared with
     * a received path of "app/api/v1/home/main".
     */
    private static final String API = "app/api/v1/";

    /**
     * Supplies the fake server for each test: backend.server.answer overrides one path's reply,
     * received and last read the recorded requests, and await polls a condition until it holds.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** The main screen started by startMain(). */
    private ActivityController<TemplateActivity> controller;
    /** The screens started by start(). */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Resets the token before each test, so screens start logged out unless a test sets its own
     * token before calling startMain.
     */
    @Before
    public void setUp() {
        AppInfoUtil.setXToken("");
    }

    /**
     * Runs after each test: the main screen is torn down first, then every screen registered by
     * start in the order it was started.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            // Stays null in tests that never call startMain, hence the check.
            controller.pause().stop().destroy();
        }
        for (ActivityController<?> screen : controllers) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /**
     * setup() runs create, start and resume, so the home page has already asked the server for its
     * modules when this returns.
     */
    private TemplateActivity startMain() {
        controller = Robolectric.buildActivity(TemplateActivity.class).setup();
        // the home list refreshes itself 100 ms after it is built
        BackendRule.advance(200);
        TemplateActivity activity = controller.get();
        // getNextStartedActivity removes one intent per call, so the loop empties the queue of
        // anything started during startup, such as screens the ad logic opens.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what the tests start themselves is looked at
        }
        return activity;
    }

    /** The tab's page: 0 home, 1 sort, 2 cart, 3 my. */
    @SuppressWarnings("unchecked")
    private static View page(TemplateActivity activity, int index) {
        try {
            // pageViews is a private list in TemplateActivity, read by reflection; a missing or
            // renamed field becomes an AssertionError, so the test fails instead of every caller
            // declaring a checked exception.
            Field field = TemplateActivity.class.getDeclaredField("pageViews");
            field.setAccessible(true);
            return ((List<View>) field.get(activity)).get(index);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the page
     * lacks that id.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The controller is registered before the clock moves, so tearDown destroys the screen even
     * when a later step fails.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        controllers.add(screen);
        // the pull-to-refresh starts itself 100 ms after the screen is built
        BackendRule.advance(200);
        return screen.get();
    }

    /**
     * Channel id "1" is what categoryShowsItsProductsAndOpensASubCategory later finds in the
     * request as cateId=1.
     */
    private static Intent categoryIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class);
        intent.putExtra(CategoryActivity.EXTRA_CHANNEL_ID_KEY, "1");
        intent.putExtra(CategoryActivity.EXTRA_CHANNEL_NAME_KEY, "母婴");
        return intent;
    }

    private CategoryActivity openCategory() {
        return start(CategoryActivity.class, categoryIntent());
    }

    /**
     * Only channelCode is set, which is enough for HomeTemplateAdapter to choose a floor type or
     * to drop an unknown code.
     */
    private static HomeMainBodyBean module(String code) {
        HomeMainBodyBean body = new HomeMainBodyBean();
        body.channelCode = code;
        return body;
    }

    /**
     * Checks the home list, the popup ad request with its home_page position, and that a category
     * floor tile opens CategoryActivity.
     */
    @Test
    public void homeDrawsTheServerModulesAndATapOpensTheCategory() {
        TemplateActivity activity = startMain();
        View home = page(activity, 0);
        RecyclerView list = home.findViewById(R.id.mainRV);
        // Five items is the least the fake home answer yields once the server's modules arrive.
        backend.await(() -> list.getAdapter().getItemCount() >= 5);

        // the popup ad of the home page
        backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.popupAdIV) != null);
        // received() keeps every request, so anyMatch finds the ad call even if other requests
        // came after it.
        assertTrue(backend.server.received().stream()
                .anyMatch(r -> r.path.equals(API + "mall/getAds") && r.body.contains("home_page")));

        // the second module is the category block: its first image opens that category
        RecyclerView.ViewHolder floor = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().onBindViewHolder(floor, 1);
        assertEquals("热门分类", ((TextView) floor.itemView.findViewById(R.id.leftTV)).getText().toString());
        floor.itemView.findViewById(R.id.cateSDV1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra(CategoryActivity.EXTRA_CHANNEL_ID_KEY));
    }

    @Test
    public void aFailedHomeListShowsTheErrorView() {
        // A 200 reply whose body carries a non-zero code counts as a failure, so the error view
        // must show on the home page.
        backend.server.answer(API + "home/main", 200, "{\"code\":1013,\"desc\":\"系统繁忙\"}");
        TemplateActivity activity = startMain();
        View emptyView = page(activity, 0).findViewById(R.id.emptyView);
        backend.await(() -> emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void sortShowsCategoriesBrandsAndOpensASubCategory() {
        TemplateActivity activity = startMain();
        // This test reaches page 1, the sort page, by tapping exemptionBtn.
        activity.findViewById(R.id.exemptionBtn).performClick();
        View sort = page(activity, 1);
        ListView bigList = sort.findViewById(R.id.bigLV);
        backend.await(() -> bigList.getAdapter() != null && bigList.getAdapter().getCount() == 3);
        RecyclerView brands = sort.findViewById(R.id.brandRV);
        backend.await(() -> brands.getAdapter().getItemCount() >= 2);

        // The listener is called directly with a null view; position 1 is the second big category,
        // and the request must carry parentCode=1.
        bigList.getOnItemClickListener().onItemClick(bigList, null, 1, 1);
        GridView smallGrid = sort.findViewById(R.id.smallLV);
        backend.await(() -> smallGrid.getAdapter().getCount() == 2);
        assertTrue(backend.server.last(API + "category/smallList").query.contains("parentCode=1"));
        // Position 1 of the small grid is the second sub-category, whose id "12" must reach the
        // search result screen.
        smallGrid.getOnItemClickListener().onItemClick(smallGrid, null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra(ProductSearchResultActivity.secondCategIdKey));
    }

    @Test
    public void cartShowsItsStoreTotalsCountsAndChecksOut() {
        // The cart is only loaded with a token; every cart test sets one first.
        AppInfoUtil.setXToken("token-home");
        TemplateActivity activity = startMain();
        activity.findViewById(R.id.cartBtn).performClick();
        View cart = page(activity, 2);
        ExpandableListView list = cart.findViewById(R.id.cart_lv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The fake cart has one store group holding two products, so the total reads ￥218.00 and
        // the pay button counts 2.
        backend.await(() -> adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == 2);
        assertEquals("￥218.00", text(cart, R.id.tv_all_price));
        assertEquals("结算(2)", text(cart, R.id.btn_pay));

        // A null convertView makes the adapter inflate a fresh row; tapping its add button must
        // send updateNum with num 2.
        View row = adapter.getChildView(0, 0, false, null, list);
        row.findViewById(R.id.rl_add).performClick();
        backend.await(() -> backend.server.last(API + "cart/updateNum") != null);
        assertTrue(backend.server.last(API + "cart/updateNum").body.contains("\"num\":2"));

        ((Button) cart.findViewById(R.id.btn_pay)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The confirm screen gets the checked items as one JSON string under cart_extra.
        String items = next.getStringExtra("cart_extra");
        assertTrue(items.contains("P1001") && items.contains("P1002"));
    }

    @Test
    public void tappingACartProductOpensItsDetail() {
        AppInfoUtil.setXToken("token-home");
        TemplateActivity activity = startMain();
        activity.findViewById(R.id.cartBtn).performClick();
        ExpandableListView list = page(activity, 2).findViewById(R.id.cart_lv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        backend.await(() -> adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == 2);

        // getPackedPositionForChild(0, 1) names the second product of the first store;
        // getFlatListPosition turns it into the row position performItemClick expects.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1002", next.getStringExtra("EXTRA_ITEM_CODE"));
    }

    @Test
    public void anEmptyCartShowsRecommendations() {
        AppInfoUtil.setXToken("token-home");
        // An empty data array makes the cart show its empty view instead of store groups.
        backend.server.answer(API + "cart/page", 200, "{\"code\":0,\"desc\":\"成功\",\"data\":[]}");
        TemplateActivity activity = startMain();
        activity.findViewById(R.id.cartBtn).performClick();
        View cart = page(activity, 2);
        backend.await(() -> cart.findViewById(R.id.cart_empty).getVisibility() == View.VISIBLE);
        GridView grid = cart.findViewById(R.id.productGV);
        // the recommendations and the channel's activity products both fill the grid, in whichever
        // order their answers come
        backend.await(() -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() >= 2);
    }

    @Test
    public void myShowsTheUserOrderCountsAndRecommendations() {
        // The first run has no token, so the my page must show its login text.
        TemplateActivity loggedOut = startMain();
        loggedOut.findViewById(R.id.myBtn).performClick();
        assertEquals(View.VISIBLE, page(loggedOut, 3).findViewById(R.id.loginTV).getVisibility());
        // controller is about to be replaced by the second startMain, and tearDown only destroys
        // the screen the field holds at the end.
        controller.pause().stop().destroy();

        AppInfoUtil.setXToken("token-home");
        TemplateActivity activity = startMain();
        activity.findViewById(R.id.myBtn).performClick();
        View my = page(activity, 3);
        backend.await(() -> "小明".equals(text(my, R.id.nickTV)));
        backend.await(() -> "黄金会员".equals(text(my, R.id.levelTV)));
        backend.await(() -> "2".equals(text(my, R.id.waitPayCountTV)));
        // Asserted right after the waits, once the order counts have arrived.
        assertEquals(View.GONE, my.findViewById(R.id.deliverCountTV).getVisibility());
        // PullZoomRecyclerView holds the RecyclerView that actually lists the recommendations.
        RecyclerView products = ((PullZoomRecyclerView) my.findViewById(R.id.recycleView)).getRecyclerView();
        backend.await(() -> products.getAdapter().getItemCount() == 4);

        my.findViewById(R.id.waitPayLL).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("WAITPAY", next.getStringExtra("EXTRA_FROM"));
    }

    @Test
    public void overseasTabOpensTheOverseasChannel() {
        TemplateActivity activity = startMain();
        activity.findViewById(R.id.overseasBtn).performClick();
        assertEquals(OverseasActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myTabGivesSettingsThePhoneAndThePointsTheCardNumber() {
        AppInfoUtil.setXToken("token-home");
        TemplateActivity activity = startMain();
        activity.findViewById(R.id.myBtn).performClick();
        View my = page(activity, 3);
        backend.await(() -> "小明".equals(text(my, R.id.nickTV)));
        // A one-element array lets the lambda below store the intent it popped.
        Intent[] points = new Intent[1];
        // Each pass taps the points item and pops the intent that tap started; the wait ends once
        // an intent carries the card number, and that intent is kept for later.
        backend.await(() -> {
            my.findViewById(R.id.integralItem).performClick();
            points[0] = shadowOf(activity).getNextStartedActivity();
            return points[0].getStringExtra(VIPCardIntegralRecordActivity.EXTRA_CARD_NO) != null;
        });

        activity.findViewById(R.id.settingIV).performClick();
        // The intent SettingActivity is started with is the one the settings icon queued.
        SettingActivity setting = start(SettingActivity.class, shadowOf(activity).getNextStartedActivity());
        setting.findViewById(R.id.unregister).performClick();
        assertEquals("13800001234", shadowOf(setting).getNextStartedActivity().getStringExtra("extra_phone"));

        // Starting the points screen with the kept intent shows the card number flows into the
        // pointScope request.
        start(VIPCardIntegralRecordActivity.class, points[0]);
        backend.await(() -> backend.server.last(API + "vipcard/pointScope") != null);
        assertTrue(backend.server.last(API + "vipcard/pointScope").body.contains("VIP6688001234"));
    }

    @Test
    public void categoryShowsItsProductsAndOpensASubCategory() {
        CategoryActivity activity = openCategory();
        assertEquals("母婴", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
        GridView grid = activity.findViewById(R.id.productLV);
        backend.await(() -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() == 3);
        assertTrue(backend.server.last(API + "product/categoryList").query.contains("cateId=1"));
        // the header takes the grid's first row (two columns): position 2 is the first product
        grid.performItemClick(null, 2, 0);
        assertEquals("P1001", shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_ITEM_CODE"));

        RecyclerView cates = activity.findViewById(R.id.cateRV);
        backend.await(() -> cates.getAdapter().getItemCount() == 2);
        // View type 0 with position 1 binds the second sub-category, which sends category "1" and
        // sub-category "12".
        RecyclerView.ViewHolder holder = cates.getAdapter().onCreateViewHolder(cates, 0);
        cates.getAdapter().onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(ProductSearchResultActivity.categIdKey));
        assertEquals("12", next.getStringExtra(ProductSearchResultActivity.secondCategIdKey));
    }

    @Test
    public void categoryLeftBeforeItsProductsCameAsksForThemOnReturn() throws Exception {
        // Built by hand rather than with start() so it can be paused before the 200 ms refresh
        // delay runs; it is still registered for tearDown.
        ActivityController<CategoryActivity> screen = Robolectric.buildActivity(CategoryActivity.class, categoryIntent()).setup();
        controllers.add(screen);
        screen.pause();
        // the first page is asked for and answered while the screen is away
        BackendRule.advance(200);
        backend.await(() -> backend.server.last(API + "product/categoryList") != null);
        // A real-time sleep gives the answer time to reach the main looper, and advance(0) then
        // runs whatever it posted.
        Thread.sleep(300);
        BackendRule.advance(0);
        GridView grid = screen.get().findViewById(R.id.productLV);
        // Even with the answer delivered, the grid stays empty while the screen is paused.
        assertEquals(0, ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount());

        // Resuming must request the page again and fill the grid with the three products.
        screen.resume();
        backend.await(() -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() == 3);
    }

    @Test
    public void aFailedCategoryPageSaysTheNetworkFailed() {
        // An HTTP 500 reply must end in the app's network-error toast.
        backend.server.answer(API + "product/categoryList", 500, "{}");
        openCategory();
        backend.await(() -> RuntimeEnvironment.getApplication().getString(R.string.text_network_error)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Checks the duty-free screen's title extra, its module request with type=duty_fee, and a
     * product strip's own request with activityId=302.
     */
    @Test
    public void dutyFreeShopShowsItsModulesAndTheirProducts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExemptionActivity.class);
        intent.putExtra(ExemptionActivity.EXTRA_TITLE_KEY, "免税店");
        ExemptionActivity activity = start(ExemptionActivity.class, intent);
        assertEquals("免税店", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.mainRV);
        backend.await(() -> list.getAdapter().getItemCount() >= 2);
        assertTrue(backend.server.last(API + "home/module").query.contains("type=duty_fee"));

        // the second module is a product strip: its holder asks for the activity's products
        RecyclerView.ViewHolder floor = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().onBindViewHolder(floor, 1);
        RecyclerView products = floor.itemView.findViewById(R.id.productRV);
        backend.await(() -> products.getAdapter().getItemCount() == 3);
        assertTrue(backend.server.last(API + "home/mainProducts").query.contains("activityId=302"));
    }

    @Test
    public void dutyFreeKeepsItsModulesWhenTheOverseasScreenGetsItsOwn() {
        // View types are read from the duty-free adapter before the overseas screen loads a
        // different module list.
        ExemptionActivity dutyFree = start(ExemptionActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExemptionActivity.class));
        RecyclerView.Adapter<?> duty = ((RecyclerView) dutyFree.findViewById(R.id.mainRV)).getAdapter();
        backend.await(() -> duty.getItemCount() >= 2);
        int banner = duty.getItemViewType(0);
        int strip = duty.getItemViewType(1);

        // the direct-mail answer has the banner only
        backend.server.answer(API + "home/module", 200, "{\"code\":0,\"desc\":\"成功\",\"data\":{\"list\":[{\"channelCode\":\"banner_list\","
                + "\"item\":[{\"activityName\":\"海外直邮\",\"imageUrl\":\"http://127.0.0.1:18080/img/oversea1.png\"}]}]}}");
        OverseasActivity overseas = start(OverseasActivity.class, new Intent(RuntimeEnvironment.getApplication(), OverseasActivity.class));
        RecyclerView.Adapter<?> mail = ((RecyclerView) overseas.findViewById(R.id.mainRV)).getAdapter();
        // Waits until the overseas list's first floor has the same view type as duty-free's
        // banner.
        backend.await(() -> mail.getItemCount() >= 2 && mail.getItemViewType(0) == banner);
        assertTrue(backend.server.last(API + "home/module").query.contains("type=direct_mail"));
        // The duty-free adapter's type at position 1 must be unchanged after the overseas screen
        // fills its own list.
        assertEquals(strip, duty.getItemViewType(1));
    }

    @Test
    public void floorsBindEachTileFromItsOwnItem() {
        // A bare Activity is enough to host the holders; no server answer is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // the first tile has no name, the second has one
        ViewTypehorizontal_five_act five = new ViewTypehorizontal_five_act(activity);
        // An empty activityName hides its tile's title, while a non-empty one leaves it shown.
        five.bindView(gson.fromJson("{\"item\":[{\"activityName\":\"\"},{\"activityName\":\"新品\"}]}", HomeMainBodyBean.class));
        assertEquals(View.GONE, five.getContentView().findViewById(R.id.cateTitleTV1).getVisibility());
        assertEquals(View.VISIBLE, five.getContentView().findViewById(R.id.cateTitleTV2).getVisibility());

        // a product strip with neither products nor items stays empty
        ViewTypeproduct_list_slide strip = new ViewTypeproduct_list_slide(activity);
        // module() gives a bean with no products and no items, so the strip's list has zero
        // entries.
        strip.bindView(module("product_list_slide"));
        assertEquals(0, ((RecyclerView) strip.getContentView().findViewById(R.id.productRV)).getAdapter().getItemCount());
        strip.onDestroy();

        // a running activity's countdown opens its page
        ViewTypecountdown countdown = new ViewTypecountdown(activity);
        // A start in 1900 and an end in 2999 put any clock inside the activity's window, so the
        // countdown counts as running.
        countdown.bindView(gson.fromJson("{\"item\":[{\"activityTitle\":\"限时秒杀\",\"activityLink\":\"http://127.0.0.1:18080/h5/activity/401.html\","
                + "\"startTime\":\"1900-01-01 00:00:00\",\"endTime\":\"2999-01-01 00:00:00\"}]}", HomeMainBodyBean.class));
        countdown.getContentView().findViewById(R.id.timerRL).performClick();
        countdown.onDestroy();
        // The intent was queued by the click before onDestroy, so it can still be read here.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/activity/401.html", page.getStringExtra("url"));
    }

    @Test
    public void templateDrawsKnownModulesThenTheProductRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductRowsAdapter rows = new ProductRowsAdapter(activity);
        HomeTemplateAdapter adapter = new HomeTemplateAdapter(rows, activity);
        // Of three codes, no_such_module is not a known floor, so only two items remain.
        adapter.setTemplateList(Arrays.asList(module("banner_list"), module("no_such_module"), module("seckill")));
        assertEquals(2, adapter.getItemCount());

        ProductItem product = new Gson().fromJson("{\"productCode\":\"P1001\"}", ProductItem.class);
        rows.setProductList(Arrays.asList(product, product));
        // Two products raise the count from 2 to 4, and position 3, a product row, must not share
        // position 1's floor type.
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.getItemViewType(3) != adapter.getItemViewType(1));
    }
}
