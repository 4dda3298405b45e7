/*
 * NumberPicker over the R.array.sex strings that reads and sets the choice as text, with the
 * picker value used as the index into that array.
 */
package com.lordadex.android.template.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.lordadex.android.R;

/**
 * 编辑资料的性别选择：保密、男、女（R.array.sex）
 */
public class UserSexPicker extends NumberPicker {

    private final String[] items;

    public UserSexPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = context.getResources().getStringArray(R.array.sex);
        setDisplayedValues(items);
        setMinValue(0);
        setMaxValue(items.length - 1);
        // The wheel stops at both ends instead of wrapping from the last item back to the first.
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 当前选中的文字
     */
    public String getCurrentInfo() {
        // getValue stays within the range set in the constructor, so the index into items is
        // always valid.
        return items[getValue()];
    }

    /**
     * 选中与info相同的一项；没有相同的时不变
     */
    public void setCurrentInfo(String info) {
        // Matching uses exact string equality; null or text that is not in the array keeps the
        // current value.
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(info)) {
                setValue(i);
                return;
            }
        }
    }
}
