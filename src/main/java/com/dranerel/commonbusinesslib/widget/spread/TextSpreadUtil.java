/*
 * Sets the text with a letter spacing chosen by its length, so that short labels fill the width of
 * four characters.
 */
package com.dranerel.commonbusinesslib.widget.spread;

import android.widget.TextView;

/**
 * 文字分散对齐：不足四个字的文字拉开字距，占满四个字的宽度，使一排标题等宽对齐。
 */
public class TextSpreadUtil {

    private static final int SPREAD_CHARS = 4;

    public static void setText(TextView textView, String text) {
        int length = text == null ? 0 : text.length();
        float spacing = 0f;
        if (length > 0 && length < SPREAD_CHARS) {
            // 每个字占 (1 + spacing) 个字宽，n 个字共占四个字宽
            spacing = (float) SPREAD_CHARS / length - 1f;
        }
        // Example: two characters get 4/2 - 1 = 1 em and three get 1/3 em; four or more
        // characters, and empty or null text, get 0.
        textView.setLetterSpacing(spacing);
        textView.setText(text);
    }
}
