/*
 * Drives the order area of the "my" page. The constructor looks up the all-orders view and five
 * status entries with their count badges, registers this object as the click listener for all of
 * them, and hides every badge. requestOrderCount starts the count query only when logged in. The
 * result is expected back through setOrderCount, which fills the badges in the same index order as
 * the entries. A click checks login first, then maps the clicked view to a status tag and opens
 * the order list with that tag.
 */
package com.lordadex.android.template.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanOrderCount;
import com.lordadex.android.template.order.activity.TemplateOrderListNewActivity;
import com.lordadex.android.template.utils.OrderStatusUtils;

import service.OrderService;

/**
 * "我的"页的订单区（orderLayout）：全部订单和待付款、待发货、待收货、待评价、售后，
 * 各状态右上角显示订单数。点击打开该状态的订单列表，未登录时去登录。
 */
public class MyOrderView implements View.OnClickListener {
    /**
     * 状态入口、它的订单数和订单列表的标签，三者按下标对应
     */
    private static final int[] ENTRY_IDS = {R.id.waitPayLL, R.id.waitDeliverLL, R.id.deliverLL, R.id.waitCommentLL,
            R.id.afterSalesLL};
    /**
     * COUNT_IDS and ORDER_TAGS must keep the same length and order as ENTRY_IDS. The constructor
     * indexes ENTRY_IDS and COUNT_IDS with one loop index, and onClick uses the same index into
     * ORDER_TAGS, so a shorter array throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] COUNT_IDS = {R.id.waitPayCountTV, R.id.waitDeliverCountTV, R.id.deliverCountTV,
            R.id.waitCommentCountTV, R.id.afterSalesCountTV};
    private static final String[] ORDER_TAGS = {"WAITPAY", "WAITDELIVER", "DELIVER", "WAITCOMMENT", "AFTERSALES"};

    private final Activity activity;
    private final View allOrderView;
    private final View[] entryViews = new View[ENTRY_IDS.length];
    private final TextView[] countViews = new TextView[COUNT_IDS.length];

    public MyOrderView(Activity activity, View layout) {
        this.activity = activity;
        allOrderView = layout.findViewById(R.id.allOrderTV);
        allOrderView.setOnClickListener(this);
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            entryViews[i] = layout.findViewById(ENTRY_IDS[i]);
            entryViews[i].setOnClickListener(this);
            countViews[i] = (TextView) layout.findViewById(COUNT_IDS[i]);
        }
        // Starts with every badge hidden, so no count is shown before the first result arrives.
        clearOrderCount();
    }

    /**
     * 已登录时请求各状态的订单数（BeanOrderCount），未登录时不显示订单数
     */
    public void requestOrderCount() {
        if (AppInfoUtil.isLogin()) {
            // This call returns nothing here; setOrderCount has to be called with its result for
            // the badges to change.
            OrderService.getInstance().queryOrderCount();
        } else {
            clearOrderCount();
        }
    }

    /**
     * Null data hides every badge. Otherwise each badge is shown or hidden on its own by
     * showCount.
     */
    public void setOrderCount(BeanOrderCount response) {
        if (response.data == null) {
            clearOrderCount();
            return;
        }
        BeanOrderCount.Data data = response.data;
        // The order here must match COUNT_IDS: index 0 is WAITPAY for waitPayCountTV, and so on up
        // to AFTERSALES for afterSalesCountTV.
        int[] counts = {data.WAITPAY, data.WAITDELIVER, data.DELIVER, data.WAITCOMMENT, data.AFTERSALES};
        for (int i = 0; i < counts.length; i++) {
            showCount(countViews[i], counts[i]);
        }
    }

    public void clearOrderCount() {
        for (TextView countView : countViews) {
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * 订单数大于0时显示，超过99显示"99+"
     */
    private void showCount(TextView view, int count) {
        // Zero or a negative count hides the badge. For example, 0 is hidden, 5 shows "5" and 150
        // shows "99+".
        if (count <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(count > 99 ? "99+" : String.valueOf(count));
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Login is checked before any navigation, so a logged-out user always goes to login
        // instead of the order list.
        if (!AppInfoUtil.isLogin()) {
            LoginNavigator.toLogin(activity);
            return;
        }
        // allOrderView matches no entry in the loop, so it keeps this default and opens the list
        // with all orders.
        String tag = OrderStatusUtils.TAG_ALL;
        for (int i = 0; i < entryViews.length; i++) {
            if (v == entryViews[i]) {
                tag = ORDER_TAGS[i];
            }
        }
        Intent intent = new Intent(activity, TemplateOrderListNewActivity.class);
        intent.putExtra(TemplateOrderListNewActivity.EXTRA_FROM_KEY, tag);
        activity.startActivity(intent);
    }
}
