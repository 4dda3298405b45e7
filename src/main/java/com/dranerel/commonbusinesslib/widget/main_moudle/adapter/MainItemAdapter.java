package com.dranerel.commonbusinesslib.widget.main_moudle.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * MainViewMoudle 列表的适配器（首页模板各楼层）；MainViewMoudle wraps it in a load-more
 * wrapper.
 */
public abstract class MainItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
