package com.lordadex.android.template.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.OrderUserInfo;
import com.lordadex.android.template.bean.ShopListResponse;
import com.lordadex.android.template.order.activity.AppointShopListActivity;
import com.lordadex.android.template.order.activity.OrderAddCommentActivity;
import com.lordadex.android.template.order.activity.OrderCommentActivity;
import com.lordadex.android.template.order.activity.OrderCommentSuccessActivity;
import com.lordadex.android.template.order.activity.OrderUserInfoActivity;
import com.lordadex.android.template.order.view.CommentItem;
import com.lordadex.android.template.order.view.ProductCommentItem;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;
import backend.BackendServer;

/**
 * 订单的评价、订购人信息、提货门店页面（不经过首页那一圈页面的）
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    private static final String API = "app/api/v1/order/";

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
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    private Intent nextStarted(Activity from) {
        backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private BackendServer.Received sent(String path) {
        backend.await(() -> backend.server.last(path) != null);
        return backend.server.last(path);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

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

    @Test
    public void commentCenterCountsBothTabsAndAnUncommentedProductOpensTheCommentPage() {
        OrderCommentActivity center = start(OrderCommentActivity.class, intent(OrderCommentActivity.class));
        layout(center);
        CustomTabLayout tabs = center.findViewById(R.id.custom_tab);
        backend.await(() -> "待评价(2)".equals(text(tabs.getChildAt(0), R.id.textTV))
                && "已评价(2)".equals(text(tabs.getChildAt(1), R.id.textTV)));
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
        content.setText("太短了");
        add.findViewById(R.id.tv_commit).performClick();
        assertEquals("评论必须输入10个文字以上", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last(API + "comment/add"));

        content.setText("牛奶很新鲜，包装完好，送货也快。");
        add.findViewById(R.id.cb_select_item).performClick();
        add.findViewById(R.id.tv_commit).performClick();
        String body = sent(API + "comment/add").body;
        assertTrue(body, body.contains("\"productCode\":\"P1001\"") && body.contains("\"orderNo\":\"SO202401010003\""));
        assertTrue(body, body.contains("\"isAnonymous\":1"));
        Intent success = nextStarted(add);
        assertEquals(OrderCommentSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(add.isFinishing());
    }

    @Test
    public void aRefusedCommentKeepsThePageOpen() {
        backend.server.answer(API + "comment/add", 200, "{\"code\":500,\"desc\":\"评价失败\"}");
        OrderAddCommentActivity add = start(OrderAddCommentActivity.class, addCommentIntent());
        ((EditText) add.findViewById(R.id.et_content)).setText("牛奶很新鲜，包装完好，送货也快。");
        add.findViewById(R.id.tv_commit).performClick();
        backend.await(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, add.findViewById(R.id.loading_view).getVisibility());
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).peekNextStartedActivity());
    }

    @Test
    public void ordererInfoCanBeCommittedOnlyWithNameIdAndStatement() {
        OrderUserInfo info = new OrderUserInfo();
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
        assertFalse(commit.isEnabled());
        screen.findViewById(R.id.cbStatementCheck).performClick();
        assertTrue(commit.isEnabled());

        commit.performClick();
        String body = sent(API + "ordererInfo").body;
        assertTrue(body, body.contains("\"orderPackageCode\":\"PK00011\"") && body.contains("李四"));
        backend.await(screen::isFinishing);
    }

    @Test
    public void pickupShopListReturnsTheTappedShopAndClosesWithoutShops() {
        ShopListResponse.InnerData data = new ShopListResponse.InnerData();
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

        AppointShopListActivity empty = start(AppointShopListActivity.class, intent(AppointShopListActivity.class));
        assertTrue(empty.isFinishing());
    }
}
