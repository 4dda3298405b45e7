/*
 * Claims quoted product rows of type product. It loads the product picture and sets the name,
 * selling point, sale price and commission, passing both money fields through MoneyUtils.format. A
 * missing key becomes an empty string.
 */
package com.dranerel.distribution.edit.adapter;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.distribution.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

/**
 * 文章预览里引用的商品（type为product）：图片、名称、卖点、售价和佣金
 */
public class QuoteItemDelegate implements MultiItemAdapter.ItemDelegate<JSONObject> {

    @Override
    public int getLayoutId() {
        return R.layout.dist_preview_quote_item;
    }

    @Override
    public boolean isForViewType(JSONObject item, int position) {
        // A row with any other type, or none, is left to the other delegates.
        return "product".equals(item.optString("type"));
    }

    @Override
    public void convert(RecyclerViewHolder holder, JSONObject item, int position) {
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.pLogoIV), item.optString("mainIcon"));
        holder.setText(R.id.pNameTV, item.optString("itemTitle"));
        holder.setText(R.id.sellingPointTV, item.optString("sellingPoint"));
        // Prices arrive as strings and go to MoneyUtils.format unparsed.
        holder.setText(R.id.pPriceTV, MoneyUtils.format(item.optString("salePrice")));
        holder.setText(R.id.commissionTV, MoneyUtils.format(item.optString("rebateMoney")));
    }
}
