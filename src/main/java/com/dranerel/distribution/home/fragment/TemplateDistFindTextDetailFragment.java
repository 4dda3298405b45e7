/*
 * Shows a paged, pull-to-refresh list of text items sorted by one of four tab types, with the same
 * tab strip drawn twice: once in a list header and once in a pinned bar that takes over after
 * scrolling. Pages are requested through FindTextManager, and results are handled by
 * onEvent(BeanDistFindText), which the event bus calls once this view is registered; that handler
 * either replaces or appends rows and stores the offset for the next request. Registration and the
 * very first load both happen in onDestroy, and onStop unregisters. Read counts are kept per row
 * position and like counts per eid, so a tap updates its row at once. A tab switch or a refresh
 * clears all of this local state and starts again from offset zero.
 */
package com.dranerel.distribution.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.DistBeanTextQuote;
import com.dranerel.distribution.bean.inner.DistFindTextInfo;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.home.activity.TemplateDistHomeThemeActivity;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;
import com.dranerel.distribution.user.activity.TemplateDistTreasureBoxActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import manager.FindTextManager;
import api.EssayApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import analytics.AnalyticsTracker;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen built on ApView that also serves as the click listener for all eight tab views.
 */
public class TemplateDistFindTextDetailFragment extends ApView implements View.OnClickListener {

    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;
    private FindTextAdapter adapter;
    private PtrClassicFrameLayout ptrLayout;
    private ImageView backTopBtn;//返回顶部
    private RelativeLayout toolRL;
    private RelativeLayout activityRL;
    /**
     * Number of items asked for in each request.
     */
    private static final int PAGE_SIZE = 10;
    private String selectedEid;
    /**
     * Offset sent with the next request. Zero marks a fresh first page; after each successful page
     * it takes the server's data.startNum.
     */
    private int nextStartNum = 0;
    public static final String TYPE_DATE = "DATE";
    public static final String TYPE_QUOTE = "QUOTE";
    public static final String TYPE_READ = "READ";
    public static final String TYPE_COMMISSON = "COMMISSON";
    /**
     * Sort type sent with every request; only setData changes it.
     */
    private String dataType = TYPE_DATE;

    /**
     * These four arrays are parallel: index i gives one tab's view id, arrow id, title id and data
     * type, and selectedTab indexes all of them.
     */
    private int[] tabIds = new int[]{R.id.newLL, R.id.yesterdayRB, R.id.sevenDayRB, R.id.oneMonthRB};
    private int[] arrowIds = new int[]{R.id.iv_arrows1, R.id.iv_arrows2, R.id.iv_arrows3, R.id.iv_arrows4};
    private int[] titleIds = new int[]{R.id.tv_title0, R.id.tv_title1, R.id.tv_title2, R.id.tv_title3};
    private String[] tabTypes = new String[]{TYPE_DATE, TYPE_QUOTE, TYPE_READ, TYPE_COMMISSON};
    private int selectedTab = 0;
    /**
     * Read counts indexed by adapter position. placeholderValue in a slot means the server's count
     * is shown; any other value is a count raised locally by a tap.
     */
    private ArrayList<String> readCounts = new ArrayList<String>();
    /**
     * Like-count text per eid: either a number, or the like-title string when the server reported
     * zero.
     */
    private Map<String, String> likeCounts = new HashMap<String, String>();
    /**
     * Eids liked since the last reset. Rows use it to draw the liked state, and the like click
     * uses it to refuse a second like.
     */
    private ArrayList<String> likedEids = new ArrayList<String>();
    /**
     * Marker meaning no local override, used in both readCounts and likeCounts.
     */
    private final String placeholderValue = "TEMP_STR";
    /**
     * Lets onDestroy load the first page only once.
     */
    private boolean firstLoad = true;

