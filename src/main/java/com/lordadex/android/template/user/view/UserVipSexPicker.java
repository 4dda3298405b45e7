/*
 * Two-item NumberPicker built from string resources, male then female, whose current text is read
 * by index; it offers no setter by text.
 */
package com.lordadex.android.template.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.lordadex.android.R;

/**
 * 注册会员的性别选择：男、女
 */
public class UserVipSexPicker extends NumberPicker {

    private final String[] items;

    public UserVipSexPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is male and index 1 is female, so the picker value maps directly onto this
        // order.
        items = new String[]{context.getString(R.string.user_male), context.getString(R.string.user_female)};
        setDisplayedValues(items);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 当前选中的文字
     */
    public String getCurrentInfo() {
        return items[getValue()];
    }
}
