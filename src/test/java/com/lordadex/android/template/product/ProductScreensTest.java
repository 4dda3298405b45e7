/*
 * Robolectric tests that drive the product and group-buy screens against the fake backend held by
 * BackendRule. They check the screens' texts, their row counts and the requests the backend
 * received (path, query or JSON body). Each test opens screens through start(), which records
 * every controller so that tearDown can wind down each activity after the test. setUp clears the
 * X-token so screens start logged out, and tests that need a logged-in user set "token-product"
 * before starting their first screen. To make a request fail or come back empty, a test overrides
 * the reply with backend.server.answer before the action that sends it.
 */
package com.lordadex.android.template.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.groupon.activity.GrouponDetailActivity;
import com.lordadex.android.template.groupon.activity.GrouponListActivity;
import com.lordadex.android.template.groupon.activity.GrouponOrderActivity;
import com.lordadex.android.template.groupon.activity.GrouponProductDetailActivity;
import com.lordadex.android.template.product.activity.CanUseCouponProductSearchResultActivity;
import com.lordadex.android.template.product.activity.ProductActivity;
import com.lordadex.android.template.product.activity.ProductCommentListActivity;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;
import com.lordadex.android.template.product.activity.ProductSelectActivityNew;
import com.lordadex.android.template.product.activity.SalesPromotionListActivity;
import com.lordadex.android.template.product.activity.UploadProductInformationActivity;
import com.lordadex.android.template.product.view.SwipeFlingAdapterView;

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

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * 商品和拼团页面：商品详情（规格选择、加入购物车、收藏要登录）、搜索结果和筛选、优惠券/活动可用商品、
 * 会场商品、分类商品、评价、左滑右滑选商品、提交商品信息、拼团商品详情、拼团详情、拼团列表、我的拼团
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    /**
     * Prefix of every request path checked here, for example API + "cart/add" for the add-to-cart
     * call.
     */
    private static final String API = "app/api/v1/";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Holds every controller made by start(), including extra instances opened in the same test,
     * so none outlives the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // An empty token means not logged in, so collect, pay and my-groups actions open the login
        // screen unless a test sets a token.
        AppInfoUtil.setXToken("");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            try {
                // Steps follow the lifecycle order pause, stop, destroy. Swallowing the exception
                // lets the remaining controllers still be destroyed when one activity has already
                // finished itself, as the feedback screen does after submitting.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() carries the activity through create, start and resume and makes it visible, so
        // its views exist when the test reads them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static Intent intent(Class<?> screen) {
        // Uses the application context, so the intent works before any activity exists.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(Activity activity, int id) {
        // The cast assumes the id is a TextView or a subclass. An id missing from the layout makes
        // findViewById return null and this throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(Activity activity, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        // Returns 0 while no adapter is set yet, so await conditions can poll before the first
        // page arrives without failing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static int listRows(AbsListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // A ListView with header views wraps its adapter, and the wrapper's count includes the
        // headers. Unwrapping counts data rows only: the groupon list with 2 groups and 1 notice
        // header gives 3 on the wrapper but 2 here.
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** 下拉刷新在100ms后自动开始 */
    private static void runDelayed() {
        // 300 ms is safely past the 100 ms delay named above, so the delayed refresh has fired.
        BackendRule.advance(300);
    }

    private ProductDetailActivity openDetail() {
        Intent intent = intent(ProductDetailActivity.class);
        intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, "P1001");
        ProductDetailActivity activity = start(ProductDetailActivity.class, intent);
        // The product name appears only once the detail reply is bound, so callers may read other
        // detail fields right away.
        backend.await(() -> "日本进口保温杯 500ml".equals(text(activity, R.id.productNameTV)));
        return activity;
    }

    @Test
    public void detailShowsTheProductAndAddsTheChosenSpecToTheCart() {
        // A token is needed, since without one the cart and collect actions lead to login.
        AppInfoUtil.setXToken("token-product");
        ProductDetailActivity activity = openDetail();
        assertEquals("￥89.00", text(activity, R.id.priceTV));
        assertEquals("已选：白色 500ml", text(activity, R.id.specTV));
        // Coupon text and cart count are awaited on their own rather than asserted, because they
        // may fill in after the name.
        backend.await(() -> "2张优惠券可领".equals(text(activity, R.id.couponTV)));
        backend.await(() -> "3".equals(text(activity, R.id.cartNumTV)));

        activity.findViewById(R.id.addCartBtn).performClick();
        // The popup window stays null until the spec popup first shows, so both checks are needed.
        backend.await(() -> activity.specPopup.popupWindow != null && activity.specPopup.popupWindow.isShowing());
        View popup = activity.specPopup.popupWindow.getContentView();
        assertEquals("库存10件", ((TextView) popup.findViewById(R.id.specStockTV)).getText().toString());
        // One tap on plus raises the quantity to 2, which confirm then sends as "num":2 together
        // with the item code.
        popup.findViewById(R.id.specPlusTV).performClick();
        popup.findViewById(R.id.specConfirmTV).performClick();

        backend.await(() -> backend.server.last(API + "cart/add") != null);
        String body = backend.server.last(API + "cart/add").body;
        assertTrue(body.contains("\"itemCode\":\"P1001\"") && body.contains("\"num\":2"));
        backend.await(() -> "+2".equals(text(activity, R.id.cartAddTV)));
    }

    @Test
    public void aFailedSpecQueryAddsNothingToTheCartAndIsAskedAgain() {
        AppInfoUtil.setXToken("token-product");
        // Set before the screen opens, so the very first spec query fails.
        backend.server.answer(API + "product/moreStandard", 500, "{}");
        ProductDetailActivity activity = openDetail();
        String networkError = activity.getString(R.string.text_network_error);

        activity.findViewById(R.id.addCartBtn).performClick();
        // Waiting for either the toast or an add request keeps the wait from hanging if a cart add
        // slips through; the next line then requires that none happened.
        backend.await(() -> networkError.equals(ShadowToast.getTextOfLatestToast())
                || backend.server.last(API + "cart/add") != null);
        assertNull(backend.server.last(API + "cart/add"));

        // nothing was cached, so the next tap asks for the specs again
        activity.findViewById(R.id.addCartBtn).performClick();
        // Exactly two spec requests in the received log prove that the failed result was not
        // reused for the second tap.
        backend.await(() -> backend.server.received().stream()
                .filter(r -> r.path.equals(API + "product/moreStandard")).count() == 2);
        assertNull(backend.server.last(API + "cart/add"));
    }

    @Test
    public void collectingNeedsLoginAndAFailedDetailSaysSo() {
        ProductDetailActivity activity = openDetail();
        // No token is set in this test, so collecting starts the login screen for a result.
        activity.findViewById(R.id.collectIV).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));

        // A second detail screen whose detail request fails must show the network-error toast.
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
        // The keyword passed in the extra is sent as the JSON "keyword" of the first search.
        backend.await(() -> ((RecyclerView) activity.findViewById(R.id.productRV)).getAdapter().getItemCount() >= 3);
        assertTrue(backend.server.last(API + "product/search").body.contains("\"keyword\":\"保温杯\""));

        GridView brands = activity.findViewById(R.id.attr_list_grid1);
        assertEquals(2, brands.getAdapter().getCount());
        // Position 0 of the two-brand grid stands for brand id 11. Confirming sends it as a
        // one-element brandId array and marks the filter sort tab as selected.
        brands.performItemClick(null, 0, 0);
        activity.findViewById(R.id.filter_sure).performClick();
        backend.await(() -> backend.server.last(API + "product/search").body.contains("\"brandId\":[11]"));
        assertTrue(activity.findViewById(R.id.sortFilterTV).isSelected());

        // An empty page for the next search makes the screen show its no-data view.
        backend.server.answer(API + "product/search", 200,
                "{\"code\":0,\"desc\":\"成功\",\"data\":{\"totalNum\":0,\"pageNo\":1,\"list\":[]}}");
        EditText keyword = activity.findViewById(R.id.searchKeywordET);
        keyword.setText("雨伞");
        // Tapping the search view searches again with the edited text, which replaces the first
        // keyword in the request.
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
        // The GBPID extra is sent as the groupBuyId query parameter.
        assertTrue(backend.server.last(API + "groupon/product/detail").query.contains("groupBuyId=G301"));

        backend.await(() -> activity.findViewById(R.id.fastGrouponRL).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.toLookUpTV).performClick();
        // Advancing by 0 runs the tasks already queued, so the popup opened by the tap is showing
        // before back is pressed.
        BackendRule.advance(0);
        // 返回键先关掉弹层
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // onKeyDown returning true while the activity is not finishing shows that back closed the
        // popup instead of the screen.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.grouponPayLL).performClick();
        // Paying without a token starts login for a result.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void grouponDetailShowsHowManyAreStillMissing() {
        Intent intent = intent(GrouponDetailActivity.class);
        // The group id is an int extra, and it reaches the detail request body as 7001.
        intent.putExtra(GrouponDetailActivity.GROUP_OPEN_ID_EXTRA, 7001);
        GrouponDetailActivity activity = start(GrouponDetailActivity.class, intent);
        backend.await(() -> "邀请好友参团".equals(text(activity, R.id.shareBtnTV)));
        assertEquals("日本进口保温杯 500ml", text(activity, R.id.titileTV));
        assertTrue(text(activity, R.id.groupLeftPeopleTV).contains("2"));
        assertTrue(backend.server.last(API + "groupon/detail").body.contains("7001"));
        // Two simulated seconds let the countdown tick, after which the remaining-time text starts
        // with its prefix.
        BackendRule.advance(2 * 1000);
        assertTrue(text(activity, R.id.groupLeftTimeTV).startsWith("剩余"));
    }

    /** The products of activity 301, once its first page has come. */
    private Activity openActivityProducts() {
        Intent intent = intent(CanUseCouponProductSearchResultActivity.class);
        // searchType 1 with an activityId makes the screen load from product/activityProducts with
        // activityId=301 in the query.
        intent.putExtra("searchType", 1);
        intent.putExtra("activityId", "301");
        intent.putExtra("activityTitle", "夏日会场");
        Activity activity = start(CanUseCouponProductSearchResultActivity.class, intent);
        backend.await(() -> rows(activity, R.id.productRV) == 3);
        return activity;
    }

    @Test
    public void activityProductsLoadAndThePriceSortAsksAgain() {
        Activity activity = openActivityProducts();
        assertEquals("夏日会场", text(activity, R.id.tv_coupon_name));
        assertTrue(backend.server.last(API + "product/activityProducts").query.contains("activityId=301"));

        // The price sort asks the server again with sortType=PRICE_UP, not by sorting locally.
        activity.findViewById(R.id.sortPriceTV).performClick();
        backend.await(() -> backend.server.last(API + "product/activityProducts").query.contains("sortType=PRICE_UP"));
    }

    @Test
    public void aPriceRangeAloneStaysAppliedWhenTheListIsSortedAgain() {
        Activity activity = openActivityProducts();

        // no brand list was loaded: only the price is set
        ((EditText) activity.findViewById(R.id.minPrice)).setText("100");
        // Confirming with only a minimum price switches loading to product/activityFilterProducts.
        // A later sort must still carry minPrice=100 next to the new sortType.
        activity.findViewById(R.id.filter_sure).performClick();
        backend.await(() -> backend.server.last(API + "product/activityFilterProducts") != null);
        activity.findViewById(R.id.sortPriceTV).performClick();
        backend.await(() -> backend.server.last(API + "product/activityFilterProducts").query.contains("sortType=PRICE_UP"));
        assertTrue(backend.server.last(API + "product/activityFilterProducts").query.contains("minPrice=100"));
    }

    @Test
    public void salesPromotionShowsItsProductsAndANoResultText() {
        Intent intent = intent(SalesPromotionListActivity.class);
        intent.putExtra("activityId", "301");
        intent.putExtra("activityTitle", "夏日会场");
        Activity activity = start(SalesPromotionListActivity.class, intent);
        // The promotion text comes from the extra alone, so it is checked before the products
        // arrive.
        assertEquals("活动：夏日会场", text(activity, R.id.promotionTV));
        backend.await(() -> rows(activity, R.id.productRV) == 3);

        // An empty list makes the keyword search below end in the no-result text, which quotes the
        // keyword.
        backend.server.answer(API + "product/activityProducts", 200,
                "{\"code\":0,\"desc\":\"成功\",\"data\":{\"startNum\":0,\"list\":[]}}");
        EditText keyword = activity.findViewById(R.id.searchKeywordET);
        keyword.setText("雨伞");
        // The IME search action starts the search, and the keyword travels percent-encoded as
        // UTF-8 in the query.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        backend.await(() -> activity.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);
        assertEquals("没有找到“雨伞”相关的商品", text(activity, R.id.noDataTV));
        assertTrue(backend.server.last(API + "product/activityProducts").query.contains("keyword=%E9%9B%A8%E4%BC%9E"));
    }

    @Test
    public void activityProductGridOpensTheDetail() {
        Intent intent = intent(ProductActivity.class);
        intent.putExtra(ProductActivity.ACT_ID_EXTRA, "301");
        intent.putExtra(ProductActivity.CATE_NAME_EXTRA, "热卖");
        ProductActivity activity = start(ProductActivity.class, intent);
        assertEquals("热卖", text(activity, R.id.titleTV));
        // The grid's first load is started by the delayed refresh, so time must move before rows
        // are awaited.
        runDelayed();

        GridView grid = activity.findViewById(R.id.productGV);
        backend.await(() -> listRows(grid) == 3);
        assertTrue(backend.server.last(API + "home/activityProducts").query.contains("activityId=301"));

        // Row 1 is the second product, P1002, which the detail intent carries under the
        // EXTRA_ITEM_CODE key.
        activity.onItemClick(grid, null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1002", next.getStringExtra("EXTRA_ITEM_CODE"));
    }

    @Test
    public void commentsLoadAndAFailedLoadShowsTheEmptyText() {
        Intent intent = intent(ProductCommentListActivity.class);
        intent.putExtra("product_code", "P1001");
        Activity activity = start(ProductCommentListActivity.class, intent);
        // Two comments come back for P1001, whose code is sent as productCode in the JSON body.
        backend.await(() -> rows(activity, R.id.dataRV) == 2);
        assertTrue(backend.server.last(API + "product/comments").body.contains("\"productCode\":\"P1001\""));

        backend.server.answer(API + "product/comments", 500, "{}");
        // A second instance built from the same intent, this time with comments failing: the
        // pull-to-refresh frame is hidden and the no-data text is shown.
        Activity failed = start(ProductCommentListActivity.class, intent);
        backend.await(() -> failed.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.ptrFrameView).getVisibility());
    }

    @Test
    public void swipeCardAddsTheTopProductToTheCart() {
        // A token is needed so the card's cart button adds instead of asking for login.
        AppInfoUtil.setXToken("token-product");
        ProductSelectActivityNew activity = start(ProductSelectActivityNew.class, intent(ProductSelectActivityNew.class));
        SwipeFlingAdapterView swipeView = activity.findViewById(R.id.swipe_view);
        backend.await(() -> swipeView.getAdapter().getCount() == 3);
        // The adapter fills before cards are laid out, so the delayed step and a child-count wait
        // follow.
        runDelayed();
        backend.await(() -> swipeView.getChildCount() > 0);

        // The last child is the card drawn on top. Here it holds P1001, and its button adds one
        // piece.
        View topCard = swipeView.getChildAt(swipeView.getChildCount() - 1);
        topCard.findViewById(R.id.addCartIV).performClick();
        backend.await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        String body = backend.server.last(API + "cart/add").body;
        assertTrue(body.contains("\"itemCode\":\"P1001\"") && body.contains("\"num\":1"));
    }

    @Test
    public void feedbackKeepsThePinnedPlaceholderAndSubmits() {
        assertEquals(2131624461, R.mipmap.ic_upload_add_photo);
        UploadProductInformationActivity activity = start(UploadProductInformationActivity.class,
                intent(UploadProductInformationActivity.class));
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("res://com.supershopping.android/2131624461", grid.getAdapter().getItem(0));

        ((EditText) activity.findViewById(R.id.et_message)).setText("想买日本的保温杯");
        activity.findViewById(R.id.tv_commit_product).performClick();
        // A successful submit finishes the screen. The message then has to appear in the feedback
        // request body.
        backend.await(activity::isFinishing);
        assertTrue(backend.server.last(API + "product/feedback").body.contains("想买日本的保温杯"));
    }

    @Test
    public void grouponListLoadsWithTheNoticeAndAsksForLoginForMyGroups() {
        GrouponListActivity activity = start(GrouponListActivity.class, intent(GrouponListActivity.class));
        runDelayed();
        ListView list = activity.findViewById(R.id.commonLV);
        // Two groups plus one header view for the notice. Both must be present before the notice
        // request is checked.
        backend.await(() -> listRows(list) == 2 && list.getHeaderViewsCount() == 1);
        // The notice request's whole query must be noticeType=GN.
        assertEquals("GN", backend.server.last(API + "message/notice").query.replace("noticeType=", ""));

        // Without a token, the my-groups button starts login with a plain startActivity, not for a
        // result.
        activity.findViewById(R.id.toGrouponIV).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void myGroupsFilterByTheChosenTab() {
        // My groups needs a token. The first tab lists 2 groups, and the second tab resends the
        // order request with value "join".
        AppInfoUtil.setXToken("token-product");
        GrouponOrderActivity activity = start(GrouponOrderActivity.class, intent(GrouponOrderActivity.class));
        runDelayed();
        ListView list = activity.findViewById(R.id.commonLV);
        backend.await(() -> listRows(list) == 2);

        ((RadioButton) activity.findViewById(R.id.tabRB2)).performClick();
        backend.await(() -> backend.server.last(API + "groupon/orders").body.contains("\"value\":\"join\""));
    }
}
