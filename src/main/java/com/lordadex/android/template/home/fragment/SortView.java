/*
 * Builds a two-pane category screen: a list of top-level categories and, beside it, either a grid
 * of sub-categories or a paged, pull-to-refresh grid of brands. Requests go out through
 * ProductApi, and results come back as events to the three onEvent overloads, which fill the
 * adapters. The view registers for events in onCreate and unregisters in onStop. A synthetic
 * brand-wall entry is put first in the top-level list and is selected by default, so every
 * successful top-level load switches to the brand pane and fetches brand page 1. pageNo is shared
 * by refresh, load-more and the brand result handler.
 */
package com.lordadex.android.template.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.EmptyView;
import com.dranerel.commonbusinesslib.widget.view.HorizontalScrollViewPager;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanCategoryBrand;
import com.lordadex.android.template.bean.BeanProductBigSort;
import com.lordadex.android.template.bean.BeanProductBigSortResult;
import com.lordadex.android.template.bean.BeanProductSmallSort;
import com.lordadex.android.template.bean.BeanProductSmallSortResult;
import com.lordadex.android.template.bean.inner.SortAdInfo;
import com.lordadex.android.template.home.widget.BannerHelper;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import api.ProductApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类页
 */
public class SortView extends ApView implements View.OnClickListener {
    private static final int PAGE_SIZE = 20;
    /**
     * Marker cid given to the synthetic brand-wall entry; the top-level click handler compares
     * each tapped cid against it to choose between the brand pane and the sub-category pane.
     */
    private static final String BRAND_SORT_ID = "brand_1024";

    private RelativeLayout bigLayout;
    private ListView bigListView;
    private LinearLayout smallLayout;
    private GridView smallGridView;
    private RecyclerView brandRecyclerView;
    private PtrClassicFrameLayout refreshLayout;

    private BigSortAdapter bigSortAdapter;
    private SmallSortAdapter smallSortAdapter;
    private BrandAdapter brandAdapter;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private List<BeanProductBigSort> bigSortList;
    /**
     * Synthetic top-level entry for the brand wall, inserted at index 0 of every successful
     * top-level result.
     */
    private BeanProductBigSort allSort;

    private View adView;
    private HorizontalScrollViewPager bannerPager;
    private IndicatorView indicatorView;
    private BannerHelper bannerHelper;
    private EmptyView emptyView;

    /**
     * Next brand page to request. It is reset to 1 on refresh and whenever the brand pane is
     * shown, and advanced by the brand result handler.
     */
    private int pageNo = 1;

