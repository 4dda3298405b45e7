/*
 * Holds the city list response. Each entry is an AddrPicker.PickerItem whose text is its cityName,
 * so the list can be handed to the picker as is.
 */
package com.lordadex.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.addr.view.AddrPicker;

import java.util.ArrayList;

/**
 * Desc: 城市列表
 */
public class AffoBeanCityList extends BaseResponse {
    public ArrayList<DataBean> data;

    public static class DataBean extends AddrPicker.PickerItem {
        public String cityName;

        @Override
        public String getText() {
            return cityName;
        }

        /**
         * Writing the picker text overwrites cityName, so the displayed text and the city name are
         * one value.
         */
        @Override
        public void setText(String cityName) {
            this.cityName = cityName;
        }
    }
}
