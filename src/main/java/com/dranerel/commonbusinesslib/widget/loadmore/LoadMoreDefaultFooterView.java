/*
 * Footer for a paged list that shows one line of status text and changes its text and visibility
 * as load-more callbacks arrive. Loading and idle make it visible with a loading or tap-to-load
 * message. Finishing with no further pages shows a no-more message, and finishing with more pages
 * hides it. An error changes only the text, so the message is seen only if the footer was already
 * visible, as it is after onLoading.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;

public class LoadMoreDefaultFooterView extends RelativeLayout implements LoadMoreUIHandler {

    private TextView textView;

    public LoadMoreDefaultFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cube_views_load_more_default_footer, this);
        // Every callback writes to this field. It is found only after the layout has been inflated
        // into this view. All three constructors reach initView, so the field is set before any
        // callback can run.
        textView = (TextView) findViewById(R.id.cube_views_load_more_default_footer_text_view);
    }

    @Override
    public void onLoadFinished(LoadMoreContainer host, boolean isEmpty, boolean hasMore) {
        if (!hasMore) {//最后一頁
            setVisibility(VISIBLE);
            textView.setText(R.string.cube_views_load_more_loaded_no_more);
        } else {
            // When more pages remain, GONE removes the footer from layout until the next onLoading
            // or onIdle shows it again.
            setVisibility(GONE);
        }
    }

    @Override
    public void onLoadError(LoadMoreContainer host, int errorCode, String errorMessage) {
        // Visibility is left unchanged here: if a finished load had set the footer to GONE, the
        // error text stays hidden.
        textView.setText(R.string.cube_views_load_more_error);
    }

    @Override
    public void onLoading(LoadMoreContainer host) {
        setVisibility(VISIBLE);
        textView.setText(R.string.cube_views_load_more_loading);
    }

    @Override
    public void onIdle(LoadMoreContainer host) {
        setVisibility(VISIBLE);
        textView.setText(R.string.cube_views_load_more_click_to_load_more);
    }

    public TextView getTextView() {
        return textView;
    }
}
