/*
 * A RelativeLayout row that inflates my_item_view into itself and shows an icon, a label and a
 * red-dot marker. The icon and label come from the MyItemView styleable attributes set in XML.
 */
package com.lordadex.android.template.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordadex.android.R;

public class MyItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView textView;
    private ImageView redDotView;

    public MyItemView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.my_item_view, this);
        iconView = (ImageView) contentView.findViewById(R.id.iconIV);
        textView = (TextView) contentView.findViewById(R.id.textTV);
        redDotView = (ImageView) contentView.findViewById(R.id.redDotIV);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setRedDotVisible(int visible) {
        redDotView.setVisibility(visible);
    }

    public MyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs first so the child views exist before attributes are applied. Attributes are
     * read by index: 0 is the icon resource and 1 the text. A missing icon yields 0, and
     * setBackgroundResource(0) leaves the icon without a background.
     */
    public MyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyItemView);
        int iconId = typedArray.getResourceId(0, 0);
        String textStr = typedArray.getString(1);
        iconView.setBackgroundResource(iconId);
        textView.setText(textStr);
    }

}
