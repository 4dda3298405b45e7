/*
 * Wraps one page of brand filter options: data holds a start number and the list of
 * BeanFilterBrandItem.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanFilterBrandList extends BaseResponse {

    public Data data;

    public static class Data {

        public int startNum;
        public List<BeanFilterBrandItem> list;

        @Override
        public String toString() {
            // No separator comes before item=, so a startNum of 20 prints as
            // data{startNum=20item=[...]}.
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
