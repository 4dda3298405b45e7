/*
 * Shows a channel's second-level categories as a horizontal row of icon and name. setData stores
 * the channel id and a copy of the categories, then redraws. Each bound row opens a product search
 * for its category, using the current channel as the first-level category.
 */
package com.lordadex.android.template.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanProductSmallSort;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道页顶部横排的二级分类（图标和名称），点击搜索该分类的商品
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Context context;
    private final List<BeanProductSmallSort> sorts = new ArrayList<>();
    /**
     * This is a field shared by all rows. Click listeners read it when the click happens, so a
     * later setData also changes the channel sent by rows bound earlier.
     */
    private String channelId;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param channelId 所在频道，即这些分类的一级分类
     */
    public void setData(List<BeanProductSmallSort> list, String channelId) {
        // A null list clears all rows, while the channel id is still replaced.
        this.channelId = channelId;
        sorts.clear();
        if (list != null) {
            sorts.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sorts.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(context, parent, R.layout.product_search_small_type_item);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final BeanProductSmallSort sort = sorts.get(position);
        holder.setText(R.id.typeName, sort.categoryName);
        if (!TextUtils.isEmpty(sort.categoryLogo)) {
            ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.typeImage), sort.categoryLogo);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three extras are sent under ProductSearchResultActivity's keys: the first-level
                // id from channelId, the second-level cid, and the category name.
                Intent intent = new Intent(context, ProductSearchResultActivity.class);
                intent.putExtra(ProductSearchResultActivity.categIdKey, channelId);
                intent.putExtra(ProductSearchResultActivity.secondCategIdKey, sort.cid);
                intent.putExtra(ProductSearchResultActivity.categoryNameKey, sort.categoryName);
                context.startActivity(intent);
            }
        });
    }
}
