/*
 * Drives the distribution module's screens end to end against the test backend. Before each test a
 * token and the uin 20009 are stored, so the screens act logged in. Each screen is opened through
 * DistScreens and closed after the test, and the assertions wait on backend.await until the
 * answers have arrived. Requests are checked through query, which takes the last request seen on a
 * path and decodes its query string. The tests cover the home, my-store and message tabs, the
 * message list and detail, likes in the find list, search and product detail with sharing,
 * deleting from the shared list, multi-picture sharing and the popup ad rules.
 */
package com.dranerel.distribution;

import static com.dranerel.distribution.DistScreens.items;
import static com.dranerel.distribution.DistScreens.layout;
import static com.dranerel.distribution.DistScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dranerel.commonbusinesslib.constants.ShareUrlBuilder;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.distribution.bean.DistBeanPopupAd;
import com.dranerel.distribution.bean.DistBeanPopupAdItem;
import com.dranerel.distribution.home.activity.DistHaveShareActivity;
import com.dranerel.distribution.home.activity.TemplateDistFindActivity;
import com.dranerel.distribution.home.widget.DistPopupManager;
import com.dranerel.distribution.home.widget.HomeAdDialog;
import com.dranerel.distribution.message.activity.DistMessageDetailActivity;
import com.dranerel.distribution.message.activity.DistMessageSystemListActivity;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.distribution.product.activity.DistProductSearchResultActivity;
import com.dranerel.distribution.share.activity.ShareMorePicActivity;
import com.dranerel.distribution.share.dialog.ShareDialog;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Collections;

import backend.BackendRule;
import backend.BackendServer;

/**
 * 分销模块的主要页面：首页、消息、发现、商品搜索和详情、分享、已推广，都经服务器替身取数据
 */
@RunWith(RobolectricTestRunner.class)
public class DistMainScreensTest {

    /**
     * backend.server records requests and can be told to answer a path differently, and
     * backend.await waits for a condition.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Keeps the activities a test opened, so closeScreens can end them.
     */
    private final DistScreens screens = new DistScreens();

    @Before
    public void login() {
        // 20009 shows up again later as the store extra and inside the share url.
        AppInfoUtil.setXToken("token-1");
        AppInfoUtil.setUin("20009");
    }

    /**
     * 关掉打开的页面，它们不再收后面测试的返回
     */
    @After
    public void closeScreens() {
        screens.closeAll();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return screens.open(type, intent);
    }

    private String query(String path) throws Exception {
        BackendServer.Received request = backend.server.last(path);
        assertNotNull("no request to " + path, request);
        // A request without a query decodes as "", and decoding as UTF-8 lets the checks match
        // Chinese values such as qryText=椰子水.
        return URLDecoder.decode(request.query == null ? "" : request.query, "UTF-8");
    }

    @Test
    public void homeTabShowsStatsAndTheFirstCategorysProductsAndTheFindRedDot() throws Exception {
        DistributionActivity activity = open(DistributionActivity.class, new Intent());
        layout(activity);
        final ListView products = activity.findViewById(R.id.productLV);
        // Row 0 of the product list is the header that holds the stat counters.
        final View header = products.getAdapter().getView(0, null, products);
        // Waits until three products are listed and the header shows 12 shares.
        backend.await(() -> items(products).getCount() == 3 && text(header, R.id.shareCountTV).equals("12"));

        assertEquals("3", text(header, R.id.tradeCountTV));
        // The products are asked for with categId=1, the first category.
        assertTrue(query("bd-rebate/api/product/getList").contains("categId=1"));
        // tipsIV is the red dot on the find tab; it comes from its own answer, so it is awaited
        // separately.
        backend.await(() -> activity.findViewById(R.id.tipsIV).getVisibility() == View.VISIBLE);
    }

    @Test
    public void myStoreOpensTheUsersOwnStore() {
        DistributionActivity main = open(DistributionActivity.class, new Intent());
        // myBtn switches to the my tab, and layout must follow so homePageTV can be clicked.
        main.findViewById(R.id.myBtn).performClick();
        layout(main);
        main.findViewById(R.id.homePageTV).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(DistPersonalHomePageActivity.class.getName(), store.getComponent().getClassName());
        // The store that opens belongs to the logged-in user, whose uin is passed as the extra.
        assertEquals("20009", store.getStringExtra(DistPersonalHomePageActivity.EXTRA_G_CHAN));
    }

