/*
 * Colours the text between an opening and a closing highlight tag when this is passed to Html as
 * the tag handler. The opening tag records the current output length in start, and the closing tag
 * spans from there to the current end. Other tags are ignored, and a closing tag with no opening
 * tag before it adds nothing.
 */
package com.dranerel.commonbusinesslib.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.dranerel.commonbusinesslib.R;

import org.xml.sax.XMLReader;

/**
 * Html文字中的自定义标签：&lt;highlight&gt;…&lt;/highlight&gt;之间的文字用强调色显示
 */
public class ActivityTagHandler implements Html.TagHandler {

    private static final String TAG_HIGHLIGHT = "highlight";

    private final Context context;
    private int start = -1;

    public ActivityTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!TAG_HIGHLIGHT.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            // For "Buy <highlight>now</highlight>" start is 4 here, and the output is 7 long at
            // the closing tag, so characters 4 to 7 are coloured.
            start = output.length();
        } else if (start >= 0) {
            int color = context.getResources().getColor(R.color.utils_tag_highlight);
            output.setSpan(new ForegroundColorSpan(color), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = -1;
        }
    }
}
