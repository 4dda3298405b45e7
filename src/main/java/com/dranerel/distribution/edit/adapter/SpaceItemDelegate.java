/*
 * A catch-all delegate that accepts any row and shows an empty spacer layout.
 */
package com.dranerel.distribution.edit.adapter;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.distribution.R;

import org.json.JSONObject;

/**
 * 文章预览里其余的行（如编辑页末尾的空白行）：一段空白。放在最后加入适配器
 */
public class SpaceItemDelegate implements MultiItemAdapter.ItemDelegate<JSONObject> {

    @Override
    public int getLayoutId() {
        return R.layout.dist_preview_space_item;
    }

    @Override
    public boolean isForViewType(JSONObject item, int position) {
        // This always returns true, so any row the typed delegates skip lands here and binds
        // nothing.
        return true;
    }

    @Override
    public void convert(RecyclerViewHolder holder, JSONObject item, int position) {
    }
}
