package com.dranerel.commonbusinesslib.widget.main_moudle.adapter;

/**
 * MainViewMoudle 的列表数据帮手，与 MainItemAdapter 一起交给 MainViewMoudle.setItemAdapter，
 * which keeps it beside the item adapter.
 */
public interface MainAdapterHelper {
}