    @Test
    public void messageTabShowsUnreadBadgesAndASystemMessageOpensItsDetail() {
        DistributionActivity main = open(DistributionActivity.class, new Intent());
        // cartBtn switches to the message tab.
        main.findViewById(R.id.cartBtn).performClick();
        layout(main);
        backend.await(() -> main.findViewById(R.id.systemMsgIv).getVisibility() == View.VISIBLE);
        assertEquals("欢迎加入分销推广计划", text(main, R.id.systemMsgTV));
        // The finance badge stays hidden while the system one shows.
        assertEquals(View.GONE, main.findViewById(R.id.financeMsgIv).getVisibility());

        DistMessageSystemListActivity list = open(DistMessageSystemListActivity.class, new Intent());
        // 页面打开100ms后自动下拉刷新
        BackendRule.advance(150);
        final AbsListView grid = list.findViewById(R.id.productGV);
        backend.await(() -> items(grid).getCount() == 2);
        // Clicking row 0 starts the detail screen for that message.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DistMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent is then opened, to check that the detail shows the same message's
        // name.
        DistMessageDetailActivity detailScreen = open(DistMessageDetailActivity.class, detail);
        assertEquals("欢迎加入分销推广计划", text(detailScreen, R.id.detailMessageNameTV));
    }

    @Test
    public void findListShowsEssaysAndALikeCountsAtOnceAndIsSent() throws Exception {
        TemplateDistFindActivity activity = open(TemplateDistFindActivity.class, new Intent());
        final ListView list = activity.findViewById(R.id.lv);
        backend.await(() -> items(list).getCount() == 3);
        // The find list is asked for sorted by date.
        assertTrue(query("bd-rebate/api/essay/discover").contains("sortType=DATE"));

        // The first essay is at position 1, after the list's top row.
        View firstEssay = list.getAdapter().getView(1, null, list);
        assertEquals("夏日清凉好物推荐", text(firstEssay, R.id.tv_product_name));
        // Before the click the counter shows the word 赞 rather than a number.
        assertEquals("赞", text(firstEssay, R.id.likeNumTV));
        firstEssay.findViewById(R.id.likeRL).performClick();

        // The count changes to 1 at once, before the request is answered.
        assertEquals("1", text(firstEssay, R.id.likeNumTV));
        backend.await(() -> backend.server.last("bd-rebate/api/essay/likeEssay") != null);
        // The like is sent as a form body carrying the essay id.
        assertEquals("eid=10081", backend.server.last("bd-rebate/api/essay/likeEssay").body);
    }

