/*
 * NumberPicker over the R.array.constellation strings; the picker value is the index into that
 * array, and the choice is read and set by string match.
 */
package com.lordadex.android.template.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.lordadex.android.R;

/**
 * 编辑资料的星座选择（R.array.constellation，12项）
 */
public class UserInfoConstellationPicker extends NumberPicker {

    private final String[] items;

    public UserInfoConstellationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = context.getResources().getStringArray(R.array.constellation);
        setDisplayedValues(items);
        // Min 0 and max length minus 1 keep every value a valid index into items.
        setMinValue(0);
        setMaxValue(items.length - 1);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 当前选中的星座
     */
    public String getCurrentInfo() {
        return items[getValue()];
    }

    /**
     * 选中与info相同的星座；没有相同的时不变
     */
    public void setCurrentInfo(String info) {
        // The first equal entry wins; a null or unknown info leaves the value as it was.
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(info)) {
                setValue(i);
                return;
            }
        }
    }
}
