/*
 * Shows one distributor's home page. It has a profile header, two horizontal category strips and a
 * two-column list of shared products and essays that loads a page at a time. onCreate reads the
 * page owner's id and an eid from the intent, then requests the profile and the category list. The
 * replies arrive through the onEvent overloads, which the activity receives after registering with
 * EventBusUtils in onResume. Choosing a category resets startNum and requests its first page, and
 * each page reply replaces or extends the adapter rows, two items per row. Scrolling runs
 * updateScrollState, which fades the header and swaps the in-list category strip for a pinned one.
 * scrollOffset keeps the two strips aligned. An edit mode toggled by editText lets the owner tick
 * items and delete them by their comma-joined share ids after a confirm dialog.
 */
package com.dranerel.distribution.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanDeleteSharedEssay;
import com.dranerel.distribution.bean.DistBeanPersonalHomeBase;
import com.dranerel.distribution.bean.DistBeanSharedCate;
import com.dranerel.distribution.bean.DistBeanSharedList;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.view.ViewHelper;

import api.DistApiManager;
import api.DistShareApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DistPersonalHomePageActivity extends ApActivity implements View.OnClickListener, CommonDialog.DialogButtonListener {

    /**
     * Read into eid in onCreate. A missing or empty value leaves eid as "0".
     */
    public static final String EXTRA_EID = "EXTRA_EID";  //分享ID
    /**
     * Becomes userId, the owner of the page. It is compared with AppInfoUtil.getUserId() to pick
     * the owner-only controls and the preview action.
     */
    public static final String EXTRA_G_CHAN = "EXTRA_G_CHAN"; //分销商ID

    /**
     * Built on first use in showDeleteDialog and then reused. Its content carries the comma-joined
     * share ids to onButtonClick.
     */
    CommonDialog dialog; //通用Dialog控件
    private TextView editText; //编辑
    private Button shareButton; //分享
    private View barCateLayout; //Bar item 容器
    private ListView productList; //商品列表
    private FocusRecycleView cateRecycler; //头部分类 横向滚动view
    private FocusRecycleView barCateRecycler; //顶部bar 横向滚动view
    private View headView;
    private ImageView backgroundImage; //头部透明背景

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
    /**
     * Filled only by taps in edit mode. It is cleared when edit mode starts and after a successful
     * delete, and its size decides whether shareButton is enabled.
     */
    private ArrayList<DistBeanSharedList.DistBeanSharedItem> selectedItems = new ArrayList<DistBeanSharedList.DistBeanSharedItem>(); //选中的item
    private ArrayList<DistBeanSharedList.DistBeanSharedItem> essayItems = new ArrayList<DistBeanSharedList.DistBeanSharedItem>(); //所有文章条目列表
    private LinearLayoutManager cateLayoutManager; //头部分类 横向滚动LayoutManager
    private LinearLayoutManager barCateLayoutManager; //顶部bar 横向滚动LayoutManager
    private CateAdapter cateAdapter; //头部分类 Adapter
    private CateAdapter barCateAdapter; //顶部bar Adapter
    private EssayAdapter essayAdapter; //列表adapter
    private LoadMoreListViewContainer loadMoreContainer; //加载更多容器
    private View noDataLayout; //无数据提示

    private TextView userNameText; //头部用户名
    private TextView shareCountText; //分享数量
    private TextView accessCountText; //访问数量
    private SimpleDraweeView avatarView; //头部头像
    private SimpleDraweeView barAvatarView;
    private TextView nullText; //空数据时的提示
    private View backButton; //返回按钮
    private View backTopButton; //回到顶部按钮
    private View titleView; //标题
    private View infoLayout; //个人分销商信息
    private View cateLayout; //头部bar item 容器
    private View distLayout;
    private View snapshotView; //截图分享的view

    private DistBeanPersonalHomeBase homeBean; //用户个人信息
    private DistBeanSharedCate cateBean; //文章品类列表

    /**
     * Offset of the next page to request. initData sets it to 0, and each successful list reply
     * replaces it with the server's startNum. A value of 0 when a reply arrives makes that reply
     * replace the list instead of appending to it.
     */
    private int startNum = 0;
    private int essayCount = 0;
    private String userId = "";
    private String eid = "0";
    private String cateId;
    /**
     * Zero means updateScrollState has not yet measured the header. The first call fills this
     * field and the four below it.
     */
    private int barHeight = 0; //头部bar item 高度
    /**
     * Scroll distance, derived from the header strip's top, used to decide when the pinned bar
     * strip replaces the in-list one.
     */
    private int collapseOffset = 0;
    /**
     * Subtracted from avatarTop to get the scroll range over which the avatar shrinks and the
     * header fades.
     */
    private int baseOffset = 0;
    private int avatarTop = 0;

    /**
     * Per-pixel rates of avatar shrink and header fade, both derived from the same range
     * (avatarTop - baseOffset).
     */
    private float avatarScaleSlope;
    private float alphaSlope;

    /**
     * Horizontal scroll summed from whichever category strip is visible. When a strip stops
     * scrolling, the other strip is positioned from this value so both show the same categories.
     */
    private int scrollOffset;
    /**
     * Number of items loaded for the current category. updateScrollState brings back the in-list
     * strip only when this is above zero.
     */
    private int loadedCount;

    /**
     * A reply with at least this many items is taken to mean more pages may follow.
     */
    private int pageSize = 10;
    /**
     * Compared with item.type. Any type other than PRODUCT is handled as an essay.
     */
    private String productType = "PRODUCT";
    private String essayType = "ESSAY";

    /**
     * Jumps the list to the top, resets the offset and requests the first page of cateId. Because
     * startNum is 0, onEvent(DistBeanSharedList) will replace the rows rather than append.
     */
    private void initData() {
        productList.setSelectionFromTop(0, 0);
        startNum = 0;
        DistApiManager.getInstance().getSharedList(userId, cateId, startNum, pageSize);
    }

    /**
     * Looks up the page's views and wires click handlers and the pinned category strip.
     * initHeaderView must run before the bar strip is set up, because it creates
     * cateLayoutManager, which the bar strip's scroll listener and CateAdapter.setList both use.
     */
    private void initView() {
        editText = (TextView) findViewById(R.id.mdfTV);
        backButton = findViewById(R.id.distBackBtn);
        backTopButton = findViewById(R.id.backTopBtn);
        barAvatarView = (SimpleDraweeView) findViewById(R.id.barAvatorDV);
        titleView = findViewById(R.id.titleTV);
        noDataLayout = findViewById(R.id.noDataLL);
        nullText = (TextView) findViewById(R.id.nullTV);

        backButton.setOnClickListener(this);
        backTopButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        initHeaderView();

        distLayout = findViewById(R.id.distRL);
        shareButton = (Button) findViewById(R.id.distShareBtn);
        shareButton.setOnClickListener(this);

        backgroundImage = (ImageView) findViewById(R.id.bgIV);

        barCateRecycler = (FocusRecycleView) findViewById(R.id.barCateRV);
        barCateLayout = findViewById(R.id.barCateLL);
        barCateLayoutManager = new LinearLayoutManager(context);
        barCateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        barCateRecycler.setLayoutManager(barCateLayoutManager);
        barCateRecycler.setItemAnimator(new DefaultItemAnimator());
        barCateRecycler.setHasFixedSize(true);
        barCateAdapter = new CateAdapter();
        barCateRecycler.setAdapter(barCateAdapter);
        // Mirrors the header strip's listener. While the bar strip is visible its dx values add to
        // scrollOffset. When it goes idle, the header strip is placed with item 0 shifted left by
        // scrollOffset. For example, after scrolling the bar strip 120 px, the header strip puts
        // item 0 at -120 px.
        barCateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    cateLayoutManager.scrollToPositionWithOffset(0, -scrollOffset);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (barCateLayout.getVisibility() == View.VISIBLE) {
                    scrollOffset += dx;
                }
            }
        });
    }

    /**
     * Builds a scale-to-fill matrix for the background image and aligns the overflow to the right
     * or bottom edge. It needs a drawable and a measured view. For example, a 200x100 drawable in
     * a 100x100 view gets scale 1 and dx -100, which shows the right half.
     */
    private Matrix buildAvatarMatrix(ImageView imageView) {
        Matrix matrix = imageView.getImageMatrix();
        int dw = imageView.getDrawable().getIntrinsicWidth();
        int dh = imageView.getDrawable().getIntrinsicHeight();
        int vw = imageView.getWidth();
        int vh = imageView.getHeight();

        float scale = 1;
        float dx = 0;
        float dy = 0;

        // Compares aspect ratios by cross-multiplying instead of dividing. If the drawable is
        // wider, it is scaled to the view height and shifted left; otherwise it is scaled to the
        // width and shifted up.
        if (dw * vh > vw * dh) {
            scale = (float) vh / (float) dh;
            dx = vw - dw * scale;
        } else {
            scale = (float) vw / (float) dw;
            dy = vh - dh * scale;
        }

        matrix.setScale(scale, scale);
        // Adds 0.5 before the int cast, then translates after scaling, so the offset is in view
        // pixels.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        return matrix;
    }

    /**
     * One list row holding two items. second is null when the last row has an odd item out.
     */
    public class ItemPair {
        public DistBeanSharedList.DistBeanSharedItem first;
        public DistBeanSharedList.DistBeanSharedItem second;
        public ItemPair(DistBeanSharedList.DistBeanSharedItem first, DistBeanSharedList.DistBeanSharedItem second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Groups items two per row in order. For example, 5 items give ceil(5/2) = 3 rows: (0,1),
     * (2,3) and (4,null). An empty list gives no rows.
     */
    private ArrayList<ItemPair> buildPairs(List<DistBeanSharedList.DistBeanSharedItem> items) {
        ArrayList<ItemPair> pairs = new ArrayList<ItemPair>();
        int lineCount = items.size() > 0 ? (items.size() / 2 + items.size() % 2) : 0;
        for (int i = 0; i < lineCount; ++i) {
            pairs.add(new ItemPair(items.get(i * 2), i * 2 + 1 >= items.size() ? null : items.get(i * 2 + 1)));
        }
        return pairs;
    }

    /**
     * 头部列表
     */
    private void initHeaderView() {
        // Inflated with no parent because it is added to productList as a header below.
        headView = LayoutInflater.from(context).inflate(R.layout.dist_personal_home_page_head_layout2, null);
        avatarView = (SimpleDraweeView) headView.findViewById(R.id.userAvatorDV);
        userNameText = (TextView) headView.findViewById(R.id.userNameTV);
        shareCountText = (TextView) headView.findViewById(R.id.shareCountTV);
        accessCountText = (TextView) headView.findViewById(R.id.accessCountTV);
        // getSnapshot renders this view into a bitmap.
        snapshotView = headView.findViewById(R.id.loadmoreContainer);
        cateRecycler = (FocusRecycleView) headView.findViewById(R.id.cateRV);
        cateLayout = headView.findViewById(R.id.cateLL);
        infoLayout = headView.findViewById(R.id.infoLL);
        cateLayoutManager = new LinearLayoutManager(context);
        cateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cateRecycler.setLayoutManager(cateLayoutManager);
        cateRecycler.setItemAnimator(new DefaultItemAnimator());
        cateRecycler.setHasFixedSize(true);
        cateAdapter = new CateAdapter();
        cateRecycler.setAdapter(cateAdapter);
        // Same synchronisation as the bar strip, in reverse. While the header strip is visible its
        // dx adds to scrollOffset, and on idle the bar strip is positioned from it.
        cateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    barCateLayoutManager.scrollToPositionWithOffset(0, -scrollOffset);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (cateLayout.getVisibility() == View.VISIBLE) {
                    scrollOffset += dx;
                }
            }
        });

        essayAdapter = new EssayAdapter(context);
        productList = (ListView) findViewById(R.id.productLV);
        // The header is added before setAdapter runs below. Older platform levels reject headers
        // added to a ListView after an adapter is set.
        productList.addHeaderView(headView);

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        // Requests the next page from the startNum set by the previous successful reply, so loads
        // happen in order.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                DistApiManager.getInstance().getSharedList(userId, cateId, startNum, pageSize);
            }
        });
        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Shows the back-to-top button once the first visible position is beyond 5. The
                // header counts as position 0.
                findViewById(R.id.backTopBtn).setVisibility(i > 5 ? View.VISIBLE : View.GONE);
                // Every scroll callback recomputes the header fade, the avatar swap and which
                // category strip is shown.
                updateScrollState();
            }
        });

        productList.setAdapter(essayAdapter);
    }

    /**
     * Fills the header from homeBean. The avatar URL is loaded into both the header and the bar
     * avatars. A blank nickname falls back to the default title string.
     */
    private void bindHomeData() {
        ImageLoadUtils.loadImage(avatarView, homeBean.data.headImgUrl);
        ImageLoadUtils.loadImage(barAvatarView, homeBean.data.headImgUrl);
        if (!TextUtils.isEmpty(homeBean.data.nickName)) {
            userNameText.setText(homeBean.data.nickName);
        } else {
            userNameText.setText(getString(R.string.dist_my_title_default));
        }
        shareCountText.setText("" + homeBean.data.shareTimesCount);
        accessCountText.setText("" + homeBean.data.readCount);
    }

    /**
     * A null item is ignored, for example the empty second cell of an odd row. Products open the
     * detail screen by itemCode. Every other type opens the preview by eid, with a re-edit action
     * when the viewer owns the page and an include action otherwise.
     */
    private void openItem(DistBeanSharedList.DistBeanSharedItem item) {
        if (item == null) {
            return;
        }
        if (productType.equals(item.type)) {
            Intent productDetailIntent = new Intent();
            productDetailIntent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
            productDetailIntent.setClass(context, DistProductDetailActivity.class);
            context.startActivity(productDetailIntent);
        } else {
            Intent prvewIntent = new Intent();
            prvewIntent.putExtra("EXTRA_EID", "" + item.eid);
            prvewIntent.setClass(context, DistPreviewActivity.class);
            prvewIntent.putExtra("EXTRA_ACTION", userId.equals(AppInfoUtil.getUserId()) ? "ENTER_FROM_REEDIT" : "ENTER_FROM_INCLUDE");
            context.startActivity(prvewIntent);
        }
    }

    /**
     * 分类列表Adapter
     */
    public class CateAdapter extends RecyclerView.Adapter<CateAdapter.CateViewHolder> {
        /**
         * The same list object is handed to both the header and the bar adapters by
         * onEvent(DistBeanSharedCate).
         */
        private List<DistBeanSharedCate.Data.DistBeanSharedCateInfo> list;
        /**
         * Index of the highlighted category. The click handler sets it on both adapters so the two
         * strips always highlight the same row.
         */
        private int selectedPosition = 0;

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public void onBindViewHolder(CateViewHolder holder, final int position) {
            final DistBeanSharedCate.Data.DistBeanSharedCateInfo info = this.list.get(position);
            holder.nameView.setText(info.categName);
            // The selected row marks its name selected and shows the separator. Other rows use
            // INVISIBLE, so the separator keeps its space and rows do not shift.
            if (selectedPosition == position) {
                holder.nameView.setSelected(true);
                holder.sepView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setSelected(false);
                holder.sepView.setVisibility(View.INVISIBLE);
            }

            // A tap records the category id, scrolls both strips to it, highlights it in both and
            // reloads the first page of that category.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cateId = info.cid;
                    selectedPosition = position;
                    cateRecycler.smoothScrollToPosition(position);
                    barCateRecycler.smoothScrollToPosition(position);
                    barCateAdapter.setSelectedPosition(position);
                    cateAdapter.setSelectedPosition(position);
                    initData();
                }
            });
        }

        @Override
        public CateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.dist_personal_home_page_cate_item, null);
            return new CateViewHolder(view);
        }

        /**
         * Both adapters read the visible range from the header strip's layout manager. The final
         * notifyDataSetChanged rebinds every row whatever that range was.
         */
        public void setList(List<DistBeanSharedCate.Data.DistBeanSharedCateInfo> list) {
            this.list = list;
            int index = cateLayoutManager.findFirstVisibleItemPosition();
            int lastIndex = cateLayoutManager.findLastVisibleItemPosition();
            while (index <= lastIndex) {
                this.notifyItemChanged(index);
                ++index;
            }
            this.notifyDataSetChanged();
        }

        /**
         * Rebinds rows so the highlight moves. This is called on both adapters together to keep
         * the strips in step.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            int index = cateLayoutManager.findFirstVisibleItemPosition();
            int lastIndex = cateLayoutManager.findLastVisibleItemPosition();
            while (index <= lastIndex) {
                this.notifyItemChanged(index);
                ++index;
            }
            this.notifyDataSetChanged();
        }

        public class CateViewHolder extends RecyclerView.ViewHolder {
            public View row;
            public TextView nameView;
            public View sepView;

            public CateViewHolder(View itemView) {
                super(itemView);
                this.row = itemView.findViewById(R.id.cateItemRL);
                this.nameView = (TextView) itemView.findViewById(R.id.nameTV);
                this.sepView = itemView.findViewById(R.id.sepView);
            }
        }
    }

    /**
     * Changes the enabled state of the strip and of the children attached at the time of the call.
     * Rows bound later keep their own state.
     */
    private void setRecyclerEnabled(FocusRecycleView recyclerView, boolean flag) {
        recyclerView.setEnabled(flag);
        int index = 0;
        while (index < recyclerView.getChildCount()) {
            recyclerView.getChildAt(index).setEnabled(flag);
            ++index;
        }
    }

    /**
     * Each list row shows one ItemPair, laid out as two cells.
     */
    public class EssayAdapter extends SimpleListAdapter<ItemPair> {

        public EssayAdapter(Context context) {
            super(context, R.layout.dist_personal_home_page_essay_item);
        }

        /**
         * Rows are recycled, so both check marks are set from selectedItems on every bind. A
         * reused row ticks exactly the items still held in selectedItems.
         */
        @Override
        protected void convert(ViewHolder holder, final ItemPair pair) {
            holder.getView(R.id.checkIV).setSelected(selectedItems.contains(pair.first));
            holder.getView(R.id.checkIV2).setSelected(pair.second != null && selectedItems.contains(pair.second));

            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.imageSDV1);
            // The time label is the raw shareTime followed by a share suffix string.
            holder.setText(R.id.timeTV, pair.first.shareTime + getString(R.string.dist_find_product_share));

            // Products show the price, itemTitle and mainIcon. Essays hide the price with
            // INVISIBLE, keeping the cell height, and use title and titleImg.
            if (productType.equals(pair.first.type)) {
                holder.getView(R.id.priceTV).setVisibility(View.VISIBLE);
                holder.setText(R.id.priceTV, pair.first.salePrice);
                holder.setText(R.id.titleTV, pair.first.itemTitle);
                ImageLoadUtils.loadImage(imageView, pair.first.mainIcon);
            } else {
                holder.getView(R.id.priceTV).setVisibility(View.INVISIBLE);
                holder.setText(R.id.titleTV, pair.first.title);
                ImageLoadUtils.loadImage(imageView, pair.first.titleImg);
            }
            // Forces square images so both cells in a row line up.
            imageView.setAspectRatio(1);
            // Check marks are visible only in edit mode. Their ticked state was already set from
            // selectedItems above.
            if (editText.isSelected()) {
                holder.setVisible(R.id.checkIV, true);
            } else {
                holder.setVisible(R.id.checkIV, false);
            }

            // On an odd last row the second cell is hidden and its click handler is never reached.
            if (pair.second != null) {
                holder.setVisible(R.id.item2, true);
                SimpleDraweeView imageView2 = (SimpleDraweeView) holder.getView(R.id.imageSDV2);
                holder.setText(R.id.timeTV2, pair.second.shareTime + getString(R.string.dist_find_product_share));
                if (productType.equals(pair.second.type)) {
                    holder.getView(R.id.priceTV2).setVisibility(View.VISIBLE);
                    holder.setText(R.id.priceTV2, pair.second.salePrice);
                    ImageLoadUtils.loadImage(imageView2, pair.second.mainIcon);
                    holder.setText(R.id.titleTV2, pair.second.itemTitle);
                } else {
                    holder.getView(R.id.priceTV2).setVisibility(View.INVISIBLE);
                    ImageLoadUtils.loadImage(imageView2, pair.second.titleImg);
                    holder.setText(R.id.titleTV2, pair.second.title);
                }
                imageView2.setAspectRatio(1);
                if (editText.isSelected()) {
                    holder.setVisible(R.id.checkIV2, true);
                } else {
                    holder.setVisible(R.id.checkIV2, false);
                }
            } else {
                holder.setVisible(R.id.item2, false);
            }

            // Outside edit mode a tap opens the item. In edit mode it toggles the item in
            // selectedItems, flips the check mark and enables the delete button only while at
            // least one item is ticked.
            holder.setOnClickListener(R.id.item1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!editText.isSelected()) {
                        openItem(pair.first);
                    } else {
                        // The current tick is read from the view. convert set it from
                        // selectedItems, so the view and the list agree before the toggle.
                        View checkView = holder.getView(R.id.checkIV);
                        if (checkView.isSelected()) {
                            selectedItems.remove(pair.first);
                        } else {
                            selectedItems.add(pair.first);
                        }
                        checkView.setSelected(!checkView.isSelected());
                        shareButton.setEnabled(selectedItems.size() > 0);
                    }
                }
            });

            holder.setOnClickListener(R.id.item2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!editText.isSelected()) {
                        openItem(pair.second);
                    } else {
                        View checkView = holder.getView(R.id.checkIV2);
                        if (checkView.isSelected()) {
                            selectedItems.remove(pair.second);
                        } else {
                            selectedItems.add(pair.second);
                        }
                        checkView.setSelected(!checkView.isSelected());
                        shareButton.setEnabled(selectedItems.size() > 0);
                    }
                }
            });
        }

        /**
         * Narrows the base adapter's item to ItemPair.
         */
        @Override
        public ItemPair getItem(int index) {
            return (ItemPair) super.getItem(index);
        }
    }

    /**
     * Stores the id string as the dialog content so onButtonClick can read it back. A second call
     * reuses the same dialog with new content.
     */
    private void showDeleteDialog(String essayId) {
        if (dialog == null) {
            dialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(this)
                    .setTitle(R.string.dist_personal_home_page_del)
                    .setMessage(R.string.dist_personal_home_page_wrong_point)
                    .setPositiveText(R.string.confirm)
                    .setCancelable(Boolean.TRUE)
                    .setCanceledOnTouchOutside(true)
                    .build();
            dialog.setButtonListener(this);
        }
        dialog.setContent(essayId);
        dialog.show();
    }

    /**
     * Maps the header's vertical scroll to the fade, avatar scale and strip switch. For example,
     * with avatarTop 200 and baseOffset 0: 100 px scrolled gives alpha 0.5 and scale 0.84, and 250
     * px gives alpha 0 and scale 0.68.
     */
    private void updateScrollState() {

        // Measured once and then reused. Layout changes after the first call do not update these
        // values.
        if (barHeight == 0) {
            barHeight = getResources().getDimensionPixelOffset(R.dimen.width_55dp);
            // With cateLayout at 600 px and barHeight 165 px, collapseOffset is 600 - 330 = 270
            // px.
            collapseOffset = cateLayout.getTop() - barHeight * 2;
            avatarTop = avatarView.getTop();
            float slope = avatarTop - baseOffset;
            // The avatar scale falls from 1 to 0.68 over the same range in which the alpha falls
            // from 1 to 0.
            avatarScaleSlope = (1 - 0.68f) / slope;
            alphaSlope = 1.0f / slope;

            int [] loc = new int[2];
            distLayout.getLocationOnScreen(loc);
        }

        // Header views sit at a negative top as they scroll up, so negating it gives the distance
        // scrolled.
        int top = -headView.getTop();

        float alpha = 1 - alphaSlope * top;
        float scale = 1 - avatarScaleSlope * top;
        // Alpha is clamped to the range 0 to 1 and scale to the range 0.68 to 1.
        alpha = alpha > 0 ? alpha : 0;
        scale = (scale > 0.68f ? scale : 0.68f);
        scale = scale > 1 ? 1 : scale;
        alpha = alpha > 1 ? 1 : alpha;
        ViewHelper.setScaleX(avatarView, scale);
        ViewHelper.setScaleY(avatarView, scale);
        ViewHelper.setAlpha(titleView, alpha);
        ViewHelper.setAlpha(infoLayout, alpha);
        ViewHelper.setAlpha(userNameText, alpha);

        // The header avatar shows until it has scrolled up past baseOffset, after which the bar
        // avatar takes over. With avatarTop 200, a scroll of 150 keeps the header avatar and 220
        // switches to the bar avatar.
        if (avatarTop - top - baseOffset > 0) {
            barAvatarView.setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.VISIBLE);
        } else {
            barAvatarView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.INVISIBLE);
        }

        // diff reaches 0 once top is at least collapseOffset + barHeight, which equals
        // cateLayout's top minus one barHeight. With the numbers above, that happens at 435 px.
        int diff = top - collapseOffset - barHeight;
        if (diff > 0) {
            diff = 0;
        }

        // Rebuilt on every call before visibility changes, so the background is already sized when
        // it appears.
        backgroundImage.setImageMatrix(buildAvatarMatrix(backgroundImage));
        if (diff == 0) {
            cateLayout.setVisibility(View.INVISIBLE);
            barCateLayout.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.VISIBLE);
        } else {
            // While nothing is loaded for the category, the in-list strip is not brought back
            // here.
            if (loadedCount > 0) {
                cateLayout.setVisibility(View.VISIBLE);
            }
            barCateLayout.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dialog 按钮点击回调
     */
    @Override
    public void onButtonClick(int dialogType, int buttonType, Dialog dialog) {
        if (buttonType == DialogInterface.BUTTON_NEGATIVE) {
            show();
            DistShareApi.getInstance().deleteEssays((String) this.dialog.getContent());
        }
    }

    /**
     * Dispatches by identity among the back-to-top, share/delete, back and edit views.
     */
    @Override
    public void onClick(View view) {
        if (view == backTopButton) {
            if (productList != null) {
                // Jumps to the top and resets the strips and background directly, matching the
                // unscrolled state.
                productList.setSelection(0);
                cateLayout.setVisibility(View.VISIBLE);
                barCateLayout.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.INVISIBLE);
            }
        } else if (view == shareButton) {
            // In edit mode this button deletes. For example, ticked share ids 11, 12 and 15 become
            // "11,12,15" for the confirm dialog. With nothing ticked it leaves edit mode instead.
            if (editText.isSelected()) {
                if (selectedItems.size() != 0) {
                    StringBuilder essayIds = new StringBuilder();
                    int index = 0;
                    while (index < selectedItems.size()) {
                        essayIds.append(selectedItems.get(index).shareId);
                        if (index < selectedItems.size() - 1) {
                            essayIds.append(",");
                        }
                        ++index;
                    }
                    showDeleteDialog(essayIds.toString());
                } else {
                    editText.setSelected(false);
                    editText.setText(R.string.dist_personal_home_page_mdf);
                    shareButton.setText(R.string.dist_personal_home_page_share);
                    essayAdapter.notifyDataSetChanged();
                }
            } else if (homeBean != null) {
                String url = AppConstants.URL_DIST_USERCENTER + "?t_id=H_1000&g_chan="
                        + AppInfoUtil.getUserId() + "#!/share-list/";
                ShareActivity.getInstance((Activity) this.context, this.context)
                        .showShareDialogWithImageUrl(getString(R.string.dist_personal_home_page_share_title, homeBean.data.nickName),
                                getString(R.string.dist_personal_home_page_share_details),
                                homeBean.data.headImgUrl, url, true);
            }
        } else if (view == backButton) {
            finish();
        } else if (view == editText) {
            // Entering edit mode clears earlier ticks and disables both category strips. Leaving
            // it restores the labels and re-enables the strips but keeps selectedItems.
            if (editText.isSelected()) {
                editText.setText(R.string.dist_personal_home_page_mdf);
                shareButton.setText(R.string.dist_personal_home_page_share);
                setRecyclerEnabled(cateRecycler, true);
                setRecyclerEnabled(barCateRecycler, true);
            } else {
                selectedItems.clear();
                editText.setText(R.string.cancel);
                shareButton.setText(R.string.dist_delete);
                setRecyclerEnabled(cateRecycler, false);
                setRecyclerEnabled(barCateRecycler, false);
            }
            // Reads the state before the flip below. Entering edit mode disables the button until
            // an item is ticked, and leaving it enables the button.
            shareButton.setEnabled(editText.isSelected());
            editText.setSelected(!editText.isSelected());
            // Rebinds all rows so check marks appear or disappear with the mode.
            essayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_personal_home_page2);
        // Removes the window background so it is not drawn beneath the layout.
        getWindow().setBackgroundDrawable(null);

        if (getIntent().hasExtra(EXTRA_EID)) {
            eid = getIntent().getStringExtra(EXTRA_EID);
        }

        if (getIntent().hasExtra(EXTRA_G_CHAN)) {
            userId = getIntent().getStringExtra(EXTRA_G_CHAN);
        }

        // Covers an extra that is present but empty or null.
        eid = TextUtils.isEmpty(eid) ? "0" : eid;

        initView();
        // Both requests start together. Their replies may arrive in either order through the
        // matching onEvent overloads.
        DistApiManager.getInstance().getPersonalHome(userId);
        DistApiManager.getInstance().getSharedCategories(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the register call in onResume.
        EventBusUtils.unregister(this);
    }

    public void onEvent(final DistBeanPersonalHomeBase bean) {
        // Success binds the header. An error code shows a generic network toast, and any other
        // reply shows the server's description.
        if (bean.isSuccessCode()) {
            homeBean = bean;
            bindHomeData();
        } else if (bean.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showToast(context, bean.desc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventBusUtils.register(this);
    }

    /**
     * Destroying the cache before rebuilding it makes the bitmap reflect the view's current state.
     * The returned bitmap is the view's own drawing cache.
     */
    public Bitmap getSnapshot() {
        snapshotView.setDrawingCacheEnabled(true);
        snapshotView.destroyDrawingCache();
        snapshotView.buildDrawingCache();
        return snapshotView.getDrawingCache();
    }

    /**
     * Success shows the in-list strip, gives the category list to both adapters and highlights the
     * first category. Failures show a toast, as for the profile.
     */
    public void onEvent(DistBeanSharedCate bean) {
        if (bean.isSuccessCode()) {
            cateLayout.setVisibility(View.VISIBLE);
            barCateLayout.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.INVISIBLE);
            barCateAdapter.setList(bean.data.list);
            cateAdapter.setList(bean.data.list);
            // Resets both strips to the first category and loads its first page. Nothing is loaded
            // when the category list is empty.
            barCateAdapter.setSelectedPosition(0);
            cateAdapter.setSelectedPosition(0);
            cateBean = bean;
            if (!bean.data.list.isEmpty()) {
                cateId = bean.data.list.get(0).cid;
                initData();
            }
        } else if (bean.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        } else {
            ToastUtils.showToast(context, bean.desc);
        }
    }

    public void onEvent(final DistBeanSharedList bean) {
        // The owner gets the edit and share controls and a second-person empty message. Other
        // viewers get a third-person message.
        if (bean.isSuccessCode()) {
            if (userId.equals(AppInfoUtil.getUserId())) {
                editText.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                nullText.setText(getString(R.string.dist_personal_home_page_share_null, getString(R.string.dist_personal_home_page_share_you)));
            } else {
                nullText.setText(getString(R.string.dist_personal_home_page_share_null, getString(R.string.dist_personal_home_page_share_he)));
            }
            // A startNum of 0 marks the first page of a category, so the rows are replaced and
            // loadedCount is reset before the sum below.
            if (startNum == 0) {
                essayAdapter.setData(buildPairs(bean.data.list));
                loadedCount = 0;
                // A full first page tells the footer more may follow. A shorter first page tells
                // it no more pages follow.
                if (bean.data.list.size() >= pageSize) {
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                    if (bean.data.list.size() < 4) {
                        cateLayout.setVisibility(View.VISIBLE);
                        barCateLayout.setVisibility(View.GONE);
                        backgroundImage.setVisibility(View.INVISIBLE);
                    }
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), false);
                }
                // The no-data view is shown only when the first page is empty.
                noDataLayout.setVisibility(bean.data.list.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                // Later pages are paired on their own and appended after the existing rows.
                essayAdapter.addAll(buildPairs(bean.data.list));
                if (bean.data.list.size() >= pageSize) {
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            }
            // loadedCount grows by each page's size. The next request uses the server's startNum
            // rather than a local count.
            loadedCount += bean.data.list.size();
            startNum = bean.data.startNum;
        } else if (bean.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.text_network_error));
            // A failed load reports that more data may follow, so the footer can try again.
            loadMoreContainer.loadMoreFinish(false, true);
        } else {
            ToastUtils.showToast(context, bean.desc);
            loadMoreContainer.loadMoreFinish(false, true);
        }
    }

    /**
     * The dialog shown by onButtonClick is dismissed first, whether the delete succeeded or not.
     * On success, edit mode ends and the strips are re-enabled.
     */
    public void onEvent(BeanDeleteSharedEssay bean) {
        dismissDialog();
        if (bean.isSuccessCode()) {
            essayItems.removeAll(selectedItems);
            editText.setSelected(false);
            editText.setText(R.string.dist_personal_home_page_mdf);
            setRecyclerEnabled(cateRecycler, true);
            setRecyclerEnabled(barCateRecycler, true);
            shareButton.setText(R.string.dist_personal_home_page_share);
            // Rebuilds rows from essayItems without the deleted items when both counts are
            // nonzero. Otherwise it reloads the first page of the current category.
            if (essayItems.size() != 0 && essayCount != 0) {
                essayAdapter.setData(buildPairs(essayItems));
            } else {
                this.initData();
            }
            // Cleared only after removeAll has used it, so the next edit session starts empty.
            selectedItems.clear();
        } else {
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        }
    }
}
