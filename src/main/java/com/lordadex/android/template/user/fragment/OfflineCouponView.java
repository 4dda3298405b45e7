/*
 * Shows the user's coupons in a paged, pull-to-refresh list with three status tabs: not used, used
 * and expired. Choosing a tab sets couponStatus and calls refreshCoupons, which resets pageNo to 1
 * and sends a query through ApiClient. Load-more asks for the current pageNo instead. The list
 * changes only in onEvent(BeanUserOfflineCoupon), which replaces or appends rows and moves pageNo
 * forward. The onEvent handlers are registered only between onResume and onPause. The inner
 * adapter reads the same couponStatus and fromPay to style each row and to decide what a tap does.
 */
package com.lordadex.android.template.user.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUserOfflineCoupon;
import com.lordadex.android.template.bean.BeanUserOfflineCoupon.CouponItem;
import com.lordadex.android.template.bean.BeanUserShareCoupon;
import com.lordadex.android.template.bean.Filter;
import com.lordadex.android.template.user.activity.CouponQrCodeActivity;
import com.lordadex.android.template.user.activity.UserCouponBarCodeZoomActivity;

import api.ApiClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsTracker;
import event.PayCallback;

/**
 * 离线优惠券
 */
public class OfflineCouponView extends ApFragment implements OnClickListener, CommonDialog.DialogButtonListener {
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    /**
     * Key read in onCreateView from both the host activity's intent and the fragment arguments.
     */
    private final static String EXTRA_FROM_PAY = "FROM_PAY";
    /**
     * Match couponStatus values 1 and 2; the expired status, 3, is written as a literal wherever
     * it is tested.
     */
    private final static int TAB_NOT_USED = 1;
    private final static int TAB_USED = 2;
    private final static String EXTRA_ADDR_ID = "EXTRA_ADDRID";
    private final static String EXTRA_PARAMS = "EXTRA_PARAMS";
    /**
     * Static, so one flag serves every instance in the process. Only the first initViews goes
     * through selectTab, which styles the tabs and tracks the analytics event. Later instances
     * just refresh with their own couponStatus.
     */
    public static boolean firstLoad = true;
    private View rootView;
    private TextView noDataText;
    private TextView couponHelpText;
    private LinearLayout tab1Layout, tab2Layout, tab3Layout;
    private TextView tab1Text, tab2Text, tab3Text, gap1Text, gap2Text, gap3Text;
    private PtrClassicFrameLayout ptrFrame;
    private ListView couponListView;
    private OfflineCouponAdapter couponAdapter;
    private LoadMoreListViewContainer loadMoreContainer;
    private CommonDialog helpDialog;

    /**
     * When true, row taps show toasts instead of opening codes, and not-used coupons that fail
     * isValid are drawn greyed out.
     */
    private boolean fromPay;
    /**
     * The next page to request. refreshCoupons resets it to 1, and onEvent(BeanUserOfflineCoupon)
     * replaces or increments it after each result.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private String offlineFilter = "Y";

    /**
     * 优惠券状态,1-未使用,2-已使用,3-已过期
     */
    private int couponStatus = 1;

