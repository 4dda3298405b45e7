/*
 * Claims rows of type text, decodes their text field through EssayDataHelper.decode and shows the
 * result in one text view.
 */
package com.dranerel.distribution.edit.adapter;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.distribution.R;

import org.json.JSONObject;

import essay.EssayDataHelper;

/**
 * 文章预览的文字段（type为text）
 */
public class TextItemDelegate implements MultiItemAdapter.ItemDelegate<JSONObject> {

    @Override
    public int getLayoutId() {
        return R.layout.dist_preview_text_item;
    }

    @Override
    public boolean isForViewType(JSONObject item, int position) {
        // Rows without a type, or with another type, are left to the other delegates.
        return "text".equals(item.optString("type"));
    }

    @Override
    public void convert(RecyclerViewHolder holder, JSONObject item, int position) {
        // 与编辑页一样：文字可能是URL编码过的，解不开时原样显示
        holder.setText(R.id.contentTV, EssayDataHelper.decode(item.optString("text")));
    }
}
