/*
 * City list for the store selector. It starts empty and relies on CommonAdapter's datas list for
 * its content. Clicks from the base item listener are forwarded to OnCityClickListener with the
 * clicked city and its position. The highlight is driven only by each city's checked field, which
 * setChecked rewrites for the whole list before redrawing.
 */
package com.lordadex.android.scancodebuy.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.api.inner.CityEntity;

import java.util.ArrayList;

/**
 * 门店选择页左侧的城市列表，选中的城市高亮
 */
public class CityAdapter extends CommonAdapter<CityEntity> {

    public interface OnCityClickListener {
        void onCityClick(CityEntity cityEntity, int position);
    }

    private OnCityClickListener onCityClickListener;

    public CityAdapter(Context context) {
        // Starts with an empty list. Cities arrive later through the base adapter's data methods.
        super(context, R.layout.item_scancode_buy_city, new ArrayList<CityEntity>());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                if (onCityClickListener != null) {
                    // The base listener gives the item as Object. It is always a CityEntity
                    // because this adapter holds only that type. With no listener set, clicks are
                    // ignored.
                    onCityClickListener.onCityClick((CityEntity) item, position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                // Returning false leaves long presses unconsumed, so they have no effect here.
                return false;
            }
        });
    }

    @Override
    protected void convert(RecyclerViewHolder holder, CityEntity city, int position) {
        holder.setText(R.id.cityNameTV, city.cityName);
        // The colour is set on every bind, in both branches, so a recycled row never keeps the red
        // of a city that was selected before.
        holder.setTextColorRes(R.id.cityNameTV, city.checked ? R.color.scancode_buy_red : R.color.scancode_buy_text);
        // The selected state lets a state-list background in the row layout follow the checked
        // city.
        holder.getConvertView().setSelected(city.checked);
    }

    /**
     * 只选中position这一个城市
     */
    public void setChecked(int position) {
        // Leaves exactly one checked city. For position 2 of four cities, the checked flags become
        // false, false, true, false. A position outside the list clears every city.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).checked = i == position;
        }
        // The whole list is redrawn because the city that was checked before can be anywhere.
        notifyDataSetChanged();
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }
}