    /**
     * Needs ptrFrame already assigned, so initViews calls it only after finding the frame.
     */
    private void initPullToRefresh() {
        PtrHeaderHolder ptrHeaderHolder = PtrHandlerFactory.create(activity, ptrFrame);
        ptrFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests couponListView rather than the content view passed in, so a pull starts
                // only when the list is scrolled to its top.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, couponListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always goes back to page 1; load-more is what fetches later pages.
                refreshCoupons();
            }
        });
        // Keeps horizontal swipes from starting a pull.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(ptrHeaderHolder.getView());
        ptrFrame.addPtrUIHandler(ptrHeaderHolder.getPtrUIHandler());
        // In this pull-to-refresh library, false makes refresh start on release past the threshold
        // rather than as soon as the threshold is crossed.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);//刷新是否保持头部
    }

    /**
     * Binds all views, wires the listeners and then loads data. The final load must come last
     * because selectTab and refreshCoupons use the tab views, couponStatus and the adapter set up
     * here.
     */
    private void initViews() {
        // The shared layout has its own title bar, which is hidden because this fragment is
        // embedded in a host screen.
        rootView.findViewById(R.id.titleRL).setVisibility(View.GONE);

        noDataText = (TextView) rootView.findViewById(R.id.noDataTV);
        couponHelpText = (TextView) rootView.findViewById(R.id.couponHelpTV);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        tab1Layout = (LinearLayout) rootView.findViewById(R.id.titileLL1);
        tab2Layout = (LinearLayout) rootView.findViewById(R.id.titileLL2);
        tab3Layout = (LinearLayout) rootView.findViewById(R.id.titileLL3);
        tab1Text = (TextView) rootView.findViewById(R.id.titileTV1);
        tab2Text = (TextView) rootView.findViewById(R.id.titileTV2);
        tab3Text = (TextView) rootView.findViewById(R.id.titileTV3);
        gap1Text = (TextView) rootView.findViewById(R.id.gapTV1);
        gap2Text = (TextView) rootView.findViewById(R.id.gapTV2);
        gap3Text = (TextView) rootView.findViewById(R.id.gapTV3);

        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);

        couponAdapter = new OfflineCouponAdapter(activity, R.layout.user_offline_coupon_item);
        couponListView = (ListView) rootView.findViewById(R.id.couponLV);
        couponHelpText.setOnClickListener(this);

        initPullToRefresh();

        // 初始化上拉控件
        loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);//第一页是否显示加载
        loadMoreContainer.setLoadMoreHandler(new com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler() {
            @Override
            public void onLoadMore(com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer loadMoreContainer) {
                // Requests the stored pageNo without resetting it; onEvent has already advanced it
                // past the last page received.
                requestCoupons();
            }
        });

        couponListView.setAdapter(couponAdapter);

        if (firstLoad) {
            selectTab(R.id.titileLL1);
            firstLoad = false;
        } else {
            refreshCoupons();
        }
    }

    /**
     * Always filters on couponChannel eq 2 and pages by pageNo and pageSize. Nothing comes back
     * from this call; the list changes only in onEvent(BeanUserOfflineCoupon).
     */
    private void requestCoupons() {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("couponChannel", "eq", "2"));

        Map<String, Object> params = new HashMap<>();
        params.put("filter", filters);
        params.put("couponStatus", couponStatus);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        ApiClient.getInstance().queryOfflineCoupons(params);
    }

    /**
     * 切换选项卡
     *
     * @param id 选中选项卡的id
     */
    private void selectTab(int id) {
        gap1Text.setVisibility(id == R.id.titileLL1 ? View.VISIBLE : View.GONE);
        gap2Text.setVisibility(id == R.id.titileLL2 ? View.VISIBLE : View.GONE);
        gap3Text.setVisibility(id == R.id.titileLL3 ? View.VISIBLE : View.GONE);
        tab1Text.setTextColor(id == R.id.titileLL1 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        tab2Text.setTextColor(id == R.id.titileLL2 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        tab3Text.setTextColor(id == R.id.titileLL3 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));

        // tab 1 gives 1, tab 2 gives 2, and any other id falls through to 3.
        couponStatus = id == R.id.titileLL1 ? 1 : id == R.id.titileLL2 ? 2 : 3;
        // The event suffix is couponStatus + 1. For example, tab 2 sets status 2 and sends
        // "11016.3.3".
        AnalyticsTracker.getInstance().trackEvent(String.format("11016.3.%d", (couponStatus + 1)), AppInfoUtil.getAppInfo());
        refreshCoupons();
    }

    /**
     * Built once and reused on later taps. The HTML font and break tags are passed as format
     * arguments into the rule string, then parsed by Html.fromHtml.
     */
    private void showHelpDialog() {
        if (helpDialog == null) {
            String useRule = activity.getString(R.string.user_coupons_use_rule1,
                    "<font color ='#333333'>", "<br>", "<br>", "<br>", "<br>", "<br>", "<br>", "<br><br></font><font color = '#999999' size ='14'>", "</font>");
            helpDialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(activity)
                    .setTitle(R.string.user_coupon_help_text)
                    .setTitleGravity(Gravity.CENTER)
                    .setMessage(Html.fromHtml(useRule))
                    .setMessageGravity(3)
                    .setNegativeButton(R.string.bindwechat_tip_cancel)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .build();
            helpDialog.setOnButtonClickListener(this);
        }
        helpDialog.show();
    }

    /**
     * Only a negative button is configured, so any button press just closes the help dialog.
     */
    @Override
    public void onButtonClick(int which, int id, Dialog dialog) {
        helpDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Compares view identity, so only the help text and the three tab containers react;
        // selectTab then receives the container's id.
        if (v == couponHelpText) {
            showHelpDialog();
        } else if (v == tab1Layout || v == tab2Layout || v == tab3Layout) {
            selectTab(v.getId());
        }
    }

    /**
     * Requires fragment arguments, and must run before initViews uses fromPay through the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated against the container passed in, without attaching to it.
        rootView = inflater.inflate(R.layout.user_offline_coupon_activity, container, false);
        fromPay = getActivity().getIntent().getBooleanExtra(EXTRA_FROM_PAY, false);
        // The arguments value overwrites the intent value read just above, so the arguments decide
        // fromPay.
        fromPay = getArguments().getBoolean(EXTRA_FROM_PAY);
        initViews();
        return rootView;
    }

    /**
     * Binds one CouponItem to a recycled row view. Every listener and colour is set again on each
     * bind, so no state from a reused row carries over.
     */
    class OfflineCouponAdapter extends SimpleListAdapter<CouponItem> {
        /**
         * Created on first measurement and reused for every row afterwards.
         */
        Paint paint = null;

        public OfflineCouponAdapter(Context context, int layoutItemId) {
            super(context, layoutItemId);
        }

        /**
         * Returns text width divided by the space available, so a result above 1 means the remark
         * does not fit on one line. The available width is the screen width minus 210 raw pixels.
         * The text width gets 55.5 added. Example: on a 1080-pixel screen the space is 870; text
         * measuring 900 gives 955.5 / 870 ≈ 1.10, so the expand toggle is shown.
         */
        private float getTextWidthRatio(TextView tv) {
            if (paint == null) {
                paint = new Paint();
            }
            paint.setTextSize(tv.getTextSize());
            float screenW = activity.getResources().getDisplayMetrics().widthPixels - 185f - 5f - 5f - 5f - 10f;
            float textWidth = paint.measureText(tv.getText() + "") + 55.5f;
            float ratio = textWidth / screenW;
            return ratio;
        }

        /**
         * Greys out the amount, title, description and share text and disables sharing. In both
         * branches the offline flag is hidden, and the label depends only on whether item.offline
         * is "Y".
         */
        private void applyUnavailableStyle(final ViewHolder holder, final CouponItem item) {
            holder.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC5));
            holder.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC5));
            holder.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC5));
            holder.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC5));
            holder.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC5));
            holder.getView(R.id.shareTV).setEnabled(false);
            if ("Y".equals(item.offline)) {
                holder.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_disable);
                holder.setVisible(R.id.offlineFlagIV, false);
                holder.setText(R.id.dranerelFlagTV, activity.getString(R.string.user_coupon_open_barcode));

            } else {
                holder.setVisible(R.id.offlineFlagIV, false);
                holder.setText(R.id.dranerelFlagTV, activity.getString(R.string.user_conpon_bdego));
            }
        }

        @Override
        protected void convert(final ViewHolder holder, final CouponItem item) {
            // When MoneyUtils.isInteger holds, the amount is shown as intValue, e.g. 10.00 becomes
            // 10. Otherwise trailing zeros are dropped, e.g. 5.50 becomes 5.5.
            holder.setText(R.id.moneyTV, MoneyUtils.isInteger(item.denomination) ? item.denomination.intValue() + "" : item.denomination.stripTrailingZeros().toString());
            holder.setText(R.id.titleTV, item.couponTitle);
            holder.setText(R.id.describeTV, item.couponDesc);
            holder.setText(R.id.remarkTV, item.remark);

            final ImageButton remarkIcon = (ImageButton) holder.getView(R.id.remarkButton);
            final TextView remarkText = (TextView) holder.getView(R.id.remarkTV);
            final RelativeLayout remarkLayout = (RelativeLayout) holder.getView(R.id.remarkRL);
            remarkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is a string, so a null or any value other than "true" takes the
                    // collapse branch. The first tap on an untagged row sets "true" and limits the
                    // remark to one line.
                    if (Boolean.valueOf((String) remarkLayout.getTag())) {
                        remarkLayout.setTag("false");
                        remarkText.setEllipsize(null);
                        remarkText.setMaxLines(10);
                        remarkIcon.setBackgroundResource(R.mipmap.ic_coupon_packup);
                    } else {
                        remarkLayout.setTag("true");
                        remarkText.setMaxLines(1);
                        remarkIcon.setBackgroundResource(R.mipmap.ic_coupon_unfold);
                    }
                }
            });
            float textWidthRatio = getTextWidthRatio(remarkText);
            // INVISIBLE rather than GONE keeps the toggle's space, so row layout stays the same
            // whether or not the remark overflows.
            if (textWidthRatio > 1) {
                remarkLayout.setVisibility(View.VISIBLE);
            } else {
                remarkLayout.setVisibility(View.INVISIBLE);
            }

            // Server times use the first pattern and are shown in the second. If either parse
            // fails, the stack trace is printed and timeTV is not set in this bind.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
            try {
                holder.setText(R.id.timeTV, activity.getString(
                        R.string.user_period_validity, sdf2.format(sdf.parse(item.showStartTime)), sdf2.format(sdf.parse(item.expiredTime))
                ));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Only the not-used tab can show a coupon in full colour, and when coming from payment
            // only if isValid holds; every other case uses the unavailable style.
            if (couponStatus == TAB_NOT_USED) {
                if (fromPay && !item.isValid()) {
                    applyUnavailableStyle(holder, item);
                } else {
                    holder.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC3));
                    holder.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC3));
                    holder.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC4));
                    holder.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC4));

                    holder.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC1));
                    holder.getView(R.id.shareTV).setEnabled(true);

                    holder.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_normal);
                    holder.setVisible(R.id.offlineFlagIV, false);
                    holder.setText(R.id.dranerelFlagTV, activity.getString(R.string.user_coupon_open_barcode));

                }
            } else {
                applyUnavailableStyle(holder, item);
            }

            if (fromPay) {
                holder.getView(R.id.shareTV).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.shareTV).setVisibility(View.GONE);
            }
            holder.getView(R.id.couponRL).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From payment, a tap only explains the coupon's state by toast. Otherwise,
                    // for any tab but expired, a coupon with trackData opens its barcode when
                    // isQrCode is 0 or the QR screen when it is 1. Other values do nothing.
                    if (fromPay) {
                        if (couponStatus == TAB_NOT_USED) {
                            if (!item.isValid()) {
                                ToastUtils.showLong(activity, activity.getString(R.string.text_confirm_order_coupon_no_available));
                            } else {
                                ToastUtils.showLong(activity, activity.getString(R.string.text_confirm_order_coupon_offline));
                            }
                        } else if (couponStatus == TAB_USED) {
                            ToastUtils.showLong(activity, activity.getString(R.string.text_confirm_order_coupon_used));
                        } else if (couponStatus == 3) {
                            ToastUtils.showLong(activity, activity.getString(R.string.text_confirm_order_coupon_past));
                        }
                    } else {
                        if (couponStatus != 3) {
                            if (!TextUtils.isEmpty(item.trackData)) {
                                if (item.isQrCode == 0) {
                                    startActivity(new Intent(activity, UserCouponBarCodeZoomActivity.class).putExtra(UserCouponBarCodeZoomActivity.EXTRA_CODE, item.trackData));
                                } else if (item.isQrCode == 1) {
                                    CouponQrCodeActivity.start(getActivity(), item);
                                }
                            }

                        }
                    }
                }
            });
            // Sends the coupon's trackData as id; the reply is handled by
            // onEvent(BeanUserShareCoupon).
            holder.getView(R.id.shareTV).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", item.trackData);
                    ApiClient.getInstance().shareCoupon(params);
                }
            });
        }
    }

    /**
     * Reloads from page 1 whenever a payment callback reaches the fragment.
     */
    public void onEvent(PayCallback event) {
        refreshCoupons();
    }

    /**
     * Unregistering on pause means no event handler here runs while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusUtils.register(this);
    }

    /**
     * Public entry point that restarts paging; it also backs pull-to-refresh, tab changes and
     * payment callbacks.
     */
    public void refreshCoupons() {
        pageNo = 1;
        requestCoupons();
    }

    /**
     * On success with data, opens the share dialog with a link built from data.code. On failure,
     * shows desc only when it is non-empty.
     */
    public void onEvent(BeanUserShareCoupon event) {
        if (event.isSuccessCode()) {
            if (event.data != null) {
                ShareActivity share = ShareActivity.getInstance(getActivity(), activity);
                BeanUserShareCoupon.Data data = event.data;
                share.showShareDialogWithImageLoad(data.title, data.text, data.img, AppConstants.getCouponShareUrl(data.code), false, true);
            }
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showShort(activity, event.desc);
            }
        }
    }

    /**
     * On page 1 the rows are replaced; on later pages they are appended. pageNo then takes the
     * server's page when that page is positive. It then advances, or paging stops once pageNo ×
     * pageSize reaches totalNum. Example with totalNum 25 and pageSize 10: after page 1, 10 < 25
     * so pageNo becomes 2; after page 2 it becomes 3; page 3 gives 30 ≥ 25, so load-more ends.
     */
    public void onEvent(BeanUserOfflineCoupon event) {
        // A result can arrive while no pull is in progress; refreshComplete is called anyway to
        // close any open header.
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
        if (event.isSuccessCode()) {
            if (event.data != null) {
                if (pageNo == 1) {
                    couponAdapter.setData(event.getList());
                    // The first argument marks an empty result and the second leaves more pages
                    // possible until the totalNum check below decides.
                    loadMoreContainer.loadMoreFinish(event.data.list.isEmpty(), true);
                } else {
                    if (!event.data.list.isEmpty()) {
                        couponAdapter.addAll(event.getList());
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);//加载状态
                    }
                }
                if (event.data.pageNo > 0) {
                    pageNo = event.data.pageNo;
                }
                // With totalNum of 0 this check is skipped and pageNo still increments, so
                // load-more stays enabled.
                if (event.data.totalNum > 0 && pageNo * pageSize >= event.data.totalNum) {
                    loadMoreContainer.loadMoreFinish(couponAdapter.getCount() == 0, false);
                } else {
                    pageNo++;
                }
            }
        } else if (event.isErrorCode()) {
            // An error marks the list empty with no more pages, so load-more stops until a
            // refresh.
            loadMoreContainer.loadMoreFinish(true, false);//加载状态
            ToastUtils.showShort(activity, activity.getString(R.string.text_network_error));
        }

        // With no rows the whole pull frame is hidden, so a new load comes only from a tab tap or
        // a payment event. The message matches the current couponStatus.
        if (couponAdapter.getCount() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            ptrFrame.setVisibility(View.GONE);
            if (couponStatus == 1) {
                noDataText.setText(activity.getString(R.string.user_coupon_no_not_used));
            } else if (couponStatus == 2) {
                noDataText.setText(activity.getString(R.string.user_coupon_no_used));
            } else if (couponStatus == 3) {
                noDataText.setText(activity.getString(R.string.user_coupon_no_past));
            }
        } else {
            noDataText.setVisibility(View.GONE);
            ptrFrame.setVisibility(View.VISIBLE);
        }
    }
}
