/*
 * Response holding the top-level category list.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.CategoryMainItem;

import java.util.List;

/**
 * 描述：品类列表
 */
public class BeanCategoryMainList extends BaseResponse{
    public List<CategoryMainItem> data;
    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }
}
