/*
 * Shows the user's coupons in three tabs with pull-to-refresh and paged loading, and also works as
 * a coupon picker when opened from checkout (the FROM_PAY argument). Switching a tab or refreshing
 * resets paging and calls loadCoupons, which sends couponStatus, pageNo and pageSize without a
 * callback. The reply is consumed by onEvent(BeanUserCoupon), which the fragment receives only
 * while registered on the event bus between onResume and onPause. That handler fills
 * CouponAdapter, advances pageNo and toggles the empty view. In checkout mode a tapped usable row
 * returns its code and amount to the calling activity; otherwise a share button requests share
 * data, and the reply opens a share dialog.
 */
package com.lordadex.android.template.user.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUserCoupon;
import com.lordadex.android.template.bean.BeanUserShareCoupon;
import com.lordadex.android.template.bean.Filter;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;

import api.ApiClient;
import analytics.AnalyticsTracker;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券页面.
 */
public class AppCouponView extends ApFragment implements View.OnClickListener, CommonDialog.DialogButtonListener {
    private TextView noDataView;                //无数据默认图
    private ListView couponListView;            //优惠券列表
    private CouponAdapter adapter;              //优惠券列表数据填充
    private LoadMoreListViewContainer loadMoreContainer;
    private PtrClassicFrameLayout ptrFrameLayout;//下拉刷新
    private TextView couponHelpView;        //优惠券使用规则

    private TextView tab1Text, tab2Text, tab3Text;// 三标题
    private TextView gapView1, gapView2, gapView3;//标签下划线
    private LinearLayout tab1Layout, tab2Layout, tab3Layout;// 三菜单标签
    private View rootView;
    /**
     * Next page to request. refreshFirstPage resets it to 1, and onEvent(BeanUserCoupon) moves it
     * forward once a page arrives.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    //弹出提示
    private CommonDialog ruleDialog;
    private String yesNoFlag = "N";

    /**
     * Selected tab as 1, 2 or 3, set by switchTab. It is sent as a request parameter and picks the
     * empty-state text, the row styling and the checkout click behaviour.
     */
    private int couponStatus = 1;

    //结算中过来的参数
    public static final String ACTION_EXTRA = "EXTRA_ACTION";//页面显示的哪个tab
    private static final String PARAMS_EXTRA = "EXTRA_PARAMS";
    private static final String FROM_PAY_EXTRA = "FROM_PAY";
    private static final String COUPONS_EXTRA = "EXTRA_COUPONS";//可以使用的优惠券
    private boolean fromPay;//是不是从结算界面过来的
    private String params;
    private String coupons;
    private String presellId;//预售产品的id

    // 地址id的参数名
    private static final String ADDR_ID_EXTRA = "EXTRA_ADDRID";


    private static final int TAB_UNUSED = 1;
    private static final int TAB_USED = 2;

