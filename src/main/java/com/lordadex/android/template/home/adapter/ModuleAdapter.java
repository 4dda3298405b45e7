/*
 * The module page list behaves like the home list, with floors followed by appended products.
 */
package com.lordadex.android.template.home.adapter;

import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.ProductItem;

import java.util.List;

/**
 * 关税、直邮模块页（ModuleView）的列表：同首页列表，模块楼层之后是商品
 */
public class ModuleAdapter extends HomeMainAdapter {

    public void setModules(List<HomeMainBodyBean> modules) {
        setTemplate(modules);
    }

    /**
     * 接在已有商品后面
     */
    public void appendProducts(List<ProductItem> list) {
        // Any pageNo other than 0 appends, so passing 1 always adds to the existing products.
        setProducts(list, 1);
    }
}
