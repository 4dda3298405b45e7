/*
 * Shows the hot-products floor as a horizontal strip that fits three cells across the screen. The
 * product list lives on the adapter, survives rebinds, and is handed to each new cell adapter. The
 * first bind after creation or clear() sends one request through HomeDataLoader with the floor's
 * sequence, page 1 and PAGE_SIZE items, and the page routes the response back through setItems.
 * clear() empties the list and resets the request flag so the next bind fetches again.
 */
package com.lordadex.android.afudaojia.home.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanHome;
import com.lordadex.android.afudaojia.bean.AffoBeanHomeProduct;
import com.lordadex.android.afudaojia.bean.AffoBeanProductItem;

import java.util.ArrayList;
import java.util.List;

import api.HomeDataLoader;

/**
 * 首页楼层：热卖商品（styleCode为hot），横向滑动。楼层第一次显示时按楼层的sequence请求商品，
 * 结果以tag为TAG_HOT的AffoBeanHomeProduct回到页面，页面再调用setItems
 */
public class HotAdapter implements MultiItemAdapter.ItemDelegate<Object> {

    public static final String STYLE_CODE = "hot";

    /**
     * 热卖商品请求的tag
     */
    public static final int TAG_HOT = 9;

    private static final int PAGE_SIZE = 10;

    private final List<AffoBeanProductItem> items = new ArrayList<>();
    /**
     * A single flag for the whole adapter, not one per floor, so only the first hot floor bound
     * sends a request until clear() runs.
     */
    private boolean requested;
    /**
     * Replaced on every bind, so setItems and clear reach the cell adapter most recently attached.
     */
    private ProductItemAdapter productAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_hot;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AffoBeanHome.HomeItem && STYLE_CODE.equals(((AffoBeanHome.HomeItem) item).styleCode);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Object item, int position) {
        AffoBeanHome.HomeItem homeItem = (AffoBeanHome.HomeItem) item;
        holder.setText(R.id.titleTV, homeItem.title);
        RecyclerView recyclerView = holder.getView(R.id.hotRV);
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        // 一屏显示三个商品
        int itemWidth = recyclerView.getResources().getDisplayMetrics().widthPixels / 3;
        // Each cell is a third of the screen width, using integer division: a 1080 px screen gives
        // 360 px cells. The null listener hides add-to-cart in this strip.
        productAdapter = new ProductItemAdapter(recyclerView.getContext(), null, itemWidth);
        productAdapter.setData(items);
        recyclerView.setAdapter(productAdapter);
        if (!requested) {
            // The flag is set before the call, so a rebind while the request is still pending does
            // not send a second one.
            requested = true;
            HomeDataLoader.getInstance().fetchProducts(AffoBeanHomeProduct.buildParam(homeItem.sequence, 1, PAGE_SIZE), TAG_HOT);
        }
    }

    /**
     * 热卖商品到了：替换显示的商品
     */
    public void setItems(List<AffoBeanProductItem> list) {
        // Clearing first means the list holds only the latest response, and a null response leaves
        // the strip empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (productAdapter != null) {
            productAdapter.setData(items);
        }
    }

    /**
     * 首页刷新：清掉商品，楼层再显示时重新请求
     */
    public void clear() {
        // With requested reset, the next convert fetches the products again.
        items.clear();
        requested = false;
        if (productAdapter != null) {
            productAdapter.clear();
        }
    }
}
