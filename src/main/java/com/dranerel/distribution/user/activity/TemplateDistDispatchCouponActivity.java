/*
 * Shows a paged, pull-to-refresh list of dispatch coupons and lets the user share one or send it
 * to another user. Requests go out through DistApiManager, and results come back later as EventBus
 * events handled by the onEvent overloads, so the screen reacts to them only while resumed.
 * startNum is the shared paging cursor: initData resets it to zero, the load-more handler sends it
 * unchanged, and each successful coupon event replaces it with the server's next value. Tapping a
 * row asks for share content when no uin extra was given, or dispatches the coupon to that uin,
 * tagged with this activity's hashCode so the BeanResult handler can match the result to this
 * screen.
 */
package com.dranerel.distribution.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanResult;
import com.dranerel.distribution.bean.DistBeanDispatchCoupon;
import com.dranerel.distribution.bean.DistBeanDispatchCouponShare;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 发货红包
 */
public class TemplateDistDispatchCouponActivity extends ApActivity implements View.OnClickListener {

    /**
     * Page size sent with every coupon request, for both refresh and load-more.
     */
    private static final int PAGE_SIZE = 10;

    private RelativeLayout backLayout;
    private LinearLayout noDataLayout;
    private LinearLayout couponTipLayout;
    private TextView couponNumView;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView dataList;
    private DispatchCouponAdapter adapter;
    /**
     * When null or empty, tapping a row requests share content; otherwise the coupon is dispatched
     * to this value.
     */
    private String uin;

