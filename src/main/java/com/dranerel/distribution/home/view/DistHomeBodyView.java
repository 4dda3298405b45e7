/*
 * Builds the distribution home body from an inflated layout: a row of counters, shortcut tiles
 * that log an analytics event and open another screen, and horizontal lists for headlines,
 * time-limited items, themes and categories. Callers feed data through the setters, which hand
 * lists to the adapters. Supplying a non-empty time-limited list starts a repeating timer whose
 * callback redraws that list until stopAutoRefresh is called. Focus-move callbacks from three of
 * the lists are relayed to one MoveListener set by the owner.
 */
package com.dranerel.distribution.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.utils.RefreshTimer;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.inner.DistCategoryItem;
import com.dranerel.distribution.bean.inner.TakeHeadlineItem;
import com.dranerel.distribution.bean.inner.TimeLimitItem;
import com.dranerel.distribution.bean.inner.UserSimpleData;
import com.dranerel.distribution.home.activity.TemplateDistShareEssayActivity;
import com.dranerel.distribution.home.activity.TemplateMallCardActivity;
import com.dranerel.distribution.home.adapter.CategoryAdapter;
import com.dranerel.distribution.home.adapter.TakeHeadlineAdapter;
import com.dranerel.distribution.home.adapter.TimeLimitAdapter;
import com.dranerel.distribution.product.activity.DistProductSearchActivity;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;
import analytics.AnalyticsTracker;

import java.util.List;

public class DistHomeBodyView extends LinearLayout implements FocusRecycleView.OnFocusMoveListener {
    private static final int DEFAULT_POSITION = 0; // 默认第一个子项

    private Context context;

    private FocusRecycleView newsRecyclerView;
    private TakeHeadlineAdapter newsAdapter;

    private FocusRecycleView themeRecyclerView;

    private FocusRecycleView limitRecyclerView;
    private TimeLimitAdapter limitAdapter;

    private FocusRecycleView cateRecyclerView;
    private CategoryAdapter cateAdapter;

    private TextView shareCountView;
    private TextView tradeCountView;
    private TextView commissionView;

    /**
     * Created in the constructor and started only from setLimitData; stopAutoRefresh is the only
     * place this view stops it.
     */
    private RefreshTimer autoRefreshTimer;

    public DistHomeBodyView(Context context) {
        this(context, null);
    }

    /**
     * The context must be an ApActivity, because the timer is built with the context cast to one;
     * any other context fails here with a ClassCastException. The timer is created before initView
     * runs.
     */
    public DistHomeBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 定时刷新限时列表
        autoRefreshTimer = new RefreshTimer((ApActivity) this.context, 1000);
        // Redrawing the time-limited list is the only work done on each tick of the timer.
        autoRefreshTimer.setRefreshCallback(new RefreshTimer.RefreshCallback() {
            @Override
            public void onRefresh() {
                // limitAdapter is still null until initRecyclerViews runs, and an empty list needs
                // no redraw, so ticks in either state are skipped.
                if(limitAdapter != null && limitAdapter.getItemCount() > 0){
                    limitAdapter.notifyDataSetChanged();
                }
            }
        });

        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children to this
        // LinearLayout, which is why the findViewById calls below can find them.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dist_home_body_view, this);

        shareCountView = (TextView) findViewById(R.id.shareCountTV);
        tradeCountView = (TextView) findViewById(R.id.tradeCountTV);
        commissionView = (TextView) findViewById(R.id.commissionTV);

