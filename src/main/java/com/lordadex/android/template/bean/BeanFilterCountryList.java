/*
 * Wraps one page of country filter options: data holds a start number and the list of
 * BeanFilterCountryItem.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanFilterCountryList extends BaseResponse {

    public Data data;

    public static class Data {

        public int startNum;
        public List<BeanFilterCountryItem> list;

        @Override
        public String toString() {
            // No separator comes before item=, so a startNum of 0 prints as
            // data{startNum=0item=[...]}.
            return "data{" + "startNum=" + startNum +
                    "item=" + list + "}";
        }

    }

    @Override
    public String toString() {
        // Delegates to Data.toString(), and prints Data=null when data is absent.
        return "data{" + "Data=" + data + "}";
    }

}
