/*
 * Shows one group of filter attributes as a grid, where the cell count depends on the expanded
 * flag and the group size. updateData replaces the whole group and sets the flag. getCount,
 * getItem and getView then read that same copy. When expanded and the group is large, the last
 * cell becomes a label cell with no item behind it.
 */
package com.lordadex.android.template.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordadex.android.R;
import com.lordadex.android.template.product.bean.SaleAttributeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边筛选栏里一组属性（品牌、仓库类型/筛选属性、原产地）的网格。
 * 收起时显示前 COLLAPSED_COUNT 个；展开时显示前 MORE_POSITION 个，属性更多时第 MORE_POSITION 格
 * （位置11）是"全部"，页面点它打开整组的列表
 */
public class SaleAttributeAdapter extends BaseAdapter {

    public static final int COLLAPSED_COUNT = 6;
    public static final int MORE_POSITION = 11;

    private final Context context;
    /**
     * 0 品牌，1 仓库类型或筛选属性，2 原产地
     */
    private final int type;
    /**
     * Holds references to the caller's objects, so a change to an item's checked flag shows on the
     * next redraw. Adding or removing items needs another updateData.
     */
    private final List<SaleAttributeVo> items = new ArrayList<>();
    private boolean expanded;

    public SaleAttributeAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * @param expanded 箭头向上（展开）
     * @param list     整组属性，勾选状态在其中
     */
    public void updateData(boolean expanded, List<SaleAttributeVo> list) {
        this.expanded = expanded;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    private boolean hasMoreCell() {
        // True only when expanded with at least 12 items; with exactly 11, all of them fit and no
        // label cell is added.
        return expanded && items.size() > MORE_POSITION;
    }

    @Override
    public int getCount() {
        if (!expanded) {
            return Math.min(items.size(), COLLAPSED_COUNT);
        }
        // Example: 20 items give 6 cells collapsed and 12 expanded (items 0 to 10 plus the label
        // cell); 8 items give 6 collapsed and 8 expanded.
        return hasMoreCell() ? MORE_POSITION + 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The label cell has no item and returns null, so callers must check before casting.
        return hasMoreCell() && position == MORE_POSITION ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sale_attribute, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.attrNameTV);
        if (hasMoreCell() && position == MORE_POSITION) {
            String[] labels = context.getResources().getStringArray(R.array.sale_attribute_all);
            // The type is clamped into the array's range, so a type past the last label reuses the
            // last one.
            nameView.setText(labels[Math.max(0, Math.min(type, labels.length - 1))]);
            nameView.setSelected(false);
        } else {
            SaleAttributeVo item = items.get(position);
            nameView.setText(item.getValue());
            nameView.setSelected(item.isChecked());
        }
        return convertView;
    }
}
