/*
 * Draws the category floor as a row of text tabs, built from the floor's sub-items, above a
 * two-column product grid. The adapter keeps the selected tab index and the product list (Section)
 * across binds, so rebinding a recycled holder restores the highlight and the products instead of
 * resetting them. Selecting a tab, by a click or automatically for the first tab when none is
 * selected, records the index, recolours the tabs and then notifies the category listener, which
 * is expected to fetch products and write them into getSection(). clear() resets both pieces of
 * state, so the next bind selects the first tab again.
 */
package com.lordadex.android.afudaojia.home.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.lib.base.utils.DensityUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;
import com.lordadex.android.afudaojia.bean.AffoBeanProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页楼层：分类商品（styleCode为category）。上面是分类标签（楼层的list），下面是所选分类的商品（两列）。
 * 楼层第一次显示时选中第一个分类；选中分类交给OnCategoryClickListener去请求商品，
 * 商品到了由页面放进getSection()
 */
public class CategoryAdapter implements MultiItemAdapter.ItemDelegate<Object> {

    public static final String STYLE_CODE = "category";

    public interface OnCategoryClickListener {
        void onCategoryClick(AffoBeanHome.HomeSubitem item, int index);
    }

    /**
     * One Section for the adapter, and the grid is bound to its list, so whatever the page puts
     * into it appears in the floor.
     */
    private final Section section = new Section();
    /**
     * -1 means no tab chosen yet; convert takes it as the signal to auto-select the first
     * category.
     */
    private int selectedIndex = -1;
    private OnCategoryClickListener categoryClickListener;
    private ProductListeners.OnProductClickListener productClickListener;

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    public void setOnProductClickListener(ProductListeners.OnProductClickListener listener) {
        this.productClickListener = listener;
    }

    /**
     * 所选分类的商品
     */
    public Section getSection() {
        return section;
    }

    /**
     * 首页刷新：清掉商品和所选分类，楼层再显示时重新选中第一个分类
     */
    public void clear() {
        section.items.clear();
        selectedIndex = -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_category;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AffoBeanHome.HomeItem && STYLE_CODE.equals(((AffoBeanHome.HomeItem) item).styleCode);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Object item, int position) {
        final AffoBeanHome.HomeItem homeItem = (AffoBeanHome.HomeItem) item;
        final LinearLayout tabLayout = holder.getView(R.id.tabLL);
        // Tabs are rebuilt on every bind because the holder may be reused; without this, tabs from
        // earlier binds would pile up.
        tabLayout.removeAllViews();
        // A null list is treated as empty, so no tabs are added and the auto-selection below is
        // skipped.
        final List<AffoBeanHome.HomeSubitem> categories = homeItem.list != null ? homeItem.list : new ArrayList<AffoBeanHome.HomeSubitem>();
        for (int i = 0; i < categories.size(); i++) {
            final int index = i;
            TextView tab = new TextView(tabLayout.getContext());
            tab.setText(categories.get(i).categName);
            tab.setGravity(Gravity.CENTER);
            // Horizontal padding is 12 dp and vertical padding is half of that (6 dp), both
            // converted to pixels for the screen density.
            int padding = DensityUtil.dip2px(tab.getContext(), 12);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCategory(tabLayout, categories.get(index), index);
                }
            });
            tabLayout.addView(tab);
        }

        RecyclerView recyclerView = holder.getView(R.id.productRV);
        // The layout manager is created only the first time a RecyclerView is bound and is kept
        // afterwards; nested scrolling is turned off so the outer home list handles the scrolling.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
            recyclerView.setNestedScrollingEnabled(false);
        }
        // A width of 0 keeps the layout's cell width; if no product listener was set, the cells
        // hide their add-to-cart button.
        ProductItemAdapter productAdapter = new ProductItemAdapter(recyclerView.getContext(), productClickListener, 0);
        productAdapter.setData(section.items);
        recyclerView.setAdapter(productAdapter);

        // Only the first bind with at least one category auto-selects index 0, which also fires
        // the product request. Later binds only recolour the tabs, so no request repeats. Example:
        // with tabs [A, B], tapping B sets selectedIndex to 1, and a later rebind highlights B
        // without asking for products again.
        if (selectedIndex == -1 && !categories.isEmpty()) {
            selectCategory(tabLayout, categories.get(0), 0);
        } else {
            refreshTabs(tabLayout);
        }
    }

    /**
     * The index is stored before refreshTabs so the new tab gets the highlight colour; the
     * listener is called last.
     */
    private void selectCategory(LinearLayout tabLayout, AffoBeanHome.HomeSubitem category, int index) {
        selectedIndex = index;
        refreshTabs(tabLayout);
        if (categoryClickListener != null) {
            categoryClickListener.onCategoryClick(category, index);
        }
    }

    private void refreshTabs(LinearLayout tabLayout) {
        // Highlighting goes by child position, which matches the category index because tabs are
        // added in list order.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setTextColor(ContextCompat.getColor(tab.getContext(), i == selectedIndex ? R.color.base_color_BC1 : R.color.base_color_BC3));
        }
    }

    /**
     * 所选分类的商品：第一页替换，后面的页追加
     */
    public static class Section {
        private final List<AffoBeanProductItem> items = new ArrayList<>();

        /**
         * The list is cleared before appending, so a null page leaves the Section empty.
         */
        public void replaceItems(List<AffoBeanProductItem> list) {
            items.clear();
            appendItems(list);
        }

        public void appendItems(List<AffoBeanProductItem> list) {
            // Null pages are ignored, and duplicates are added as they come.
            if (list != null) {
                items.addAll(list);
            }
        }
    }
}