    /**
     * 初始化下拉控件
     */
    private void initPullToRefresh() {
        // The factory supplies the header view and the UI handler that follows pull progress; both
        // are attached below.
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(activity, ptrFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from page 1, so the next successful reply clears the adapter
                // instead of appending.
                refreshFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull test uses couponListView rather than the frame's content view, so a
                // pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, couponListView, header);
            }
        });
        // Horizontal swipes do not start a refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerHolder.getView());
        ptrFrameLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // False means the refresh starts when the user releases the header, not as soon as it is
        // pulled far enough.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        View root = rootView;
        // The host supplies its own title bar, so the layout's title row is hidden.
        root.findViewById(R.id.titleRL).setVisibility(View.GONE);
        noDataView = (TextView) root.findViewById(R.id.noDataTV);
        couponHelpView = (TextView) rootView.findViewById(R.id.couponHelpTV);

        ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        tab1Layout = (LinearLayout) root.findViewById(R.id.titileLL1);
        tab2Layout = (LinearLayout) rootView.findViewById(R.id.titileLL2);
        tab3Layout = (LinearLayout) rootView.findViewById(R.id.titileLL3);

        tab1Text = (TextView) rootView.findViewById(R.id.titileTV1);
        tab2Text = (TextView) rootView.findViewById(R.id.titileTV2);
        tab3Text = (TextView) rootView.findViewById(R.id.titileTV3);

        gapView1 = (TextView) rootView.findViewById(R.id.gapTV1);
        gapView2 = (TextView) rootView.findViewById(R.id.gapTV2);
        gapView3 = (TextView) rootView.findViewById(R.id.gapTV3);

        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);

        // The adapter is built before the list is looked up because setAdapter below and every
        // load reply both use it.
        adapter = new CouponAdapter(activity, R.layout.user_coupon_item_new1);
        couponListView = (ListView) rootView.findViewById(R.id.couponLV);
        couponHelpView.setOnClickListener(this);
        // Must run after ptrFrameLayout is assigned above, since initPullToRefresh configures that
        // frame.
        initPullToRefresh();
        loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The footer's loading state is not shown for page 1; that load shows progress through the
        // refresh header instead.
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // The next page is requested with the pageNo that the last reply left behind.
                loadCoupons();
            }
        });
        couponListView.setAdapter(adapter);
        //判断Intent中有没有传递哪个tab选中
        if (getActivity().getIntent().hasExtra(ACTION_EXTRA)) {
            // The tab comes from the host activity's intent, not from the fragment arguments. For
            // example, action 1 selects titileLL2 (couponStatus 2), and any value other than 0 or
            // 1 selects the third tab.
            int action = getActivity().getIntent().getIntExtra(ACTION_EXTRA, 0);//0 可使用；1：已使用；2：不可使用
            int tabLayout = (action == 0) ? R.id.titileLL1 : (action == 1 ? R.id.titileLL2 : R.id.titileLL3);
            // switchTab itself calls refreshFirstPage, so each branch issues exactly one initial
            // load. This comes last so that the views, adapter and load-more container already
            // exist when the reply arrives.
            switchTab(tabLayout);
        } else {
            refreshFirstPage();
        }
    }

    /**
     * Turns the checkout-supplied JSON array into coupon items. It returns null both for an empty
     * string and for an array with no elements, so callers see one "no list" value.
     */
    private List<BeanUserCoupon.CouponItem> parseCoupons(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<BeanUserCoupon.CouponItem> couponItems = JSON.parseArray(value, BeanUserCoupon.CouponItem.class);
        if (null != couponItems && couponItems.size() != 0) {
            return couponItems;
        }
        return null;
    }

    /**
     * 调用接口获取优惠券
     */
    private void loadCoupons() {
        // Every request carries a fixed filter of couponChannel equal to "1" alongside the tab
        // status and page values.
        List<Filter> filterList = new ArrayList<>();
        Filter filter1 = new Filter("couponChannel", "eq", "1");
        filterList.add(filter1);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("filter", filterList);
        map.put("couponStatus", couponStatus);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // There is no callback; the result is handled in onEvent(BeanUserCoupon), and the pageNo
        // sent here decides there whether rows replace or extend the list.
        ApiClient.getInstance().requestUserCoupons(map, null);
    }

    /**
     * 选择标签时根据具体选择处理显示效果
     *
     * @param layoutId
     */
    private void switchTab(int layoutId) {
        // Only the selected tab shows its underline and uses the BC1 colour; the other two get
        // BC5.
        gapView1.setVisibility(layoutId == R.id.titileLL1 ? View.VISIBLE : View.GONE);
        gapView2.setVisibility(layoutId == R.id.titileLL2 ? View.VISIBLE : View.GONE);
        gapView3.setVisibility(layoutId == R.id.titileLL3 ? View.VISIBLE : View.GONE);

        tab1Text.setTextColor(layoutId == R.id.titileLL1 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        tab2Text.setTextColor(layoutId == R.id.titileLL2 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));
        tab3Text.setTextColor(layoutId == R.id.titileLL3 ? getResources().getColor(R.color.base_color_BC1) : getResources().getColor(R.color.base_color_BC5));

        // Maps the tab layout id to the status: titileLL1 gives 1, titileLL2 gives 2, anything
        // else gives 3.
        couponStatus = layoutId == R.id.titileLL1 ? 1 : layoutId == R.id.titileLL2 ? 2 : 3;
        //埋点
        AnalyticsTracker.getInstance().trackEvent(String.format("11016.3.%d", couponStatus + 1), AppInfoUtil.getTrackingParams());//couponStatus的值是1、2、3
        refreshFirstPage();// 刷新优惠券列表
    }

    /**
     * 优惠券使用规则的显示对话框
     */
    private void showRuleDialog() {
        // The dialog is built once and reused on later taps.
        if (null == ruleDialog) {
            ruleDialog = new CommonDialog.Builder()
                    .setContext(activity)
                    .setTitle(R.string.user_coupon_help_text)
                    .setTitleGravity(Gravity.CENTER)
                    .setMessage(Html.fromHtml(activity.getString(R.string.user_coupons_use_rule1, "<font color ='#333333'>", "<br>", "<br>", "<br>", "<br>", "<br>", "<br>",
                            "<br><br></font><font color = '#999999' size ='14'>", "</font>")))
                    .setMessageGravity(3)
                    .setCancelText(R.string.bindwechat_tip_cancel)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .build();
            ruleDialog.setDialogButtonListener(this);
        }
        ruleDialog.show();
    }

    @Override
    public void onButtonClick(int which, int buttonId, Dialog dialog) {
        // 关闭对话框
        ruleDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == couponHelpView) {
            showRuleDialog();
        } else if (v == tab1Layout || v == tab2Layout || v == tab3Layout) {
            // The tab layouts were found by these same ids, so the clicked view's id matches one
            // of the ids switchTab compares against.
            switchTab(v.getId());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_coupon_activity, container, false);
        // getArguments must be non-null here; the fragment has to be created with an arguments
        // bundle holding these keys.
        fromPay = getArguments().getBoolean(FROM_PAY_EXTRA);
        params = getArguments().getString(PARAMS_EXTRA);
        coupons = getArguments().getString(COUPONS_EXTRA);
        //预售商品有关的
        presellId = getArguments().getString("presellId");
        initViews();
        return rootView;
    }

    /**
     * 事件回调，分享优惠券
     *
     * @param event
     */
    public void onEvent(BeanUserShareCoupon event) {
        // A success reply with data opens the share dialog with a link built from the coupon code.
        // A failure reply shows its desc only when desc is non-empty.
        if (event.isSuccessCode()) {
            if (null != event.data) {
                ShareActivity.getInstance(getActivity(), activity).showShareDialogWithImageLoad(event.data.title, event.data.text, event.data.img, AppConstants.getCouponShareUrl(event.data.code), false, true);
            }
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showToast(activity, event.desc);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means replies that arrive while paused are not handled by this
        // fragment.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps each registration paired, so
        // the fragment is never registered twice.
        EventBusUtils.register(this);
    }

    /**
     * 刷新优惠券列表，重置参数
     */
    public void refreshFirstPage() {
        // Requests the first page without clearing the adapter. The old rows stay visible until a
        // successful reply for page 1 replaces them.
        pageNo = 1;
        loadCoupons();
    }

    /**
     * 获取优惠券结果
     *
     * @param event
     */
    public void onEvent(BeanUserCoupon event) {
        // The refresh header is closed first, whatever the outcome of the reply.
        if (null != ptrFrameLayout)
            ptrFrameLayout.refreshComplete();
        if (event.isSuccessCode()) {
            if (event.data != null) {
                // Page 1 replaces the whole list, and later pages append. In checkout mode on the
                // first tab, the rows are narrowed using the coupons passed in through
                // EXTRA_COUPONS.
                if (pageNo == 1) {
                    adapter.clear();
                    if (couponStatus == 1 && fromPay) {
                        adapter.setData(event.filterList(parseCoupons(coupons)));
                    } else {
                        adapter.setData(event.getList(null));
                    }
                    // The first argument is true when the server returned no rows for page 1.
                    loadMoreContainer.loadMoreFinish(event.data.list.isEmpty(), true);
                } else {
                    if (!event.data.list.isEmpty()) {
                        //已用优惠券在结算界面不需要筛选
                        if (couponStatus == 1 && fromPay) {
                            adapter.addAll(event.getList(parseCoupons(coupons)));
                        } else {
                            adapter.addAll(event.getList(null));
                        }
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        // An empty later page stops further loading; the second argument is false.
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                // The server's page number, when positive, overrides the local one before the end
                // check.
                if (event.data.pageNo > 0) {
                    pageNo = event.data.pageNo;
                }

                // Paging stops once the pages seen cover totalNum. For example, with pageSize 10
                // and totalNum 25, pages 1 and 2 each raise pageNo, and page 3 gives 30 >= 25, so
                // loading ends and pageNo stays at 3. When totalNum is 0, pageNo always
                // increments.
                if (event.data.totalNum > 0 && (pageNo * pageSize >= event.data.totalNum)) {
                    loadMoreContainer.loadMoreFinish((adapter.getCount() == 0), false);
                } else {
                    pageNo++;
                }
            }
        } else if (event.isErrorCode()) {
            // A network error ends loading and shows a toast. A reply that is neither success nor
            // error changes nothing except the empty-state check below.
            loadMoreContainer.loadMoreFinish(true, false);
            ToastUtils.showToast(activity, activity.getString(R.string.text_network_error));
        }
        // With no rows, the whole refresh frame is hidden and replaced by tab-specific text, so
        // pulling down is not available. Switching tabs still reloads, and the else branch shows
        // the list again once rows exist.
        if (adapter.getCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            ptrFrameLayout.setVisibility(View.GONE);
            if (couponStatus == 1) {
                noDataView.setText(activity.getString(R.string.user_coupon_no_not_used));
            } else if (couponStatus == 2) {
                noDataView.setText(activity.getString(R.string.user_coupon_no_used));
            } else if (couponStatus == 3) {
                noDataView.setText(activity.getString(R.string.user_coupon_no_past));
            }
        } else {
            noDataView.setVisibility(View.GONE);
            ptrFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 优惠券数据填充
     */
    class CouponAdapter extends SimpleListAdapter<BeanUserCoupon.CouponItem> {

        /**
         * A SimpleListAdapter bound to one row layout. convert runs for each visible row and reads
         * the fragment's couponStatus and fromPay at that moment.
         */
        public CouponAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final BeanUserCoupon.CouponItem item) {
            // Whole amounts drop their decimals and others drop trailing zeros. For example, 50.00
            // shows "50" when MoneyUtils reports an integer, and 12.50 shows "12.5".
            viewHolder.setText(R.id.moneyTV, MoneyUtils.isInteger(item.denomination) ? ("" + item.denomination.intValue()) : item.denomination.stripTrailingZeros().toString());
            viewHolder.setText(R.id.titleTV, item.couponTitle);
            viewHolder.setText(R.id.describeTV, item.couponDesc);
            // Both formats are created per row, so nothing is shared across calls.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
            try {
                // The server times use "yyyy-MM-dd HH:mm:ss" and are shown as "yyyy.MM.dd". If
                // either value fails to parse, the stack trace is printed and timeTV is not set
                // for this row.
                viewHolder.setText(R.id.timeTV, activity.getString(R.string.user_period_validity, sdf2.format(sdf1.parse(item.showStartTime)), sdf2.format(sdf1.parse(item.expiredTime))));
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
            //设置线下码
            viewHolder.setVisible(R.id.tv_check_product, couponStatus == 1);
            // Defaults for each row; the branches below override them for offline coupons.
            viewHolder.setVisible(R.id.offlineFlagIV, false);
            viewHolder.setText(R.id.dranerelFlagTV, activity.getString(R.string.user_conpon_bdego));
            // This setting is the one that takes effect: the product link shows only on the first
            // tab and only when useScope is not 1.
            viewHolder.setVisible(R.id.tv_check_product, couponStatus == 1 && item.useScope != 1);
            if (couponStatus == 1) {
                viewHolder.setOnClickListener(R.id.tv_check_product, view -> onCheckProductClick(item, view));
                // In checkout mode, an unusable coupon on the first tab is greyed out and its
                // share button disabled, like rows on the other tabs.
                if (fromPay && !item.isValid()) {//灰色
                    viewHolder.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC5));
                    viewHolder.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC5));
                    viewHolder.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC5));
                    viewHolder.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC5));
                    viewHolder.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC5));
                    viewHolder.setTextColor(R.id.shareMsg, getResources().getColor(R.color.base_color_BC5));
                    viewHolder.getView(R.id.shareTV).setEnabled(false);

                    //线下码部份
                    if ("Y".equals(item.offline)) {
                        viewHolder.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_disable);
                        viewHolder.setVisible(R.id.offlineFlagIV, true);
                        viewHolder.setText(R.id.dranerelFlagTV, activity.getString(R.string.user_coupon_open_barcode));
                    } else {
                        viewHolder.setVisible(R.id.offlineFlagIV, false);
                        viewHolder.setText(R.id.dranerelFlagTV, activity.getString(R.string.user_conpon_bdego));
                    }
                } else {
                    // Usable coupons get the normal palette and an enabled share button.
                    viewHolder.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC3));
                    viewHolder.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC3));
                    viewHolder.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC4));
                    viewHolder.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC4));
                    viewHolder.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC1));
                    viewHolder.setTextColor(R.id.shareMsg, getResources().getColor(R.color.base_color_BC1));
                    viewHolder.getView(R.id.shareTV).setEnabled(true);
                }
            } else {//灰色
                viewHolder.setTextColor(R.id.unitTV, getResources().getColor(R.color.base_color_BC5));
                viewHolder.setTextColor(R.id.moneyTV, getResources().getColor(R.color.base_color_BC5));
                viewHolder.setTextColor(R.id.titleTV, getResources().getColor(R.color.base_color_BC5));
                viewHolder.setTextColor(R.id.describeTV, getResources().getColor(R.color.base_color_BC5));
                viewHolder.setTextColor(R.id.shareTV, getResources().getColor(R.color.base_color_BC5));
                viewHolder.setTextColor(R.id.shareMsg, getResources().getColor(R.color.base_color_BC5));
                viewHolder.getView(R.id.shareTV).setEnabled(false);

                //线下码部份
                if ("Y".equals(item.offline)) {
                    viewHolder.setImageResource(R.id.offlineFlagIV, R.mipmap.ic_coupon_offline_disable);
                    viewHolder.setVisible(R.id.offlineFlagIV, true);
                    viewHolder.setText(R.id.dranerelFlagTV, activity.getString(R.string.user_coupon_open_barcode));
                } else {
                    viewHolder.setVisible(R.id.offlineFlagIV, false);
                    viewHolder.setText(R.id.dranerelFlagTV, activity.getString(R.string.user_conpon_bdego));
                }
            }
            //结算界面则不显示
            if (!fromPay) {
                viewHolder.getView(R.id.shareTV).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.shareTV).setVisibility(View.GONE);
            }
            // The row click acts only in checkout mode. A usable first-tab coupon is returned and
            // the host activity finishes; used or expired coupons only show a tip.
            viewHolder.getView(R.id.couponRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromPay) {
                        if (couponStatus == 1) {
                            if (!item.isValid()) {
                                ToastUtils.showTipToast(activity, activity.getString(R.string.text_confirm_order_coupon_no_available));
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("couponCode", item.couponCode);
                            intent.putExtra("denomination", item.denomination.toString());
                            // The caller receives result code 100 with couponCode and denomination
                            // as strings.
                            getActivity().setResult(100, intent);
                            getActivity().finish();
                        } else if (couponStatus == 2) {
                            ToastUtils.showTipToast(activity, activity.getString(R.string.text_confirm_order_coupon_used));
                        } else if (couponStatus == 3) {
                            ToastUtils.showTipToast(activity, activity.getString(R.string.text_confirm_order_coupon_past));
                        }
                    }
                }
            });

            viewHolder.getView(R.id.shareTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //请求分享优惠券接口
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("id", item.couponId);
                    // The reply arrives as a BeanUserShareCoupon event, and the onEvent above
                    // opens the share dialog.
                    ApiClient.getInstance().shareCoupon(paramsMap);
                }
            });
            // This runs last, so it sets the share button's final visibility: shown only for a
            // valid coupon whose isPermitTransfer is 1, and otherwise INVISIBLE so the button
            // still takes its space.
            viewHolder.getView(R.id.shareTV).setVisibility((item.isValid() && item.isPermitTransfer == 1) ? View.VISIBLE : View.INVISIBLE);
        }

        //查看指定商品代码段
        private void onCheckProductClick(BeanUserCoupon.CouponItem item, View view) {
            // Opens product search for this coupon's id, with "Coupon" as the source type.
            ProductSearchResultActivity.launch(activity, item.couponId, "Coupon");
        }
    }

}
