/*
 * Shows one message's title, time, body text and optional image, all read from string extras on
 * the launching Intent. onCreate sets the layout, then initView finds and caches the views and
 * wires the back button, then initData reads the extras and writes them into those views. initData
 * must run after initView because it writes into the view fields that initView assigns. The four
 * public key constants are the contract with callers such as the system message list, which puts
 * each value under these keys before starting this screen.
 */
package com.dranerel.distribution.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.distribution.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class DistMessageDetailActivity extends ApActivity {
    /**
     * Keys that callers must use when filling the Intent; an extra that was never put reads back
     * as null from getStringExtra.
     */
    public static final String TITLE_EXTRA = "EXTRA_TITLE";
    public static final String TIME_EXTRA = "EXTRA_TIME";
    public static final String CONTENT_EXTRA = "EXTRA_CONTENT";
    public static final String IMAGE_URL_EXTRA = "EXTRA_IMAGEURL";

    private TextView nameView;
    private TextView contentView;
    private View emptyView = null;
    private TextView titleView = null;
    private TextView timeView;

    private SimpleDraweeView imageView;

    private String title = null;
    private String time = null;
    private String content = null;
    private String imageUrl = null;

    private void initData() {
        title = getIntent().getStringExtra(TITLE_EXTRA);
        time = getIntent().getStringExtra(TIME_EXTRA);
        content = getIntent().getStringExtra(CONTENT_EXTRA);
        imageUrl = getIntent().getStringExtra(IMAGE_URL_EXTRA);
        timeView.setText(time);
        nameView.setText(title);
        contentView.setText(content);
        // TextUtils.isEmpty treats both null and "" as empty, and GONE removes the image from
        // layout so it leaves no blank gap; otherwise ImageLoadUtils loads the URL into the view.
        if(TextUtils.isEmpty(imageUrl)) imageView.setVisibility(View.GONE);
        else ImageLoadUtils.loadImage(imageView, imageUrl);
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.titleTV);
        // The header shows a fixed string resource; the message's own title goes into nameView in
        // initData.
        titleView.setText(getString(R.string.dist_text_system_notice__detail_title));

        nameView = (TextView) findViewById(R.id.detailMessageNameTV);
        timeView = (TextView) findViewById(R.id.detailMessageTimeTV);
        contentView = (TextView) findViewById(R.id.detailMessageContentTV);
        emptyView = findViewById(R.id.emptyView);

        imageView = (SimpleDraweeView) findViewById(R.id.detailMessageImageSDV);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or every findViewById there returns null
        // and the later setText calls fail.
        setContentView(R.layout.dist_message_detail_activity);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