    /**
     * Collects the four pinned-bar tab views and then the four header tab views.
     */
    private List<View> tabViews;
    /**
     * Pinned-bar and header arrows and titles are kept in separate lists, so refreshTabSelection
     * can style both strips at the same index.
     */
    private List<ImageView> arrowViews;
    private List<ImageView> headerArrowViews;
    private List<TextView> titleViews;
    private List<TextView> headerTitleViews;
    private String myUin;

    public TemplateDistFindTextDetailFragment(Context context) {
        super(context);
        setContentView(R.layout.dist_add_product_listview_text_item);

        // The lists must exist before initViews runs, because initTabs and initHeaderTabs add to
        // them. myUin is read first so that bound rows can compare each author with the user.
        tabViews = new ArrayList<>();
        arrowViews = new ArrayList<ImageView>();
        headerArrowViews = new ArrayList<ImageView>();
        titleViews = new ArrayList<TextView>();
        headerTitleViews = new ArrayList<TextView>();

        myUin = AppInfoUtil.getUin();
        initViews();
        // Fills 1000 placeholder slots, so readCounts.get(position) finds an entry for positions 0
        // to 999.
        for (int i = 0; i < 1000; i++) {
            readCounts.add(placeholderValue);
        }

    }

    /**
     * 四个切换
     */
    private void initTabs() {
        // Wires the pinned bar found in the content view. Each tab click goes to this class's
        // onClick.
        for (int i = 0; i < tabIds.length; i++) {
            View view  = findViewById(tabIds[i]);
            view.setOnClickListener(this);
            tabViews.add(view);
            arrowViews.add((ImageView) findViewById(arrowIds[i]));
            titleViews.add((TextView) findViewById(titleIds[i]));
        }

        toolRL = (RelativeLayout) findViewById(R.id.toolRL);
        activityRL = (RelativeLayout) findViewById(R.id.activityRL);
        // Each button logs an event with the user's uin and then starts its activity; the header
        // copies set up in initHeaderTabs do the same.
        toolRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("11004.1.1", AppInfoUtil.getUin());
                Intent intent = new Intent(context, TemplateDistTreasureBoxActivity.class);
                context.startActivity(intent);
            }
        });
        activityRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("11004.1.2", AppInfoUtil.getUin());
                Intent intent = new Intent(context, TemplateDistHomeThemeActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 四个切换
     */
    private void initHeaderTabs(View view) {
        // Same wiring as initTabs, but applied to the inflated header view, so the two strips
        // behave alike.
        for (int i = 0; i < tabIds.length; i++) {
            View headView  = view.findViewById(tabIds[i]);
            headView.setOnClickListener(this);
            tabViews.add(headView);
            headerArrowViews.add((ImageView) view.findViewById(arrowIds[i]));
            headerTitleViews.add((TextView) view.findViewById(titleIds[i]));
        }

        RelativeLayout headerToolRL = (RelativeLayout) view.findViewById(R.id.toolRL);
        RelativeLayout headerActivityRL = (RelativeLayout) view.findViewById(R.id.activityRL);
        headerToolRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("11004.1.1", AppInfoUtil.getUin());
                Intent intent = new Intent(context, TemplateDistTreasureBoxActivity.class);
                context.startActivity(intent);
            }
        });
        headerActivityRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("11004.1.2", AppInfoUtil.getUin());
                Intent intent = new Intent(context, TemplateDistHomeThemeActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void initViews() {
        // Tabs are wired first; initListView then inflates the header and appends the second
        // strip's views after the first strip's.
        initTabs();
        initPullToRefresh();
        initListView();
    }

    /**
     * 重置阅读倍数
     */
    private void resetReadCounts() {
        // Replaces each slot in place with the placeholder. Removing index i and then inserting at
        // i keeps the size unchanged, so 1000 slots stay 1000.
        for (int i = 0; i < readCounts.size(); i++) {
            readCounts.remove(i);
            readCounts.add(i, placeholderValue);
        }
    }

    /**
     * tabLabel选中效果
     */
    private void refreshTabSelection() {
        // For the selected index, setData starts a fresh load of that tab's type. Every index gets
        // its title color and arrow visibility set in both strips, so each strip shows exactly one
        // arrow.
        for (int i = 0; i < tabIds.length; i++) {
            if (i == selectedTab) {
                setData(tabTypes[i]);
                titleViews.get(i).setTextColor(getResources().getColor(R.color.dranerel_c3));
                headerTitleViews.get(i).setTextColor(getResources().getColor(R.color.dranerel_c3));
                arrowViews.get(i).setVisibility(View.VISIBLE);
                headerArrowViews.get(i).setVisibility(View.VISIBLE);
            } else {
                titleViews.get(i).setTextColor(getResources().getColor(R.color.text_gray));
                headerTitleViews.get(i).setTextColor(getResources().getColor(R.color.text_gray));
                arrowViews.get(i).setVisibility(View.GONE);
                headerArrowViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void loadList() {
        // Requests one page at the current offset and type, then logs an event ending in the tab
        // number 1 to 4, for example 11004.2.3 for TYPE_READ. Load-more requests call the manager
        // directly and log nothing.
        FindTextManager.getInstance().loadFindTexts(nextStartNum, PAGE_SIZE, dataType);
        if( dataType.equals(TYPE_DATE)) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11004.2.%d", 1), AppInfoUtil.getUin());
        } else if ( dataType.equals(TYPE_QUOTE)) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11004.2.%d", 2), AppInfoUtil.getUin());
        } else if ( dataType.equals(TYPE_READ)) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11004.2.%d", 3), AppInfoUtil.getUin());
        } else if ( dataType.equals(TYPE_COMMISSON)) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11004.2.%d", 4), AppInfoUtil.getUin());
        }
    }

    private void initListView() {

        // headerView stays hidden. tabTabView is the pinned strip, which the scroll listener shows
        // only after the list has moved past 150 pixels.
        View headerView = findViewById(R.id.headerView);
        headerView.setVisibility(View.GONE);
        final View tabView = findViewById(R.id.tabTabView);
        tabView.setVisibility(View.GONE);

        backTopBtn = (ImageView) findViewById(R.id.backTopBtn);
        listView = (ListView) findViewById(R.id.lv);
        listView.setDividerHeight(0);
        adapter = new FindTextAdapter(context, R.layout.dist_find_text_item_all);

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);

        // The header strip is inflated with no parent and added before setAdapter, which older
        // Android versions require for header views.
        final View headView = LayoutInflater.from(context).inflate(R.layout.dist_find_text_head_tab, null);
        initHeaderTabs(headView);
        listView.addHeaderView(headView);

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Continues the current list from nextStartNum with the same type;
                // onEvent(BeanDistFindText) appends the result.
                FindTextManager.getInstance().loadFindTexts(nextStartNum, PAGE_SIZE, dataType);
            }
        });

        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the list has scrolled more than 150 pixels, the pinned strip replaces the
                // header strip, so only one strip is visible at a time.
                if (getListScrollY() > 150) {
                    headView.setVisibility(View.GONE);
                    tabView.setVisibility(View.VISIBLE);
                } else {
                    headView.setVisibility(View.VISIBLE);
                    tabView.setVisibility(View.GONE);
                }
                // Position 0 is the header, so the button appears once both the header and the
                // first item have scrolled off.
                backTopBtn.setVisibility(firstVisibleItem >= 2 ? View.VISIBLE : View.GONE);
            }
        });

        listView.setAdapter(adapter);
        backTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to the header row without animation.
                listView.setSelection(0);
            }
        });
    }

    private void initPullToRefresh() {
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        // The header view and its UI handler both come from PtrHandlerFactory, so the spinner
        // tracks the pull state.
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrLayout);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts at offset zero and drops all local read and like state before
                // loading; this is the same reset setData performs, but without changing the type.
                nextStartNum = 0;
                likeCounts.clear();
                likedEids.clear();
                resetReadCounts();
                loadList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down is allowed only when listView is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(headerHolder.getView());
        ptrLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With this off, the library starts refreshing on release instead of as soon as the pull
        // passes its threshold. The header stays shown while loading.
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onDestroy. After this, list and quote events no longer
        // reach this view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public int getListScrollY() {
        // Estimates the scroll distance in pixels by treating every row above as tall as the first
        // visible child. For example, first position 2, child height 300 and top -40 give 640.
        // Returns 0 while the list has no children.
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registers for events and, on the first call only, loads page zero of the current type;
        // later calls only register.
        EventBus.getDefault().register(this);
        if (firstLoad) {
            firstLoad = false;
            nextStartNum = 0;
            loadList();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Redraws rows so the locally held read and like counts are shown again.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Both strips share the four ids, so a tap in either one maps to the same index. Views
        // with other ids change nothing.
        for (int i = 0; i < tabIds.length; i ++) {
            if (v.getId() == tabIds[i]) {
                selectedTab = i;
                refreshTabSelection();
            }
        }
	}

    /**
     * 推广赚回调解析
     */
    public void onEvent(DistBeanTextQuote result) {
        // An error code shows a network toast. Success with data.result equal to Y only redraws
        // the list. Any other code shows the server's desc when one is present.
        if (result.isErrorCode()) {
            ToastUtils.showShortToast(context, context.getString(R.string.network_error));
        } else if (result.isSuccessCode()) {
            if (adapter != null && !TextUtils.isEmpty(result.data.result) && "Y".equals(result.data.result)) {
                adapter.notifyDataSetChanged(); //刷新状态
            }
        } else if (!TextUtils.isEmpty(result.desc)) {
            ToastUtils.showLongToast(context, result.desc);
        }
    }

    public void setData(String type) {
        // Switches type and restarts from offset zero, clearing like and read state so that no
        // counts carry over from the previous list.
        dataType = type;
        nextStartNum = 0;
        likeCounts.clear();
        likedEids.clear();
        resetReadCounts();
        loadList();
    }

    public void onEvent(BeanDistFindText result) {
        // Every list result ends the refresh spinner and shows the layout, whether or not it
        // succeeded.
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
            ptrLayout.setVisibility(View.VISIBLE);
        }

        boolean loadDone = false;
        if (result.isSuccessCode()) {
            // Offset zero marks a first page (tab switch, refresh or initial load), so old rows
            // and like counts are dropped before appending; likedEids is cleared by the callers
            // instead.
            if (nextStartNum == 0) {
                // Posted so the scroll runs after the clear and addAll below have been applied.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(0);
                    }
                });
                likeCounts.clear();
                adapter.clear();
            }
            // Compares the rows held after this page with the server's next offset. For example,
            // 10 held plus 10 new gives 20; with startNum 20, an empty page would end paging,
            // while this non-empty one allows more. When the total falls short of startNum, both
            // flags are false.
            int totalNum = adapter.getCount() + result.data.list.size();
            if (totalNum >= result.data.startNum) {
                loadDone = result.data.list.isEmpty();
                loadMoreContainer.loadMoreFinish(loadDone, !loadDone);
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
            // The server's startNum becomes the next offset, even when the page is empty.
            nextStartNum = result.data.startNum;
            adapter.addAll(result.data.list);
        } else {
            // The offset is left unchanged on failure, so the next load-more asks for the same
            // page.
            loadMoreContainer.loadMoreFinish(true, false);
            ToastUtils.showLongToast(context, getActivity().getString(R.string.text_network_error));
        }
    }

    /**
     * Binds one DistFindTextInfo per row. Its click handlers capture the holder and info of the
     * bind that created them, and read and write the fragment's readCounts, likeCounts and
     * likedEids.
     */
    public class FindTextAdapter extends SimpleListAdapter<DistFindTextInfo> {
        public FindTextAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Every listener is set again on each bind, so a recycled row never keeps a handler from
         * the item it showed before.
         */
        @Override
        protected void convert(final ViewHolder holder, final DistFindTextInfo info) {
            // Ends up holding the eid of whichever row was bound last.
            selectedEid = info.eid;

            holder.getView(R.id.authorRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent personalHomage = new Intent(context, DistPersonalHomePageActivity.class);
                    // For the user's own items only the uin is sent; for other authors the eid is
                    // sent as well.
                    if (myUin.equals(info.uin)) {
                        personalHomage.putExtra("EXTRA_G_CHAN", info.uin);
                    } else {
                        personalHomage.putExtra("EXTRA_EID", info.eid);
                        personalHomage.putExtra("EXTRA_G_CHAN", info.uin);
                    }
                    personalHomage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(personalHomage);
                }
            });

            // When the avatar URL is missing, the bundled default image is loaded through a res
            // URI.
            if (!TextUtils.isEmpty(info.headimgurl)) {
                ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.iconDV), info.headimgurl);
            } else {
                Uri uri = Uri.parse("res:///" + R.drawable.ic_default_headimg);
                ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.iconDV), uri);
            }

            if (!TextUtils.isEmpty(info.nickName)) {
                holder.setText(R.id.nameTV, info.nickName);
            } else {
                holder.setText(R.id.nameTV, context.getString(R.string.dist_my_title_default));
            }
            holder.setText(R.id.createTimeTV, info.changeTime);
            holder.setText(R.id.tv_product_name, info.title);
            holder.setText(R.id.tv_share_time, info.quoteCount);

            // Commission is shown as currency in the device's default locale.
            NumberFormat format = NumberFormat.getCurrencyInstance();
            BigDecimal bigDecimal = new BigDecimal(info.sumCommission);
            holder.setText(R.id.tv_commission, format.format(bigDecimal));

            SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.imageIV);
            // Fresco's aspect ratio is width over height, so an image 500 pixels wide is drawn 320
            // pixels tall.
            draweeView.setAspectRatio(1.5625f);
            ImageLoadUtils.loadImage(draweeView, info.titleImg);
            ImageLoadUtils.applyStyle(draweeView);

            //设置阅读倍数
            final int position = holder.getPosition();
            // A placeholder at this position shows the server's count; otherwise the count raised
            // by an earlier tap is shown.
            if (placeholderValue.equals(readCounts.get(position))) {
                holder.setText(R.id.tv_read, info.readCount);
            } else {
                holder.setText(R.id.tv_read, readCounts.get(position));
            }
            holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap adds one to the count currently shown and stores it at this position.
                    // A server count of 41 becomes 42 and stays 42 across rebinds until the next
                    // reset; the tap then opens the preview, in re-edit mode for the user's own
                    // items.
                    if (readCounts.get(position) != null) readCounts.remove(position);
                    TextView redTV = (TextView) holder.getView(R.id.tv_read);
                    int read = Integer.parseInt(redTV.getText().toString().trim());
                    readCounts.add(position, String.valueOf(read + 1));

                    holder.setText(R.id.tv_read, readCounts.get(position));
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_EID", info.eid);
                    intent.putExtra("EXTRA_ACTION", myUin.equals(info.uin) ? "ENTER_FROM_REEDIT" : "ENTER_FROM_INCLUDE");
                    intent.setClass(context, DistPreviewActivity.class);
                    context.startActivity(intent);

                    // The event suffix is the position plus one, so the first item logs 11004.3.1.
                    AnalyticsTracker.getInstance().trackEvent(String.format("11004.3.%d", holder.getPosition() + 1), AppInfoUtil.getUin());
                }
            });


            // 转发按钮 事件
            if (myUin.equals(info.uin)) {
                // Owners see the modify label and go to the editor; other users see the quote
                // label and go to the preview.
                holder.setText(R.id.shareBtnTV, context.getString(R.string.dist_edit_mdf));
            } else {
                holder.setText(R.id.shareBtnTV, context.getString(R.string.dist_edit_quote));
            }
            holder.getView(R.id.shareBtnRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    String eid = info.eid;
                    if (myUin.equals(info.uin)) {
                        intent.setClass(context, DistEditActivity.class);
                        // A null or empty eid is sent as an empty string.
                        intent.putExtra("EXTRA_EID", TextUtils.isEmpty(eid) ? "" : eid);
                        intent.putExtra("EXTRA_ACTION", "ENTER_FROM_REEDIT");
                        context.startActivity(intent);
                    } else {
                        intent.setClass(context, DistPreviewActivity.class);
                        intent.putExtra("EXTRA_EID", TextUtils.isEmpty(eid) ? "" : eid);
                        intent.putExtra("EXTRA_ACTION", "ENTER_FROM_INCLUDE");
                        context.startActivity(intent);
                    }
                }
            });

            //点赞功能
            final TextView likeCountTV = (TextView) holder.getView(R.id.likeNumTV);
            final ImageView likeImageView = (ImageView) holder.getView(R.id.likeIV);
            RelativeLayout likeRL = (RelativeLayout) holder.getView(R.id.likeRL);

            //初始化点赞状态
            likeImageView.setBackgroundResource(R.drawable.ic_like);
            // The default look is set first so a recycled row cannot keep another item's liked
            // state; the branch below then applies likedEids.
            likeCountTV.setTextColor(context.getResources().getColor(R.color.text_black));
            if (likedEids.contains(info.eid)) {
                likeImageView.setBackgroundResource(R.drawable.ic_liked);
                likeCountTV.setTextColor(context.getResources().getColor(R.color.dranerel_c3));
            } else {
                likeImageView.setBackgroundResource(R.drawable.ic_like);
                likeCountTV.setTextColor(context.getResources().getColor(R.color.text_black));
            }

            // Counts are taken from the server only when no local value exists, so a like made
            // since the last reset survives rebinding. A server value of "0" is shown as the
            // like-title text instead of a number.
            if (!likeCounts.containsKey(info.eid) || placeholderValue.equals(likeCounts.get(info.eid))) {
                if ("0".equals(info.likeEssay)) {
                    likeCounts.put(info.eid, context.getString(R.string.dist_essay_like_title));
                } else {
                    likeCounts.put(info.eid, info.likeEssay);
                }
                holder.setText(R.id.likeNumTV, likeCounts.get(info.eid));
            } else {
                holder.setText(R.id.likeNumTV, likeCounts.get(info.eid));
            }
            likeRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is ignored when the count is the placeholder or the eid is already
                    // liked, so each eid can be liked once per list. The like-title string counts
                    // as zero and becomes "1"; any other value is parsed and incremented, so 7
                    // becomes 8.
                    if (!placeholderValue.equals(likeCounts.get(info.eid))) {
                        if (likedEids.contains(info.eid)) {
                            return;
                        }
                        likeImageView.setBackgroundResource(R.drawable.ic_liked);
                        likeCountTV.setTextColor(context.getResources().getColor(R.color.dranerel_c3));
                        likedEids.add(info.eid);
                        if (likeCounts.get(info.eid).equals(context.getString(R.string.dist_essay_like_title))) {
                            likeCounts.put(info.eid, "1");
                        } else {
                            likeCounts.put(info.eid, String.valueOf((Integer.parseInt(likeCounts.get(info.eid))) + 1));
                        }
                        likeCountTV.setText(likeCounts.get(info.eid));
                        // The server call comes after the local update, so the row already shows
                        // the new count while the request is sent.
                        EssayApi.getInstance().like(info.eid);
                    }
                }
            });
        }
    }
}