    public SortView(Context context) {
        this(context, null);
    }

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.sort_view);
        bindViews();
        initLists();
    }

    private void bindViews() {
        bigListView = (ListView) findViewById(R.id.bigLV);
        smallGridView = (GridView) findViewById(R.id.smallLV);
        adView = findViewById(R.id.adView);

        bannerPager = (HorizontalScrollViewPager) findViewById(R.id.viewPager);
        indicatorView = (IndicatorView) findViewById(R.id.indicatorView);
        // The helper gets the pager and indicator, and it is used later to display the ad carried
        // by sub-category and brand results.
        bannerHelper = new BannerHelper(getActivity(), bannerPager, indicatorView);

        smallLayout = (LinearLayout) findViewById(R.id.smallLL);
        bigLayout = (RelativeLayout) findViewById(R.id.bigRL);
        brandRecyclerView = (RecyclerView) findViewById(R.id.brandRV);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        // The reload action repeats only the top-level query; the sub-category and brand panes are
        // refilled through that query's result.
        emptyView.setOnReloadListener(new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                ProductApi.getInstance().queryBigSorts();
            }
        });
    }

    private void initLists() {
        // 一级分类
        allSort = new BeanProductBigSort();
        // This entry is built once and reused, so each new top-level result receives the same
        // object at position 0.
        allSort.categoryName = "品牌墙";
        allSort.cid = BRAND_SORT_ID;

        bigSortAdapter = new BigSortAdapter(context, R.layout.product_search_big_type_item_new);
        bigListView.setAdapter(bigSortAdapter);
        bigListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (bigSortAdapter != null && i < bigSortAdapter.getCount()) {
                    try {
                        // Updating selectedIndex and then calling notifyDataSetChanged makes
                        // convert run again for every visible row, so the highlight moves to the
                        // tapped row.
                        bigSortAdapter.setSelected(i);
                        bigSortAdapter.notifyDataSetChanged();
                        // The old sub-categories are cleared before either pane is shown, so none
                        // of them stay on screen while the next request is pending.
                        smallSortAdapter.clear();
                        String cid = ((BeanProductBigSort) bigSortAdapter.getItem(i)).cid;
                        if (BRAND_SORT_ID.equals(cid)) {
                            showBigSorts();
                        } else {
                            showSmallSorts(cid);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // 子分类
        smallSortAdapter = new SmallSortAdapter(context, R.layout.product_search_small_type_item);
        smallGridView.setAdapter(smallSortAdapter);
        smallGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (smallSortAdapter != null && i < smallSortAdapter.getCount()) {
                    try {
                        Intent intent = new Intent(context, ProductSearchResultActivity.class);
                        intent.putExtra("categId", ((BeanProductSmallSort) smallSortAdapter.getItem(i)).parentId);
                        intent.putExtra("secondCategId", ((BeanProductSmallSort) smallSortAdapter.getItem(i)).cid);
                        // The tag combines the 1-based top-level index with the grid position plus
                        // 3; for example, top-level row 2 and grid item 0 give "13014.3.3".
                        intent.putExtra("EXTRA_PTAG", String.format("13014.%1$d.%2$d", (bigSortAdapter.selectedIndex + 1), (i + 3)));
                        // Item 0 is the only sub-category opened without a categoryName extra.
                        if (i != 0) {
                            intent.putExtra("categoryName", ((BeanProductSmallSort) smallSortAdapter.getItem(i)).categoryName);
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            }
        });

        // 品牌
        brandRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        brandRecyclerView.setItemAnimator(new DefaultItemAnimator());
        brandRecyclerView.setHasFixedSize(true);
        brandAdapter = new BrandAdapter(context, R.layout.product_brand_item, new ArrayList<BeanCategoryBrand.BrandItem>());
        brandRecyclerView.setAdapter(brandAdapter);
        // The wrapper, set last, replaces brandAdapter as the RecyclerView's adapter, so brand
        // data changes are announced through wrapperAdapter rather than brandAdapter.
        wrapperAdapter = new LoadMoreWrapperAdapter<>(brandAdapter);
        wrapperAdapter.setContext(context);
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page 1 comes only from refresh or from showBigSorts. pageNo stays at 1 until a
                // first page has been handled, so this guard keeps load-more from requesting page
                // 1 a second time.
                if (pageNo == 1) {
                    return;
                }
                loadBrands();
            }
        });
        brandRecyclerView.setAdapter(wrapperAdapter);
        setupRefresh();
    }

    private void setupRefresh() {
        final PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts again from page 1, and the brand handler then replaces
                // the list instead of appending to it.
                pageNo = 1;
                loadBrands();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check is made against the brand RecyclerView rather than the content
                // argument, so a pull starts only when the brand grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, brandRecyclerView, header);
            }
        });
        // Horizontal drags do not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(headerHolder.getView());
        refreshLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With pull-to-refresh off, the refresh begins when the finger is released past the
        // threshold, not while the user is still pulling.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Only sends the request; the page arrives in onEvent(BeanCategoryBrand), which decides how to
     * merge it using the current pageNo.
     */
    private void loadBrands() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNo", pageNo);
        param.put("pageSize", PAGE_SIZE);
        ProductApi.getInstance().queryBrands(param);
    }

    private void showBigSorts() {
        // The two panes share the space, so one is hidden whenever the other is shown.
        smallGridView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        pageNo = 1;
        loadBrands();
    }

    private void showSmallSorts(String cid) {
        smallGridView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        loadSmallSorts(cid);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusUtils.register(this);
        // The top-level query runs only while no top-level list has been loaded, so returning to
        // the view does not fetch it again.
        if (bigSortList == null || bigSortList.isEmpty()) {
            showMessage(null);
            ProductApi.getInstance().queryBigSorts();
        }
    }

    public void onEvent(BeanProductBigSortResult result) {
        // Runs before the null check, so it happens for every top-level result delivered,
        // including a null one.
        exit();
        if (result == null) {
            return;
        }
        LogUtil.debug("emptyView:" + result.code);
        if (result.isSuccessCode()) {
            if (result.data != null && result.data.list != null) {
                emptyView.hideAndMarkLoaded(true);
                bigSortList = result.data.list;
                // Inserting at index 0 puts the brand wall first. It matches BigSortAdapter's
                // default selectedIndex of 0, so the highlighted row agrees with the pane shown by
                // showBigSorts below.
                bigSortList.add(0, allSort);
                bigSortAdapter.clear();
                bigSortAdapter.setData(bigSortList);
                showBigSorts();
            }
        } else if (result.isErrorCode()) {
            emptyView.showErrorCode(result.desc, result.code);
        } else {
            if (!TextUtils.isEmpty(result.desc)) {
                emptyView.showErrorCode(result.desc, result.code);
            }
        }
    }

    public void loadSmallSorts(String code) {
        ProductApi.getInstance().querySmallSorts(code);
    }

    /**
     * Sub-category results replace the grid contents completely. On success the shared ad area is
     * shown only when the result carries an ad with a non-empty picture, and it is hidden
     * otherwise.
     */
    public void onEvent(BeanProductSmallSortResult result) {
        if (result == null) {
            return;
        }
        if (result.isSuccessCode()) {
            if (result.data != null && result.data.list != null) {
                List<BeanProductSmallSort> mList = result.data.list;
                smallSortAdapter.clear();
                smallSortAdapter.setData(mList);
                SortAdInfo adInfo = result.data.ads;
                if (null != adInfo && !TextUtils.isEmpty(adInfo.adPicture)) {
                    adView.setVisibility(View.VISIBLE);
                    bannerHelper.showAd(adInfo);
                } else {
                    adView.setVisibility(View.GONE);
                }
            }
        } else if (result.isErrorCode()) {
            // A result with an error code shows a generic network-error toast; any other
            // non-success result shows a short toast only when it carries a description.
            ToastUtils.showToast(context, context.getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(result.desc)) {
                ToastUtils.showShortToast(context, result.desc);
            }
        }
    }

    public void onEvent(BeanCategoryBrand result) {
        if (refreshLayout != null) {
            // The refresh header is closed before the outcome is checked, so it is released after
            // success and after failure alike.
            refreshLayout.refreshComplete();
        }
        if (result.isSuccessCode()) {
            if (result.data != null && result.data.list != null) {
                // On page 1 the list is replaced; on a later page the items are appended.
                if (pageNo == 1) {
                    brandAdapter.clear();
                    brandAdapter.setData(result.data.list);
                } else {
                    brandAdapter.addAll(result.data.list);
                }
                wrapperAdapter.notifyDataSetChanged();

                // The server's pageNo is used only when it is positive; otherwise the local value
                // is kept.
                if (result.data.pageNo > 0) {
                    pageNo = result.data.pageNo;
                }
                // The list is treated as complete once the loaded pages cover totalNum. For
                // example, with totalNum 45, page 1 gives 20 < 45 and page 2 gives 40 < 45, so
                // pageNo rises to 3 and load-more stays on; page 3 gives 60 >= 45, so load-more
                // turns off and pageNo stays at 3. If totalNum is 0 or less, pageNo always
                // advances and load-more stays enabled.
                if (result.data.totalNum > 0 && (pageNo * PAGE_SIZE >= result.data.totalNum)) {
                    wrapperAdapter.setLoadMoreEnabled(false);
                } else {
                    pageNo++;
                    wrapperAdapter.setLoadMoreEnabled(true);
                }

                // Brand results share the ad area with sub-category results, so whichever result
                // arrives last decides whether it is visible.
                SortAdInfo adInfo = result.data.ads;
                if (null != adInfo && !TextUtils.isEmpty(adInfo.adPicture)) {
                    adView.setVisibility(View.VISIBLE);
                    bannerHelper.showAd(adInfo);
                } else {
                    adView.setVisibility(View.GONE);
                }
            }
        } else if (result.isErrorCode()) {
            // The failure handling matches the sub-category handler, except that it uses a
            // different string resource and a regular toast for descriptions.
            ToastUtils.showToast(context, context.getString(R.string.network_error));
        } else {
            if (!TextUtils.isEmpty(result.desc)) {
                ToastUtils.showToast(context, result.desc);
            }
        }
    }

    /**
     * Adapter for the top-level list; it draws the row at selectedIndex as selected.
     */
    class BigSortAdapter extends SimpleListAdapter<BeanProductBigSort> {
        private Context context;
        /**
         * This field starts at 0, so the first row, the brand wall, is highlighted before any tap.
         * It is public because the sub-category click handler reads it to build its tracking tag.
         */
        public int selectedIndex = 0;

        public BigSortAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
        }

        @Override
        protected void convert(ViewHolder holder, BeanProductBigSort datas) {
            holder.setText(R.id.typeNameTV, datas.categoryName);
            // The selected row gets the BC1 text color, its underline checked and an opaque white
            // background.
            if (selectedIndex == holder.getPosition()) {
                holder.setTextColorRes(R.id.typeNameTV, R.color.base_color_BC1);
                holder.setChecked(R.id.underline, true);
                holder.getConvertView().setBackgroundColor(0xFFFFFFFF);
            } else {
                // Every other row gets BC4 text and an unchecked underline.
                holder.setTextColorRes(R.id.typeNameTV, R.color.base_color_BC4);
                holder.setChecked(R.id.underline, false);
                holder.getConvertView().setBackgroundColor(0xf5f5f5);
            }
        }

        public void setSelected(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    class SmallSortAdapter extends SimpleListAdapter<BeanProductSmallSort> {
        private Context context;

        public SmallSortAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
        }

        /**
         * Binds the sub-category name and loads its logo only when a logo URL is present.
         */
        @Override
        protected void convert(ViewHolder holder, BeanProductSmallSort datas) {
            if (!TextUtils.isEmpty(datas.categoryName)) {
                holder.setText(R.id.typeName, datas.categoryName);
            } else {
                holder.setText(R.id.typeName, datas.categoryName);
            }
            if (!TextUtils.isEmpty(datas.categoryLogo)) {
                SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.typeImage);
                ImageLoadUtils.loadImage(draweeView, datas.categoryLogo);
            }
        }
    }

    /**
     * Adapter for the brand grid; each cell shows the brand logo and opens that brand's detail
     * page when tapped.
     */
    class BrandAdapter extends CommonAdapter<BeanCategoryBrand.BrandItem> {

        public BrandAdapter(Context context, int layoutId, List<BeanCategoryBrand.BrandItem> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final BeanCategoryBrand.BrandItem item, int position) {
            SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.typeImage);
            // An aspect ratio of 1.0 keeps every logo square inside its grid column.
            draweeView.setAspectRatio(1.0f);
            ImageLoadUtils.loadImage(draweeView, item.logo);
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Brands without an id do nothing when tapped.
                    if (TextUtils.isEmpty(item.brandId)) return;
                    Intent intent = new Intent(context, TWebActivity.class);
                    intent.putExtra("url", AppConstants.getBrandDetailUrl(item.brandId));
                    // The tag uses the 1-based position; for example, the cell at position 4 gives
                    // "13015.1.5".
                    intent.putExtra("EXTRA_PTAG", String.format("13015.1.%d", (position + 1)));
                    context.startActivity(intent);
                }
            });
        }
    }
}
