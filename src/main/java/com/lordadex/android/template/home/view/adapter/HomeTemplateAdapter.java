/*
 * Combines two sources into one RecyclerView. First comes one row per module whose channelCode
 * resolves to a BaseMainHolder subclass by reflection; after them come all rows of the wrapped
 * ProductRowsAdapter. Positions below holders.size() are modules, and later positions are shifted
 * down by that count before being passed to the product adapter. holders runs parallel to
 * templates and is filled lazily on first bind; setTemplateList destroys the old holders before
 * rebuilding both lists. Whole-list refreshes of the product adapter are forwarded so the combined
 * count stays current.
 */
package com.lordadex.android.template.home.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.main_moudle.adapter.MainItemAdapter;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模板：服务器模块列表的每个模块（楼层）由它的 holder 画出，holder 类按模块的 channelCode
 * 取 home.view.holder.ViewType&lt;channelCode&gt;（如 banner_list 为 ViewTypebanner_list），
 * 不认识的模块不显示。楼层之后是商品行（ProductRowsAdapter）。
 * 在两列的网格里楼层占满一行，商品每个占一列。
 */
public class HomeTemplateAdapter extends MainItemAdapter {
    private static final String HOLDER_PREFIX = "com.lordadex.android.template.home.view.holder.ViewType";
    /**
     * 商品行的 viewType 从这里起，楼层的 viewType 是楼层的位置
     */
    private static final int PRODUCT_TYPE_BASE = 100000;

    private final ProductRowsAdapter productAdapter;
    private final Context context;
    private final List<HomeMainBodyBean> templates = new ArrayList<>();
    /**
     * Same length and order as templates. A null entry is a module whose holder has not been built
     * yet.
     */
    private final List<BaseMainHolder<HomeMainBodyBean>> holders = new ArrayList<>();

    public HomeTemplateAdapter(ProductRowsAdapter productAdapter, Context context) {
        this.productAdapter = productAdapter;
        this.context = context;
        // Only onChanged is overridden, so only whole-list refreshes of productAdapter, such as
        // the one setProductList sends, are passed on to this list.
        productAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 换成新的模块列表：旧楼层的 holder 都销毁（onDestroy）；认识的模块各有一个 holder，
     * 在楼层第一次显示时建出
     */
    public void setTemplateList(List<HomeMainBodyBean> list) {
        // The old holders are destroyed before the lists are cleared. Null slots belong to modules
        // that were never shown, so there is nothing to destroy for them.
        for (BaseMainHolder<HomeMainBodyBean> holder : holders) {
            if (holder != null) {
                holder.onDestroy();
            }
        }
        holders.clear();
        templates.clear();
        if (list != null) {
            for (HomeMainBodyBean body : list) {
                // Modules without a holder class are dropped here, so positions count only modules
                // that can be drawn. Each kept module gets a null slot that holderAt fills later.
                if (holderClass(body.channelCode) != null) {
                    templates.add(body);
                    holders.add(null);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 当前显示的模块
     */
    public List<HomeMainBodyBean> getTemplateList() {
        // Returns the internal list itself, not a copy; it has to keep the same length as holders.
        return templates;
    }

    /**
     * 模块 channelCode 对应的 holder 类，没有时返回 null
     */
    private static Class<?> holderClass(String channelCode) {
        if (channelCode == null) {
            return null;
        }
        try {
            // A class that loads but does not extend BaseMainHolder is treated the same as a class
            // that is not found: both give null.
            Class<?> holderClass = Class.forName(HOLDER_PREFIX + channelCode);
            return BaseMainHolder.class.isAssignableFrom(holderClass) ? holderClass : null;
        } catch (ClassNotFoundException e) {
            LogUtil.debug("HomeTemplateAdapter", "no holder for module " + channelCode);
            return null;
        }
    }

    /**
     * 第 position 个楼层的 holder，第一次用时以 context（没有时用列表的）建出
     */
    @SuppressWarnings("unchecked")
    private BaseMainHolder<HomeMainBodyBean> holderAt(int position, Context listContext) {
        BaseMainHolder<HomeMainBodyBean> holder = holders.get(position);
        if (holder == null) {
            try {
                // holderClass cannot return null here, because setTemplateList kept only modules
                // it resolved. The class needs a public constructor taking a single Context; any
                // reflective failure is rethrown as IllegalStateException.
                holder = (BaseMainHolder<HomeMainBodyBean>) holderClass(templates.get(position).channelCode)
                        .getConstructor(Context.class).newInstance(context != null ? context : listContext);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Cached so that later binds of this position reuse the same holder and its content
            // view.
            holders.set(position, holder);
        }
        return holder;
    }

    private boolean isTemplate(int position) {
        // The module count is taken from holders, which always has the same size as templates.
        return position < holders.size();
    }

    @Override
    public int getItemCount() {
        // Example: 3 modules and 10 products give 13 rows.
        return holders.size() + productAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isTemplate(position)) {
            return position;
        }
        // Example: with 3 modules, position 5 asks productAdapter for the type of its own row 2,
        // and the result is shifted up by PRODUCT_TYPE_BASE.
        return PRODUCT_TYPE_BASE + productAdapter.getItemViewType(position - holders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= PRODUCT_TYPE_BASE) {
            // The offset is removed before delegating, so ProductRowsAdapter receives the view
            // type it returned itself.
            return productAdapter.onCreateViewHolder(parent, viewType - PRODUCT_TYPE_BASE);
        }
        // 楼层放在一个容器里：数据换了以后同一位置的容器换上新楼层的 view
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract; the
        // container is all the holder needs to keep.
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!isTemplate(position)) {
            // Product rows were created by productAdapter, so the view holder here is always its
            // RecyclerViewHolder.
            productAdapter.onBindViewHolder((RecyclerViewHolder) viewHolder, position - holders.size());
            return;
        }
        FrameLayout container = (FrameLayout) viewHolder.itemView;
        // Falls back to the container's context only when the adapter was built without one.
        BaseMainHolder<HomeMainBodyBean> holder = holderAt(position, container.getContext());
        View contentView = holder.getContentView();
        // After setTemplateList, this container may still hold another module's view, and the
        // content view may still be attached to a container the list has recycled. Clearing the
        // container and detaching the view first keeps each view with a single parent, which
        // addView requires.
        if (contentView.getParent() != container) {
            container.removeAllViews();
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // bindView runs before isVisibility is read, so the holder decides its visibility from the
        // new data.
        holder.bindView(templates.get(position));
        // 不显示的楼层不占位置
        boolean visible = holder.isVisibility();
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The height is set back to WRAP_CONTENT when visible, because the same container may have
        // been set to 0 on an earlier bind.
        container.getLayoutParams().height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must be set on the RecyclerView before this adapter is attached;
        // otherwise no span lookup is installed and products do not share rows.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 2, a module takes both spans, and consecutive
                    // products pair up two to a row.
                    return isTemplate(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