    /**
     * Paging cursor. A value of 0 makes the next coupon response replace the list; any other value
     * makes it append. Only a successful response with data changes it.
     */
    private int startNum = 0;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dist_my_treasure_box_dispatch_coupon_activity);
        initView();
        // Left null when the intent has no "uin" extra, which puts row taps into share mode.
        uin = getIntent().hasExtra("uin") ? getIntent().getStringExtra("uin") : null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause. Events that arrive while the
        // activity is paused are never delivered to these onEvent methods.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initPullToRefresh() {
        // The holder supplies both the header view and the UI handler attached to the frame below.
        final PtrHeaderHolder holder = PtrHandlerFactory.create(context, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout view) {
                // Every pull reloads from the first page.
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top, so pulling
                // down in mid-list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, dataList, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(holder.getView());
        ptrFrame.addPtrUIHandler(holder.getPtrUIHandler());
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        // The first load also goes through the pull header: autoRefresh runs 100 ms after setup
        // and ends in onRefreshBegin, which calls initData.
        ptrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initData() {
        // 从第一页重新加载
        startNum = 0;
        // Same request as load-more, but with the cursor forced to 0 so the response replaces the
        // list.
        DistApiManager.getInstance().loadDispatchCoupons(1, startNum, PAGE_SIZE);
    }

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataTV);
        couponTipLayout = (LinearLayout) findViewById(R.id.couponTipLL);
        couponNumView = (TextView) findViewById(R.id.couponNum);

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);

        // 上拉加载
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);

        dataList = (ListView) findViewById(R.id.dataLV);
        adapter = new DispatchCouponAdapter(context, R.layout.dist_user_coupon_item_new);
        dataList.setAdapter(adapter);

        initPullToRefresh();

        loadMoreContainer.useDefaultFooter();
        // The first page's loading state is shown by the pull header, not by the footer.
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                // Sends the cursor from the last successful response, so a failed page is asked
                // for again with the same startNum.
                DistApiManager.getInstance().loadDispatchCoupons(1, startNum, PAGE_SIZE);
            }
        });

        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        }
    }


    /**
     * Handles both refresh and load-more responses. startNum tells which one this is: at 0 the
     * list is replaced, otherwise a non-empty page is appended. Errors finish the footer and show
     * a network toast. The empty view is re-evaluated after every response, whatever its outcome.
     */
    public void onEvent(DistBeanDispatchCoupon event) {
        // Also closes the progress dialog, though list loads do not open it.
        dismissDialog();
        if (ptrFrame != null)
            ptrFrame.refreshComplete();

        if (event.isSuccessCode()) {
            if (event.data != null) {
                if (startNum == 0) {
                    // 刷新情况
                    adapter.setData(event.data.list);
                    boolean isEnd = event.data.list.isEmpty();
                    // An empty first page is passed as the first flag, so the container shows that
                    // nothing was found.
                    loadMoreContainer.loadMoreFinish(isEnd, true);
                } else {
                    if (!event.data.list.isEmpty()) {
                        adapter.addAll(event.data.list);
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        // An empty later page adds no rows and finishes with a false second flag,
                        // as the error path does.
                        loadMoreContainer.loadMoreFinish(false, false);
                    }

                }
                // For example, if a request with startNum 0 returns data.startNum 10, the next
                // load-more sends 10.
                startNum = event.data.startNum;
            }
        } else if (event.isErrorCode()) {
            loadMoreContainer.loadMoreFinish(true, false);
            ToastUtils.showErrorToast(context, context.getString(R.string.text_network_error));
        }

        // An empty adapter shows noDataLayout and hides the whole pull frame. This also happens
        // after an error when nothing has been loaded.
        if (adapter.getCount() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            ptrFrame.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            ptrFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result of a share-content request from a row tap. Title and content fall back to default
     * strings. A missing shareUrl shows a parameter-error toast instead of the dialog. On failure,
     * the server's desc is shown only when it is non-empty.
     */
    public void onEvent(DistBeanDispatchCouponShare event) {
        dismissDialog();

        if (event.isSuccessCode()) {
            if (event.data != null) {
                String title = TextUtils.isEmpty(event.data.title) ? getString(R.string.treasure_coupon_title_default) : event.data.title;
                String describe = TextUtils.isEmpty(event.data.content) ? getString(R.string.treasure_coupon_content_default) : event.data.content;
                if (!TextUtils.isEmpty(event.data.shareUrl)) {
                    ShareActivity shareActivity = ShareActivity.getInstance(this, context);
                    shareActivity.showShareDialogWithImageLoad(title, describe, event.data.logo, event.data.shareUrl, false, true);
                } else {
                    ToastUtils.showToast(context, getString(R.string.treasure_coupon_param_wrong));
                }
            }
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showToast(context, event.desc);
            }
        }
    }
    
    /**
     * Result of dispatching a coupon to uin. isEquals(hashCode()) keeps only results tagged with
     * this instance's hashCode, the value passed in the row click. Success with data.result true
     * shows a toast and closes the screen. Code 40010 shows the server's own desc. Any other
     * outcome, including success with result false, shows the generic share error.
     */
    public void onEvent(BeanResult dataObj) {
        dismissDialog();
        if (dataObj != null && dataObj.isEquals(hashCode())) {
            if (dataObj.isSuccessCode() && dataObj.data.result) {
                ToastUtils.showToast(TemplateDistDispatchCouponActivity.this, getString(R.string.dist_share_goupon_suc));
                finish();
                return;
            }
            if (dataObj.code == 40010) {
                ToastUtils.showToast(context, dataObj.desc);
            }else {
                ToastUtils.showToast(context, getString(R.string.dist_share_goupon_err));
            }

        }
    }


    /**
     * Binds one coupon per row. The click listener captures that row's info, so each tap acts on
     * the coupon that was displayed.
     */
    class DispatchCouponAdapter extends SimpleListAdapter<DistBeanDispatchCoupon.BeanDispatchCouponInfo> {

        public DispatchCouponAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void convert(ViewHolder holder, final DistBeanDispatchCoupon.BeanDispatchCouponInfo info) {

            // intValue drops the fraction, so a fee of 12.9 is shown as "12".
            holder.setText(R.id.moneyTV, info.couponFee.intValue() + "");
            holder.setText(R.id.titleTV, info.title);
            holder.setText(R.id.describeTV, info.desc);

            // Server times are parsed as date plus time and shown as the date only, filled into
            // the validity-period string.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatShow = new SimpleDateFormat("yyyy-MM-dd");

            // If either time fails to parse, timeTV is not set for this row.
            try {
                holder.setText(R.id.timeTV, TemplateDistDispatchCouponActivity.this.getString(R.string.treasure_coupon_invalidate_time, formatShow.format(format.parse(info.startTime)), formatShow.format(format.parse(info.endTime))));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Only the exact string "Y" shows the offline flag. Both branches set visibility so a
            // recycled row does not keep the previous row's flag.
            if ("Y".equals(info.offline)) {
                holder.setVisible(R.id.offlineFlagIV, true);
            } else {
                holder.setVisible(R.id.offlineFlagIV, false);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog opened here is closed by dismissDialog in the share or
                    // BeanResult handler.
                    TemplateDistDispatchCouponActivity.this.show();

                    if (TextUtils.isEmpty(uin)) {
                        DistApiManager.getInstance().loadDispatchCouponShare(info.couponCode);
                    } else {
                        DistApiManager.getInstance().dispatchCoupon(info.couponCode, uin, TemplateDistDispatchCouponActivity.this.hashCode());
                    }
                }
            });

        }
    }
}
