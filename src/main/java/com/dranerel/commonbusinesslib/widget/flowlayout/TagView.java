/*
 * A plain FrameLayout that TagFlowLayout creates around each tag view and uses as the click
 * target.
 */
package com.dranerel.commonbusinesslib.widget.flowlayout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * TagFlowLayout 中包住每个标签的容器
 */
public class TagView extends FrameLayout {

    public TagView(Context context) {
        super(context);
    }
}
