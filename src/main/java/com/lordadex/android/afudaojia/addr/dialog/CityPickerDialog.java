/*
 * Single-choice city dialog built on AddrPicker. The builder supplies a context and a callback,
 * and setData fills the items and preselects a city by name. A confirmed choice is passed on as
 * the index into the list given to setData.
 */
package com.lordadex.android.afudaojia.addr.dialog;

import android.content.Context;

import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanCityList;
import com.lordadex.android.template.addr.view.AddrPicker;

import java.util.List;

/**
 * 城市选择框：可配送城市的单选列表，确定后回调所选城市在列表里的位置
 */
public class CityPickerDialog extends AddrPicker<AffoBeanCityList.DataBean> {

    public interface CityPickerCallback {
        void onCitySelected(int position);
    }

    /**
     * Reached only through CityPickerDialogBuilder, whose context must be set because the title
     * string is read from it here.
     */
    private CityPickerDialog(Context context, final CityPickerCallback callback) {
        super(context);
        setTitle(context.getString(R.string.affo_select_city));
        setOnAddressSelectListener(new OnAddressSelectListener() {
            @Override
            public void onAddressSelected(int position) {
                // With a null callback, selections are ignored.
                if (callback != null) {
                    callback.onCitySelected(position);
                }
            }
        });
    }

    /**
     * 设置城市列表，选中名称为selectedCity的城市（没有时选中第一个）
     */
    public void setData(List<AffoBeanCityList.DataBean> cities, String selectedCity) {
        setItems(cities);
        int index = 0;
        // Takes the first exact name match: for cities A, B, C and selectedCity "B" the index is
        // 1, and a null or unknown name keeps 0. cities must not be null; an empty list still sets
        // index 0.
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).cityName != null && cities.get(i).cityName.equals(selectedCity)) {
                index = i;
                break;
            }
        }
        setSelectedIndex(index);
    }

    public static class CityPickerDialogBuilder {
        private Context context;
        private CityPickerCallback callback;

        public CityPickerDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CityPickerDialogBuilder setCallback(CityPickerCallback callback) {
            this.callback = callback;
            return this;
        }

        public CityPickerDialog build() {
            return new CityPickerDialog(context, callback);
        }
    }
}
