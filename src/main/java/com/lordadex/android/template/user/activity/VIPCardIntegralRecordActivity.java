/*
 * Lists a member card's point records for one of two channels, online or offline, under a header
 * showing the available, earned and spent points. onCreate reads the card number, builds the list
 * and calls initData. initData clears the list and asks ApiClient for the first page and for the
 * point totals of the current type. Replies arrive as EventBus events in the two onEvent methods,
 * which are registered only between onResume and onPause. The type popup calls switchType, which
 * stores the new type in the adapter and reloads; that stored type decides the request parameters
 * and how rows render and respond to taps.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanAllPointScope;
import com.lordadex.android.template.bean.BeanPointRecord;
import com.lordadex.android.template.order.activity.CardCouponOrderDetailActivity;
import com.lordadex.android.template.order.activity.TemplateOrderDetailActivity;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VIPCardIntegralRecordActivity extends ApActivity implements View.OnClickListener {
    /**
     * Renders point records and holds the current channel in its type field; the activity keeps no
     * other copy and reads this one for requests and labels.
     */
    public static class IntegralRecordAdapter extends CommonAdapter<BeanPointRecord.ListBean> {
        public static final String TYPE_ONLINE = "ONLINE";
        public static final String TYPE_OFFLINE = "OFFLINE";
        /**
         * Starts online, so the first load after onCreate fetches online records.
         */
        private String type = TYPE_ONLINE;
        /**
         * createTime must match this pattern; the other three formats only re-render a date parsed
         * with it.
         */
        private DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private DateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
        private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        private DateFormat dayFormat = new SimpleDateFormat("MM.dd");

        IntegralRecordAdapter(Context context) {
            super(context, R.layout.vipcard_integra_record_item, new ArrayList<BeanPointRecord.ListBean>());
        }

        /**
         * Gives the year-month header text for a record; both the scroll listener and the
         * first-page reply use it.
         */
        public String formatMonth(String str) {
            return monthFormat.format(parseDate(str));
        }

        public String getType() {
            return type;
        }

        public boolean isType(String type) {
            return getType().equals(type);
        }

        /**
         * Returns null, after printing the stack trace, when the text does not match
         * dateTimeFormat.
         */
        public Date parseDate(String str) {
            try {
                return dateTimeFormat.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final BeanPointRecord.ListBean item, int position) {
            // Shows the day as month.day; non-exchange rows show the time of day separately below.
            holder.setText(R.id.dateTV, dayFormat.format(parseDate(item.createTime)));
            String isExchangePoint = item.isExchangePoint;
            // Exchange rows ("Y") hide the time and store fields and show only shopName in the
            // exchange field. All other rows show the time plus the order id when online, or the
            // shop name when offline.
            if ("Y".equals(isExchangePoint)) {
                holder.setVisible(R.id.timeTV, false);
                holder.setVisible(R.id.storeTV, false);
                holder.setVisible(R.id.exchangeNameTV, true);
                holder.setText(R.id.exchangeNameTV, item.shopName);
            } else {
                holder.setVisible(R.id.timeTV, true);
                holder.setVisible(R.id.storeTV, true);
                holder.setVisible(R.id.exchangeNameTV, false);

                holder.setText(R.id.timeTV, timeFormat.format(parseDate(item.createTime)));
                holder.setText(R.id.storeTV, isOnline() ? item.orderid : item.shopName);
            }
            String score = item.score;
            // A leading minus marks spent points and takes the BC10 color resource; any other
            // value, null included, gets the fixed #5abf43 color.
            if (null != score && score.startsWith("-")) {
                holder.setTextColorRes(R.id.integralTV, R.color.base_color_BC10);
            } else {
                holder.setTextColor(R.id.integralTV, Color.parseColor("#5abf43"));
            }
            holder.setText(R.id.integralTV, item.score);

            // The listener is set again on each bind, so it captures the item now shown in this
            // row.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Online rows open an order only when canJumpOrder is "Y"; otherwise the tap
                    // does nothing.
                    if (isOnline()) {
                        if (!"Y".equals(item.canJumpOrder)) {
                            return;
                        } else {
                            String orderNo = item.orderid;
                            // Order numbers starting with "SC" open the card-coupon order page
                            // under the key extra_orderno; all others open the template order page
                            // under extra_order_no, so the two keys differ.
                            if (orderNo.startsWith("SC")) {
                                intent = new Intent(context, CardCouponOrderDetailActivity.class);
                                intent.putExtra("extra_orderno", orderNo);
                            } else {
                                intent.setClass(context, TemplateOrderDetailActivity.class);
                                intent.putExtra("extra_order_no", orderNo);
                            }
                        }
                    } else {
                        // Offline rows open the detail page with the whole record passed as a
                        // Parcelable under EXTRA_DATA.
                        intent.setClass(context, VIPCardIntegralDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("EXTRA_DATA", item);
                        intent.putExtras(bundle);
                    }
                    context.startActivity(intent);
                }
            });
        }

        public void setType(String type) {
            this.type = type;
        }

        private boolean isOnline() {
            return TYPE_ONLINE.equals(type);
        }
    }

    /**
     * Intent key for the card number; VIPCardManageActivity sets it when it opens this page.
     */
    public static final String EXTRA_CARD_NO = "EXTRA_CARD_NO";
    private RecyclerView recordList;
    private IntegralRecordAdapter recordAdapter;
    private LoadMoreWrapperAdapter wrapperAdapter;

    private TextView recordTimeTextView;
    private TextView integralTextView;
    private TextView typeTextView;
    private TextView labelTextView;
    private String cardNo;

    /**
     * Offset of the next page; initData resets it to 0, and each page reply replaces it with the
     * startNum the reply carries.
     */
    private int startNum = 0;
    private int pageSize = 10;

    private PopupWindow typePopup;
    private TextView onlineTextView;
    private TextView offlineTextView;

    /**
     * The type goes both as onLineFlag and as the second argument. onEvent(BeanAllPointScope)
     * drops replies whose isEquals does not match the current type, so totals for a previous type
     * cannot overwrite the header.
     */
    private void requestCardInfo() {
        Map<String, Object> param = new HashMap<>();
        param.put("onLineFlag", recordAdapter.getType());
        param.put("cardNo", cardNo);
        ApiClient.getInstance().requestPointScope(param, recordAdapter.getType());
    }

    /**
     * Asks for pageSize records from startNum for the current type; initData calls it for the
     * first page and the load-more listener calls it for later pages.
     */
    private void requestRecords() {
        Map<String, Object> param = new HashMap<>();
        param.put("onLineFlag", recordAdapter.getType());
        param.put("startNum", startNum);
        param.put("pageSize", pageSize);
        ApiClient.getInstance().requestPointRecord(param, recordAdapter.getType());
    }

    private void showTypePopup(View anchor) {
        // Built once on first open and reused; later calls only recolor the options and show the
        // popup.
        if (typePopup == null) {
            View contentView = View.inflate(this, R.layout.vipcard_integral_type_pop, null);
            // The content gets the anchor's width and is measured before the window is created.
            contentView.setLayoutParams(new RelativeLayout.LayoutParams(anchor.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
            contentView.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            onlineTextView = (TextView) contentView.findViewById(R.id.onlineTV);
            offlineTextView = (TextView) contentView.findViewById(R.id.offlineTV);

            typePopup = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
            typePopup.setOutsideTouchable(true);
            typePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_select_menu));
            // Any dismissal, including a tap outside, goes through switchType(null), which clears
            // the type label's selected state without reloading.
            typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switchType(null);
                }
            });
            onlineTextView.setOnClickListener(this);
            offlineTextView.setOnClickListener(this);
        }

        // The current type gets BC1 and the other type gets BC5, so the highlighted option follows
        // the adapter's type each time the popup opens.
        onlineTextView.setTextColor(recordAdapter.isOnline() ?
                getResources().getColor(R.color.base_color_BC1) :
                getResources().getColor(R.color.base_color_BC5));
        offlineTextView.setTextColor(recordAdapter.isOnline() ?
                getResources().getColor(R.color.base_color_BC5) :
                getResources().getColor(R.color.base_color_BC1));

        // Drops below the anchor with a vertical offset of 10.
        typePopup.showAsDropDown(anchor, 0, 10);
    }

    /**
     * Full reload for the current type: resets paging, empties the list and calls show(), whose
     * counterpart dismissDialog runs when the record reply arrives. It then requests page one and
     * the totals.
     */
    private void initData() {
        startNum = 0;
        recordAdapter.clear();

        show();
        requestRecords();
        requestCardInfo();
    }

    /**
     * Expects typePopup to exist, which holds because every caller is the popup's dismiss listener
     * or one of its options. Dismissing here fires onDismiss, which re-enters with null; the popup
     * is no longer showing by then, so that call only clears the selection and returns. Picking
     * the type that is already active causes no reload.
     */
    public void switchType(String type) {
        typeTextView.setSelected(false);
        if (typePopup.isShowing()) {
            typePopup.dismiss();
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (!recordAdapter.isType(type)) {
            recordAdapter.setType(type);
            initData();
            // The label is updated to the new type after the reload has started.
            typeTextView.setText(recordAdapter.isOnline() ?
                    R.string.vipcard_integral_online :
                    R.string.vipcard_integral_offline);
        }
    }

    public void initView() {
        recordTimeTextView = (TextView) findViewById(R.id.recordTimeTV);
        integralTextView = (TextView) findViewById(R.id.integralTV);
        typeTextView = (TextView) findViewById(R.id.typeTV);
        labelTextView = (TextView) findViewById(R.id.lableTV);
        recordList = (RecyclerView) findViewById(R.id.recordRV);

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.explainTV).setOnClickListener(this);
        typeTextView.setOnClickListener(this);

        recordAdapter = new IntegralRecordAdapter(this);
        // The record adapter is wrapped so the list can offer load-more; onLoadMore requests the
        // next page from the current startNum.
        wrapperAdapter = new LoadMoreWrapperAdapter(recordAdapter);
        wrapperAdapter.setContext(this);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestRecords();
            }
        });

        recordList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recordList.setLayoutManager(layoutManager);
        recordList.setHasFixedSize(true);
        recordList.setAdapter(wrapperAdapter);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the scroll state changes, the month header is set from the first visible
                // row. Empty data and positions past the end of the record list are skipped.
                if (recordAdapter.getData().size() == 0) {
                    return;
                }
                int position = layoutManager.findFirstVisibleItemPosition();
                // show the month of the record at the top of the list
                if (recordAdapter.getData().size() > position) {
                    BeanPointRecord.ListBean item = recordAdapter.getData().get(position);
                    String month = recordAdapter.formatMonth(item.createTime);
                    recordTimeTextView.setText(month);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.typeTV:
                // The type label stays selected while the popup is open, until switchType clears
                // it.
                showTypePopup(typeTextView);
                typeTextView.setSelected(true);
                break;
            case R.id.onlineTV:
                switchType(IntegralRecordAdapter.TYPE_ONLINE);
                break;
            case R.id.offlineTV:
                switchType(IntegralRecordAdapter.TYPE_OFFLINE);
                break;
            case R.id.explainTV:
                Intent intent = new Intent(context, TWebActivity.class);
                intent.putExtra("url", AppConstants.URL_VIP_CARD_EXPLAIN);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_vipcard_integral_record_activity);
        // cardNo is null if the caller left out the extra; only the totals request sends it.
        cardNo=getIntent().getStringExtra(EXTRA_CARD_NO);
        initView();
        initData();
    }

    /**
     * Handles one page of records. startNum still holds the offset this page was asked for, so 0
     * means a fresh load that replaces the list and sets the month header, and any other value
     * means the page is appended.
     */
    public void onEvent(BeanPointRecord list) {
        dismissDialog();
        if (list == null) return;
        if (list.isSuccessCode()) {
            // A missing list.data or list.data.list stops paging and leaves the list as it is.
            if (list.data == null || list.data.list == null) {
                wrapperAdapter.setLoadMoreEnabled(false);
                return;
            }
            if (startNum == 0) {
                // 刷新
                recordAdapter.setData(list.data.list);

                if (list.data.list.size() > 0) {
                    BeanPointRecord.ListBean item = list.data.list.get(0);
                    String month = recordAdapter.formatMonth(item.createTime);
                    recordTimeTextView.setText(month);
                }
            } else {
                // 加载更多
                recordAdapter.addAll(list.data.list);
            }
            wrapperAdapter.notifyDataSetChanged();

            // More pages are offered only when this page is non-empty and the returned startNum
            // has advanced by at least pageSize. For example, with a request at 0 and pageSize 10,
            // a reply startNum of 10 enables load-more and a reply startNum of 7 disables it.
            if (list.data.list != null && list.data.list.size() > 0 && (list.data.startNum - startNum) >= pageSize) {
                wrapperAdapter.setLoadMoreEnabled(true);
            } else {
                wrapperAdapter.setLoadMoreEnabled(false);
            }

            // Stored after the check above, because that check needs the old value.
            startNum = list.data.startNum;
        } else if (!TextUtils.isEmpty(list.desc)) {
            ToastUtils.show(context, list.desc);
        } else {
            ToastUtils.show(context, getString(R.string.text_network_error));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events posted while the page is paused are not delivered to it, so a reply arriving then
        // never reaches this screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Fills the header totals: online shows earned and spent amounts, offline shows only recent
     * earnings. Unlike the record handler, it does not call dismissDialog.
     */
    public void onEvent(BeanAllPointScope cardInfo) {
        if (cardInfo == null || cardInfo.data == null) {
            return;
        }
        if (cardInfo.isEquals(recordAdapter.getType())) {
            if (cardInfo.isSuccessCode()) {
                integralTextView.setText(getString(R.string.vipcard_integral_available, cardInfo.data.getEffectiveScore()));
                if (recordAdapter.isOnline()) {
                    labelTextView.setText(getString(R.string.vipcard_integral_get_and_consumed, cardInfo.data.getIncomeScore(), cardInfo.data.getExpendScore()));
                } else {
                    labelTextView.setText(getString(R.string.vipcard_integral_recent_obtain, cardInfo.data.getIncomeScore()));
                }
            } else if (!TextUtils.isEmpty(cardInfo.desc)) {
                ToastUtils.show(context, cardInfo.desc);
            } else {
                ToastUtils.show(context, getString(R.string.text_network_error));
            }
        }
    }
}
