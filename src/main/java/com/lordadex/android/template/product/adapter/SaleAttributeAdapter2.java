/*
 * Lists every attribute of one group as a row with a checkbox and reports row taps to a listener
 * by position. The adapter never changes an item's checked flag itself; the listener does that. A
 * row shows the new state only once the list is redrawn.
 */
package com.lordadex.android.template.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordadex.android.R;
import com.lordadex.android.template.product.bean.SaleAttributeVo;

import java.util.List;

/**
 * 筛选栏"全部"弹层里的整组属性列表，每行一个勾选框；勾选的改变交给监听者
 */
public class SaleAttributeAdapter2 extends BaseAdapter {

    private final Context context;
    /**
     * Not copied, so the caller's later changes to this list are what getCount and getView see.
     */
    private final List<SaleAttributeVo> items;
    private OnItemToggleListener toggleListener;

    /**
     * @param items 弹层自己的副本，adapter 直接读它
     */
    public SaleAttributeAdapter2(Context context, List<SaleAttributeVo> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemToggleListener(OnItemToggleListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SaleAttributeVo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sale_attribute2, parent, false);
        }
        SaleAttributeVo item = items.get(position);
        ((TextView) convertView.findViewById(R.id.attrNameTV)).setText(item.getValue());
        ((CheckBox) convertView.findViewById(R.id.attrCB)).setChecked(item.isChecked());
        // A new click listener is set on every bind because rows are recycled; capturing position
        // here keeps a reused row reporting its current position rather than an old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleListener != null) {
                    toggleListener.onToggle(position);
                }
            }
        });
        return convertView;
    }

    /**
     * 点了第position行
     */
    public interface OnItemToggleListener {
        void onToggle(int position);
    }
}
