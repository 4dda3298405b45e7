/*
 * Holds the items behind a TagFlowLayout, which reads getCount and getItem while building tags and
 * asks getView for each tag's content.
 */
package com.dranerel.commonbusinesslib.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TagFlowLayout 的数据：每个数据一个标签
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        // A null list becomes an empty one; a given list is kept by reference, not copied.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        // The array is copied into a new ArrayList first.
        this(new ArrayList<T>(Arrays.asList(datas)));
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * 生成第 position 个标签的 view
     *
     * @param parent     包住该标签的容器
     * @param flowLayout 标签所在的流式布局
     */
    public abstract View getView(TagView parent, FlowLayout flowLayout, int position, T t);
}
