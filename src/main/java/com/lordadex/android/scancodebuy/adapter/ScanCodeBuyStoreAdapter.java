/*
 * Binds each store to a row showing its name, address and an optional distance, and shows a check
 * mark only on the select page for the store whose checked flag is set. setChecked rewrites the
 * checked flag on every item in the shared data list, so at most one store is checked, and then
 * redraws the whole list.
 */
package com.lordadex.android.scancodebuy.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyStore;

import java.util.List;

/**
 * 扫码购门店列表：门店名、地址、距离；门店选择页（TYPE_SELECT）给当前门店打勾
 */
public class ScanCodeBuyStoreAdapter extends CommonAdapter<ScanCodeBuyStore> {

    /**
     * 门店选择页，显示当前门店的勾
     */
    public static final int TYPE_SELECT = 0;
    /**
     * 门店搜索结果
     */
    public static final int TYPE_SEARCH = 1;

    private final int type;

    public ScanCodeBuyStoreAdapter(Context context, int type, List<ScanCodeBuyStore> stores) {
        super(context, R.layout.item_scancode_buy_store, stores);
        this.type = type;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ScanCodeBuyStore store, int position) {
        holder.setText(R.id.storeNameTV, store.storeName);
        holder.setText(R.id.addressTV, store.address);
        // The distance row is hidden when no distance came back. stripTrailingZeros followed by
        // toPlainString turns 1.50 into "1.5" and 20.0 into "20", never an exponent form such as
        // "2E+1".
        holder.setVisible(R.id.distanceTV, store.distance != null);
        if (store.distance != null) {
            holder.setText(R.id.distanceTV, context.getString(R.string.barcode_store_distance_format,
                    store.distance.stripTrailingZeros().toPlainString()));
        }
        holder.setVisible(R.id.checkIV, type == TYPE_SELECT && store.checked);
    }

    /**
     * 只选中position这一个门店
     */
    public void setChecked(int position) {
        for (int i = 0; i < datas.size(); i++) {
            // A position outside the list leaves every store unchecked.
            datas.get(i).checked = i == position;
        }
        notifyDataSetChanged();
    }
}
