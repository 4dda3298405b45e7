/*
 * Response holding the second-level category list.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.CategorySecondItem;

import java.util.List;

/**
 * 描述：商品分类二级列表
 */
public class BeanCategorySecondList extends BaseResponse{
    public List<CategorySecondItem> data;
    @Override
    public String toString() {
        // String concatenation prints "null" when data is absent.
        return "data{Data=" + data +
                '}';
    }
}