    @Test
    public void searchResultShowsProductsAndHotWordsAndSortsByPrice() throws Exception {
        // The search text reaches the screen as an extra.
        Intent intent = new Intent().putExtra(DistProductSearchResultActivity.QUERY_TEXT, "椰子水");
        DistProductSearchResultActivity activity = open(DistProductSearchResultActivity.class, intent);
        final ListView list = activity.findViewById(R.id.searchProductLV);
        backend.await(() -> items(list).getCount() == 3);
        String first = query("bd-rebate/api/product/getList");
        // The first page is searched with the query text and sorted by share count.
        assertTrue(first, first.contains("qryText=椰子水") && first.contains("sortType=SHARETIMESDOWN"));
        final View hotWords = activity.findViewById(R.id.showHotSearchView);
        backend.await(() -> hotWords.getVisibility() == View.VISIBLE);
        // Four hot words make four child views.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.hotSearchTL)).getChildCount());

        // sevenDayRB switches the sort, so the next getList request carries SALEPRICEDOWN.
        activity.findViewById(R.id.sevenDayRB).performClick();
        backend.await(() -> {
            // query declares checked exceptions, which the lambda cannot pass on, so any of them
            // counts as not yet.
            try {
                return query("bd-rebate/api/product/getList").contains("sortType=SALEPRICEDOWN");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void productDetailShowsTheProductAndItsShareCopiesTheLinkAndSendsItToWeChat() throws Exception {
        Intent intent = new Intent().putExtra(DistProductDetailActivity.EXTRA_ITEM_CODE, "P1001");
        DistProductDetailActivity activity = open(DistProductDetailActivity.class, intent);
        // The detail answer is awaited through its share count text.
        backend.await(() -> text(activity, R.id.quoteTV).equals("已分享56次"));
        assertEquals("进口椰子水 330ml*12", text(activity, R.id.productTitleTV));
        // The share reward is shown in the money format, ￥ with two decimals.
        assertEquals("分享赚￥3.00", text(activity, R.id.distShareTV));

        activity.findViewById(R.id.shareLL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        // Copying the link closes the dialog, puts the product share url with the user id on the
        // clipboard and reports the share.
        dialog.findViewById(R.id.shareCopyLinkTV).performClick();

        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ShareUrlBuilder.getProductShareUrl("P1001", "20009"), clipboard.getText().toString());
        backend.await(() -> backend.server.last("bd-rebate/api/share/shareProduct") != null);
        String share = query("bd-rebate/api/share/shareProduct");
        // The share is reported with the item code and channel 9.
        assertTrue(share, share.contains("itemCode=P1001") && share.contains("channel=9"));

        // 装了微信：微信好友把商品的链接和标题发给微信
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with WeChat's package name makes the share dialog treat the app as
        // present.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        activity.findViewById(R.id.shareLL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareWeixinTV).performClick();
        Intent[] sent = new Intent[1];
        // The started intent is kept in a one-element array, so the lambda can hand it out.
        backend.await(() -> (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        // The extras carry the same share url and the product title.
        assertEquals(ShareUrlBuilder.getProductShareUrl("P1001", "20009"), sent[0].getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("进口椰子水 330ml*12", sent[0].getStringExtra("_wxobject_title"));
    }

    @Test
    public void haveShareListsWhatWasSharedAndDeletesALongPressedOneAfterConfirming() throws Exception {
        DistHaveShareActivity activity = open(DistHaveShareActivity.class, new Intent());
        final ListView list = activity.findViewById(R.id.lv);
        backend.await(() -> items(list).getCount() == 2);
        // The shared list is asked for with every share type.
        assertTrue(query("bd-rebate/api/share/sharedList").contains("shareType=ALL"));

        View essayRow = items(list).getView(0, null, list);
        assertEquals("夏日清凉好物推荐", text(essayRow, R.id.nameTV));
        // A long press on the row's content opens a confirm dialog instead of deleting at once.
        assertTrue(essayRow.findViewById(R.id.contentRL).performLongClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The delete sits on the dialog's negative button, the button that holds the confirm text
        // in CommonDialog.
        confirm.findViewById(R.id.common_dialog_negative).performClick();

        backend.await(() -> items(list).getCount() == 1);
        // The deleted row's share id is sent, and the list drops from 2 rows to 1.
        assertTrue(query("bd-rebate/api/share/deleteShareLogs").contains("shareids=30001"));
    }

    @Test
    public void morePicShareLoadsTheImagesAndNeedsOneChosenBeforeSaving() throws Exception {
        Intent intent = new Intent()
                .putExtra(ShareMorePicActivity.EXTRA_PRODUCT_NAME, "进口椰子水 330ml*12")
                .putExtra(ShareMorePicActivity.EXTRA_PRODUCT_KEYWORD, "泰国原装进口")
                .putExtra(ShareMorePicActivity.EXTRA_SHARE_URL, "http://127.0.0.1:18080/h5/dist/product.html")
                .putExtra(ShareMorePicActivity.EXTRA_PRODUCT_ID, "P1001");
        ShareMorePicActivity activity = open(ShareMorePicActivity.class, intent);
        final AbsListView grid = activity.findViewById(R.id.imagesGV);
        backend.await(() -> items(grid).getCount() == 2);
        String request = query("bd-rebate/api/share/shareImgs");
        // Picture shares are reported with channel 11.
        assertTrue(request, request.contains("itemCode=P1001") && request.contains("channel=11"));
        // The share text is the name, the keyword and a link ending in the product id, one per
        // line; the share url extra does not appear in it.
        assertEquals("进口椰子水 330ml*12\n泰国原装进口\nhttp://127.0.0.1:18080/s/P1001", text(activity, R.id.shareTextTV));

        // 两张都取消勾选后不能保存
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // With no image chosen, saving only shows the select-empty toast.
        activity.findViewById(R.id.shareBtn).performClick();
        assertEquals(activity.getString(R.string.dist_share_more_pic_select_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorAnswerShowsTheNetworkErrorAndAPopupAdIsShownOnlyToItsOwnScreenAndOnce() {
        // Every getList request now gets an error answer with status 500.
        backend.server.answer("bd-rebate/api/product/getList", 500, "{}");
        DistProductSearchResultActivity search = open(DistProductSearchResultActivity.class, new Intent());
        final String error = search.getString(R.string.text_network_error);
        // The error answer shows the network error toast.
        backend.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // A plain activity serves as the screen the popup belongs to.
        Activity page = open(Activity.class, new Intent());
        DistBeanPopupAdItem ad = new DistBeanPopupAdItem();
        // nanoTime gives an id that no earlier run has shown, so the once-only check starts clean.
        ad.adId = "once-" + System.nanoTime();
        ad.adBanner = "http://127.0.0.1:18080/img/popup1.png";
        ad.beginTime = "2024-01-01 00:00:00";
        ad.endTime = "2099-12-31 23:59:59";
        // JUSTONE makes the ad show at most once.
        ad.trigg = "JUSTONE";
        DistBeanPopupAd answer = new DistBeanPopupAd();
        answer.data = Collections.singletonList(ad);
        // extra names the screen the ad is meant for, and here it names a different one.
        answer.extra = page.hashCode() + 1;

        Dialog before = ShadowDialog.getLatestDialog();
        // The screen does not match extra, so no dialog appears and the latest dialog is
        // unchanged.
        DistPopupManager.getInstance().showPopup(answer, page.hashCode(), page);
        assertSame(before, ShadowDialog.getLatestDialog());

        answer.extra = page.hashCode();
        // Now extra matches the screen, so the ad appears as a HomeAdDialog.
        DistPopupManager.getInstance().showPopup(answer, page.hashCode(), page);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof HomeAdDialog && shown.isShowing());
        shown.dismiss();

        // The ad has already been shown once, so the same answer opens nothing new.
        DistPopupManager.getInstance().showPopup(answer, page.hashCode(), page);
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertFalse(shown.isShowing());
    }
}
