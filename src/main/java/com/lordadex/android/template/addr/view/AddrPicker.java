/*
 * A dialog built in code with a title, a single-choice list and an OK button. setItems copies each
 * item's text into a new adapter, and setSelectedIndex pre-checks a row. OK reports the checked
 * position only when a row is checked and a listener is set, then always dismisses. The reported
 * position indexes the list last passed to setItems.
 */
package com.lordadex.android.template.addr.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器：省、市、区的单选列表，确定后回调选中的位置
 */
public class AddrPicker<T extends AddrPicker.PickerItem> extends Dialog {

    /**
     * 选择器的一项，显示getText
     */
    public abstract static class PickerItem {
        public abstract String getText();

        public abstract void setText(String text);
    }

    public interface OnAddressSelectListener {
        void onAddressSelected(int position);
    }

    private final TextView titleView;
    private final ListView listView;
    private OnAddressSelectListener listener;

    public AddrPicker(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 24);
        root.addView(titleView);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Height 0 with weight 1 lets the list fill the space left between the title and the
        // button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            // INVALID_POSITION means no row is checked, for example when setSelectedIndex was
            // never called and nothing was tapped.
            int position = listView.getCheckedItemPosition();
            if (listener != null && position != ListView.INVALID_POSITION) {
                listener.onAddressSelected(position);
            }
            dismiss();
        });
        root.addView(confirm);
        setContentView(root);
    }

    public void setItems(List<T> items) {
        List<String> texts = new ArrayList<>();
        // The texts are copied when this is called. Later setText calls on the items do not show
        // until setItems is called again.
        for (T item : items) {
            texts.add(item.getText());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, texts));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 列表从头到尾，没有循环滚动，所以不用设置
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectedIndex(int index) {
        // This acts on the current adapter, so call it after setItems with an index inside that
        // list. setSelection scrolls the checked row into view.
        listView.setItemChecked(index, true);
        listView.setSelection(index);
    }

    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }
}