        // Both the rule button and the my-group area open DistWebActivity, passing the page
        // through the "url" extra and a localized title through "EXTRA_TITLE".
        findViewById(R.id.ruleBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DistWebActivity.class);
                intent.putExtra("url", AppConstants.URL_LIMIT_RULES);
                intent.putExtra("EXTRA_TITLE", context.getString(R.string.dist_rules_limit_high_return));
                context.startActivity(intent);
            }
        });

        findViewById(R.id.productBtnRL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four shortcut tiles logs an event whose id comes from one pattern,
                // numbered 1 to 4 in the order below (1 gives "11001.3.1"), together with the app
                // channel, and then starts its screen.
                AnalyticsTracker.getInstance().trackEvent(String.format("11001.3.%d", 1), AppInfoUtil.getChannel());
                Intent intent = new Intent(context, DistProductSearchActivity.class);
                context.startActivity(intent);
            }
        });

        findViewById(R.id.textBtnRL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent(String.format("11001.3.%d", 2), AppInfoUtil.getChannel());
                Intent intent = new Intent(context, TemplateDistShareEssayActivity.class);
                context.startActivity(intent);
            }
        });

        findViewById(R.id.listBtnRL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent(String.format("11001.3.%d", 3), AppInfoUtil.getChannel());
                Intent intent = new Intent(context, DistPersonalHomePageActivity.class);
                // Only this tile also forwards the channel to the started activity.
                intent.putExtra("EXTRA_G_CHAN", AppInfoUtil.getChannel());
                context.startActivity(intent);
            }
        });

        findViewById(R.id.mallBtnRL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent(String.format("11001.3.%d", 4), AppInfoUtil.getChannel());
                Intent intent = new Intent(context, TemplateMallCardActivity.class);
                context.startActivity(intent);
            }
        });

        findViewById(R.id.myGroup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DistWebActivity.class);
                intent.putExtra("url", AppConstants.URL_REBATE_DIST_MY_GROUP);
                intent.putExtra("EXTRA_TITLE", context.getString(R.string.dist_home_my_group));
                context.startActivity(intent);
            }
        });

        initRecyclerViews();
    }

    /**
     * Called from initView after inflation; each call creates new adapters and registers another
     * scroll listener, so calling it again replaces the adapters that held earlier data.
     */
    public void initRecyclerViews() {

        newsAdapter = new TakeHeadlineAdapter(context);
        newsRecyclerView = (FocusRecycleView) findViewById(R.id.newsRV);

        // Each list gets its own horizontal LinearLayoutManager, since RecyclerView does not allow
        // one layout manager to be shared between lists.
        LinearLayoutManager l1 = new LinearLayoutManager(context);
        l1.setOrientation(LinearLayoutManager.HORIZONTAL);
        newsRecyclerView.setLayoutManager(l1);

        newsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize tells RecyclerView that adapter changes don't alter the list's own size,
        // so updates can skip a full relayout.
        newsRecyclerView.setHasFixedSize(true);
        newsRecyclerView.setAdapter(newsAdapter);

        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        limitAdapter = new TimeLimitAdapter(context);
        limitRecyclerView = (FocusRecycleView) findViewById(R.id.limitRV);
        LinearLayoutManager l2 = new LinearLayoutManager(context);
        l2.setOrientation(LinearLayoutManager.HORIZONTAL);
        limitRecyclerView.setLayoutManager(l2);
        // The limit, theme and category lists report focus moves to this view; the headline list
        // does not.
        limitRecyclerView.setOnMoveListener(this);
        limitRecyclerView.setItemAnimator(new DefaultItemAnimator());
        limitRecyclerView.setHasFixedSize(true);
        limitRecyclerView.setAdapter(limitAdapter);

        limitRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        themeRecyclerView = (FocusRecycleView) findViewById(R.id.themeRV);
        LinearLayoutManager l3 = new LinearLayoutManager(context);
        l3.setOrientation(LinearLayoutManager.HORIZONTAL);
        themeRecyclerView.setLayoutManager(l3);
        themeRecyclerView.setOnMoveListener(this);
        themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        themeRecyclerView.setHasFixedSize(true);

        cateAdapter = new CategoryAdapter(context);
        cateRecyclerView = (FocusRecycleView) findViewById(R.id.cateRV);
        LinearLayoutManager l4 = new LinearLayoutManager(context);
        l4.setOrientation(LinearLayoutManager.HORIZONTAL);
        cateRecyclerView.setLayoutManager(l4);
        cateRecyclerView.setOnMoveListener(this);
        cateRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cateRecyclerView.setHasFixedSize(true);
        cateRecyclerView.setAdapter(cateAdapter);
    }

    public void stopAutoRefresh() {
        autoRefreshTimer.stop();
    }




    /**
     * Relays FocusRecycleView's move callbacks to one owner: onStart passes through as onStart,
     * while onEnd is delivered as onMove.
     */
    public interface MoveListener {
        void onStart();

        void onMove();
    }

    private MoveListener moveListener;

    /**
     * Holds a single listener; a later call replaces it, and null turns forwarding off.
     */
    public void setOnMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public void onStart() {
        if (moveListener != null) {
            moveListener.onStart();
        }
    }

    @Override
    public void onEnd() {
        if (moveListener != null) {
            moveListener.onMove();
        }
    }

    public void setCateList(List<DistCategoryItem> list) {
        cateAdapter.setList(list);
    }

    public CategoryAdapter getAdapter() {
        return cateAdapter;
    }

    public FocusRecycleView getInsideCate() {
        return cateRecyclerView;
    }

    public void setFirstNewsList(List<TakeHeadlineItem> list) {
        newsAdapter.setList(list);
    }

    /**
     * The reference time is handed to the adapter before the list. A null or empty list leaves the
     * timer as it is: it neither starts the timer nor stops one that is already running.
     */
    public void setLimitData(List<TimeLimitItem> list, long now) {
        limitAdapter.setCurrentTime(now);
        limitAdapter.setList(list);
        if (list != null && list.size() > 0) {
            autoRefreshTimer.start();
        }
    }

    public void setOnCateChangedListener(CategoryAdapter.OnCateChangedListener listener) {
        cateAdapter.setOnCateChangedListener(listener);
    }

    /**
     * data must be non-null. The counts become text by string concatenation, so a shareCount of 12
     * shows as "12"; the commission is made a string the same way and then passed to
     * MoneyUtils.format.
     */
    public void setSimpleData(UserSimpleData data) {
        shareCountView.setText(data.shareCount + "");
        tradeCountView.setText(data.tradeCount + "");
        commissionView.setText(MoneyUtils.format(data.commission + ""));
    }

}
