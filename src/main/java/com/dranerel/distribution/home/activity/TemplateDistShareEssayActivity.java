/*
 * Shows a pull-to-refresh, paged list of shared essays, with a fixed header that opens the find
 * screen and a fixed footer. Results arrive asynchronously as EventBus events: initData sends a
 * request for PAGE_SIZE items from startNum, and onEvent(BeanDistFindText) fills the adapter and
 * stores the offset the server returns for the next page. Read counts and like counts changed
 * locally are kept in activity fields, readCounts by list position and likeCounts by essay id.
 * Pull-to-refresh resets these fields, so rebinding shows server values again. The inner adapter
 * reads and writes the same fields when rows are bound or tapped.
 */
package com.dranerel.distribution.home.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.HeaderFooterWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.DistBeanTextQuote;
import com.dranerel.distribution.bean.inner.DistFindTextInfo;
import com.dranerel.distribution.bean.inner.DistFindTextList;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.EssayApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateDistShareEssayActivity extends ApActivity implements View.OnClickListener {

    public static final String UIN_KEY = "uin";
    /**
     * Wraps the RecyclerView; its handler resets paging and local counters before reloading.
     */
    private PtrClassicFrameLayout refreshLayout;
    private RelativeLayout backButton;
    private RelativeLayout issueButton;
    private TextView titleView;
    private RecyclerView dataRecyclerView;
    /**
     * Outermost adapter set on the RecyclerView; it calls initData when the list needs another
     * page and can be switched off when a page comes back empty.
     */
    private LoadMoreWrapperAdapter loadMoreAdapter;
    private HeaderFooterWrapperAdapter headerFooterAdapter;
    private EssayListAdapter essayAdapter;
    private ImageView backTopButton;
    /**
     * Last touch point inside the list, updated on down and move and reset to 0,0 on up; the
     * scroll listener uses it to find the row under the finger.
     */
    private float touchX;
    /**
     * Sentinel for "no local value yet": a readCounts entry holding it falls back to the server
     * read count, and a like count equal to it blocks liking.
     */
    private final String PLACEHOLDER = "TEMP_STR";

    private String currentEid;
    private String currentUin;
    /**
     * Offset sent with the next request; 0 means first page, and the response handler clears the
     * list in that case.
     */
    private int startNum = 0;// 当前拉取的数据起始位置
    private static final int PAGE_SIZE = 10;// 每次加载多少条
    /**
     * Essay ids liked in this screen; a listed id shows the liked icon and cannot be liked again
     * until a refresh clears the list.
     */
    private ArrayList<String> likedEids = new ArrayList<>();//已点赞文章列表
    /**
     * Indexed by adapter position, not essay id; onCreate fills it with PLACEHOLDER entries, so
     * only the first that many positions can show or bump a local read count.
     */
    private ArrayList<String> readCounts = new ArrayList<>();//已阅读数量列表
    /**
     * Essay id to the like text shown; the value is either a number as a string or the like-title
     * string used when the count is zero.
     */
    private Map<String, String> likeCounts = new HashMap<>();//已点赞总数列表
    private float touchY = 0.0F;

    private void initRecyclerView() {
        dataRecyclerView = (RecyclerView) findViewById(R.id.dataRV);
        // One column in a vertical staggered grid, so the list lays out as a simple vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        dataRecyclerView.setLayoutManager(layoutManager);
        View headerView = LayoutInflater.from(context).inflate(R.layout.dist_share_essay_header_view2, null);

        essayAdapter = new EssayListAdapter(context, R.layout.dist_find_text_item_all, new ArrayList<DistFindTextInfo>());
        headerFooterAdapter = new HeaderFooterWrapperAdapter<>(essayAdapter);
        headerFooterAdapter.addHeaderView(headerView);

        View footerView = View.inflate(context, R.layout.template_dist_share_essay_footer_view, null);
        headerFooterAdapter.addFooterView(footerView);

        // Order of wrapping matters: the load-more wrapper sits outside the header/footer wrapper,
        // which wraps the essay adapter, and only the outermost one is set on the view.
        loadMoreAdapter = new LoadMoreWrapperAdapter<>(headerFooterAdapter);

        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initData();
            }
        });

        dataRecyclerView.setAdapter(loadMoreAdapter);
        if (headerFooterAdapter.getHeaderView() != null) {
            headerFooterAdapter.getHeaderView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, TemplateDistFindActivity.class));
                }
            });
        }

        // Returns false so the list still scrolls; the listener only records where the finger is.
        dataRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchX = 0;
                    touchY = 0;
                }
                return false;
            }
        });

        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the last touch point to pick a child. After ACTION_UP resets it to 0,0, a
                // fling picks the child at the top-left corner instead, so the button state
                // follows the top row.
                View touchView = recyclerView.findChildViewUnder(touchX, touchY);
                if (touchView != null) {
                    int pos = recyclerView.getChildViewHolder(touchView).getAdapterPosition();
                    // Shows the back-to-top button once the row under the touch point is at
                    // adapter position 2 or later, and hides it otherwise.
                    if (pos >= 2) {
                        backTopButton.setVisibility(View.VISIBLE);
                    } else {
                        backTopButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Starts from offset 0 so the response handler clears the old rows before adding
                // new ones.
                startNum = 0;
                likedEids.clear();//下拉刷新后数量已经更新，点赞列表和数量需要重新生成
                likeCounts.clear();
                // Sets every entry back to PLACEHOLDER instead of clearing, so the list keeps its
                // size and positions stay valid in the bind code.
                resetReadCounts();
                initData();//刷新数据
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView itself, so a refresh starts only when the list is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, dataRecyclerView, header);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(headerHolder.getView());
        refreshLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With false, the refresh starts when the user releases the pull, not as soon as the pull
        // passes the threshold.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);//刷新的时候的Header View

    }

    private void resetReadCounts() {
        for (int i = 0; i < readCounts.size(); i++) {
            readCounts.set(i, PLACEHOLDER);
        }
    }

    private void initData() {
        // Shows the loading indicator; onEvent(BeanDistFindText) calls dismissDialog when the
        // reply arrives, whether it succeeded or failed.
        show();
        EssayApi.getInstance().loadFindTexts(startNum, PAGE_SIZE);
    }

    private void initView() {
        // Stores the signed-in user's uin; the adapter compares it with each essay's uin to choose
        // the edit or quote path. If it is null, those equals calls throw.
        currentUin = AppInfoUtil.getUin();
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(R.string.dist_selected_post_dialog_text);
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backTopButton = (ImageView) findViewById(R.id.backTopBtn);
        issueButton = (RelativeLayout) findViewById(R.id.issueBtnRL);
        backButton.setOnClickListener(this);
        backTopButton.setOnClickListener(this);
        issueButton.setOnClickListener(this);

        initRefresh();
        // initRefresh must run before initRecyclerView reads dataRecyclerView, because the refresh
        // check reads that field lazily. Running it first is fine since the field is only read
        // when a pull happens.
        initRecyclerView();
    }

    private ArrayList<DistFindTextInfo> convertList(DistFindTextList distFindTextList) {
        ArrayList<DistFindTextInfo> list = new ArrayList<>();
        // Returns an empty list when the argument or its inner list is null.
        if (distFindTextList != null && distFindTextList.list != null) {
            for (int i = 0; i < distFindTextList.list.size(); i++) {
                DistFindTextInfo info = new DistFindTextInfo();
                info.canQuote = distFindTextList.list.get(i).canQuote;
                info.changeTime = distFindTextList.list.get(i).changeTime;
                info.createTime = distFindTextList.list.get(i).createTime;
                info.eid = distFindTextList.list.get(i).eid;
                info.headimgurl = distFindTextList.list.get(i).headimgurl;
                info.likeEssay = String.valueOf((Integer.parseInt(distFindTextList.list.get(i).likeEssay) + 1));
                info.nickName = distFindTextList.list.get(i).nickName;
                info.quoteCount = distFindTextList.list.get(i).quoteCount;
                info.readCount = distFindTextList.list.get(i).readCount;
                info.sumCommission = distFindTextList.list.get(i).sumCommission;
                info.title = distFindTextList.list.get(i).title;
                info.titleImg = distFindTextList.list.get(i).titleImg;
                info.uin = distFindTextList.list.get(i).uin;
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            finish();
        } else if (v == backTopButton) {
            if (dataRecyclerView != null) {
                // Scrolls to adapter position 0, the header row.
                dataRecyclerView.smoothScrollToPosition(0);
            }
        } else if (v == issueButton) {
            Intent intent = new Intent(context, DistEditActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.template_dist_share_essay_activity);
        initView();
        // Registers before the first request so the reply event is not missed. onPause
        // unregisters, and onResume registers again.
        EventBus.getDefault().register(this);
        // Fills readCounts with PLACEHOLDER entries. Tapping a row removes and reinserts at its
        // index, which relies on an entry already existing at every position up to this count.
        for (int i = 0; i < 1000; i++) {
            readCounts.add(PLACEHOLDER);
        }//初始化文章的阅读数量
        // Sets the first request to offset 0 before loading.
        startNum = 0;
        initData();
    }

    /**
     * Handles the reply to a quote request. Only a success whose result is "Y" rebinds the rows.
     * Error codes show a network toast, and any other code shows the server's desc if it has one.
     */
    public void onEvent(DistBeanTextQuote bean) {
        if (bean.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.network_error));
        } else if (bean.isSuccessCode()) {
            if (this.essayAdapter != null && !TextUtils.isEmpty(bean.data.result)) {
                if ("Y".equals(bean.data.result)) {
                    this.essayAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastUtils.showMessage(context, bean.desc);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Rebinds every row on return, so read and like counts changed before leaving the screen
        // show from the shared maps.
        essayAdapter.notifyDataSetChanged();
    }

    /**
     * Reply to initData. The refresh spinner always stops and the loading dialog always closes,
     * even on failure.
     */
    public void onEvent(BeanDistFindText bean) {
        dismissDialog();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // Offset 0 means a refresh or the first load, so the old rows are cleared before
                // the new ones are set.
                if (startNum == 0) {
                    if (essayAdapter != null) {
                        essayAdapter.clear();
                    }
                }
                ArrayList<DistFindTextInfo> mDatas = bean.data.list;
                // An empty or missing page turns load-more off, so the list stops asking for more.
                // Any non-empty page turns it back on.
                if (mDatas != null && mDatas.size() > 0) {
                    loadMoreAdapter.setLoadMoreEnabled(true);
                } else {
                    loadMoreAdapter.setLoadMoreEnabled(false);
                }
                // Takes the next offset from the server instead of adding PAGE_SIZE. For example,
                // a reply with startNum 10 makes the next initData request items from 10.
                startNum = bean.data.startNum;
                essayAdapter.setData(bean.data.list);
                // Notifies the outermost adapter so header, footer and load-more rows are laid out
                // again with the new data.
                loadMoreAdapter.notifyDataSetChanged();
            }
        } else {
            loadMoreAdapter.setLoadMoreEnabled(false);
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        }
    }

    public class EssayListAdapter extends CommonAdapter<DistFindTextInfo> {

        public EssayListAdapter(Context context, int layoutId, List<DistFindTextInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(final RecyclerViewHolder holder, final DistFindTextInfo item, final int position) {
            currentEid = item.eid;
            holder.getView(R.id.authorRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DistPersonalHomePageActivity.class);
                    // For the user's own essay only the uin extra is sent; for anyone else's, the
                    // essay id is added too.
                    if (currentUin.equals(item.uin)) {
                        intent.putExtra("EXTRA_G_CHAN", item.uin);
                    } else {
                        intent.putExtra("EXTRA_EID", item.eid);
                        intent.putExtra("EXTRA_G_CHAN", item.uin);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });

            if (!TextUtils.isEmpty(item.headimgurl)) {
                ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.iconDV), item.headimgurl);
            } else {
                ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.iconDV), Uri.parse("res:///" + R.drawable.ic_default_headimg));
            }

            if (!TextUtils.isEmpty(item.nickName)) {
                holder.setText(R.id.nameTV, item.nickName);
            } else {
                holder.setText(R.id.nameTV, getString(R.string.dist_my_title_default));
            }
            holder.setText(R.id.createTimeTV, item.changeTime);

            holder.setText(R.id.tv_product_name, item.title);
            holder.setText(R.id.tv_share_time, item.quoteCount);

            NumberFormat nf = NumberFormat.getCurrencyInstance();
            // sumCommission must be a plain decimal string, or the BigDecimal constructor throws
            // NumberFormatException. It is formatted with the device locale's currency format.
            BigDecimal decimal = new BigDecimal(item.sumCommission);
            holder.setText(R.id.tv_commission, nf.format(decimal));

            SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.imageIV);
            // Fresco aspect ratio is width over height, so a 250-pixel-wide image is drawn 160
            // pixels high.
            view.setAspectRatio(1.5625f);
            ImageLoadUtils.loadImage(view, item.titleImg);
            ImageLoadUtils.applyStyle(view);

            // Rows at positions past the end of readCounts show no read count and get no row click
            // listener.
            if (position < readCounts.size()) {
                // A PLACEHOLDER entry means no local count yet, so the server count is shown.
                // Otherwise the count bumped locally is kept across rebinds.
                if (PLACEHOLDER.equals(readCounts.get(position))) {//没更新过阅读数量
                    holder.setText(R.id.tv_read, item.readCount);
                } else {
                    holder.setText(R.id.tv_read, readCounts.get(position));
                }

                holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (readCounts.get(position) != null) {
                            readCounts.remove(position);
                        }
                        // Takes the number currently shown and adds one. For example, "12" becomes
                        // "13", which is stored at this position and shown. The text must be an
                        // integer, or parseInt throws.
                        int readCount = Integer.parseInt(((TextView) holder.getView(R.id.tv_read)).getText().toString().trim());
                        // Removing and reinserting at the same index keeps the list size and every
                        // other position unchanged.
                        readCounts.add(position, String.valueOf(readCount + 1));
                        holder.setText(R.id.tv_read, readCounts.get(position));
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_EID", item.eid);
                        // Own essays open the preview in re-edit mode; other essays open it in
                        // include mode.
                        if (currentUin.equals(item.uin)) {
                            intent.putExtra("EXTRA_ACTION", "ENTER_FROM_REEDIT");
                        } else {
                            intent.putExtra("EXTRA_ACTION", "ENTER_FROM_INCLUDE");
                        }
                        intent.setClass(context, DistPreviewActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                });
            }

            if (currentUin.equals(item.uin)) {
                holder.setText(R.id.shareBtnTV, context.getString(R.string.dist_edit_mdf));
            } else {
                holder.setText(R.id.shareBtnTV, context.getString(R.string.dist_edit_quote));
            }
            holder.getView(R.id.shareBtnRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    String eid = item.eid;
                    if (currentUin.equals(item.uin)) {
                        intent.setClass(context, DistEditActivity.class);
                        // An empty or null essay id is sent as an empty string.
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

            final TextView likeNumView = (TextView) holder.getView(R.id.likeNumTV);
            final ImageView likeIcon = (ImageView) holder.getView(R.id.likeIV);
            RelativeLayout likeRl = (RelativeLayout) holder.getView(R.id.likeRL);
            // Resets the like icon first, since a recycled view may still show the liked state of
            // another essay.
            likeIcon.setBackgroundResource(R.drawable.ic_like);

            likeNumView.setTextColor(context.getResources().getColor(R.color.text_black));
            if (likedEids.contains(item.eid)) {//本次登录已点赞
                likeIcon.setBackgroundResource(R.drawable.ic_liked);
                likeNumView.setTextColor(context.getResources().getColor(R.color.dranerel_c3));
            } else {
                likeIcon.setBackgroundResource(R.drawable.ic_like);
                likeNumView.setTextColor(context.getResources().getColor(R.color.text_black));
            }
            // Reuses a like text set earlier in this screen, so a local +1 survives rebinds.
            // Otherwise it seeds the map from the server count.
            if (likeCounts.containsKey(item.eid) && !PLACEHOLDER.equals(likeCounts.get(item.eid))) {//likeCounts.get(item.eid)已经更新
                holder.setText(R.id.likeNumTV, likeCounts.get(item.eid));
            } else {
                // A count of "0" is stored and shown as the like-title string instead of a number.
                if ("0".equals(item.likeEssay)) {
                    likeCounts.put(item.eid, context.getString(R.string.dist_essay_like_title));
                } else {
                    likeCounts.put(item.eid, item.likeEssay);
                }
                holder.setText(R.id.likeNumTV, likeCounts.get(item.eid));
            }

            likeRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A like is allowed only once per essay per screen, and only after its count
                    // has been set. The display updates at once, before the request is sent.
                    if (!PLACEHOLDER.equals(likeCounts.get(item.eid)) && !likedEids.contains(item.eid)) {//数量已更新并且在没有点赞的前提下才能点赞
                        likeIcon.setBackgroundResource(R.drawable.ic_liked);
                        likeNumView.setTextColor(context.getResources().getColor(R.color.dranerel_c3));
                        likedEids.add(item.eid);
                        // The like-title string stands for zero, so the first like stores "1". A
                        // numeric count is parsed and increased: "7" becomes "8".
                        if ((likeCounts.get(item.eid)).equals(context.getString(R.string.dist_essay_like_title))) {
                            likeCounts.put(item.eid, "1");
                        } else {
                            likeCounts.put(item.eid, String.valueOf((Integer.parseInt(likeCounts.get(item.eid)) + 1)));
                        }
                        likeNumView.setText(likeCounts.get(item.eid));
                        EssayApi.getInstance().likeEssay(item.eid);
                    }
                }
            });
        }
    }
}
