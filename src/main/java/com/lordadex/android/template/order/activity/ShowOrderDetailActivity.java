/*
 * Shows a screen with a title bar and a grid of photos; tapping a photo opens a full-screen photo
 * viewer at that photo, and the back button closes the screen. onCreate registers with the event
 * bus before building the views, and onDestroy unregisters, so the registration spans the
 * activity's whole life.
 */
package com.lordadex.android.template.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.activity.PhotoViewActivity;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.product.adapter.ProductPhotoAdapter;

public class ShowOrderDetailActivity extends ApActivity {

    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView galleryText;
    private GridView imageGrid;
    private ProductPhotoAdapter photoAdapter;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Packs every URL the adapter currently holds, plus the tapped position, into one PhotoList
     * extra so the viewer can page through all photos starting at the tapped one; for example,
     * tapping the third cell sends index 2.
     */
    private void onPhotoClick(AdapterView<?> parent, View v, int position, long id) {
        PhotoViewActivity.PhotoList photos = new PhotoViewActivity.PhotoList();
        photos.urls = photoAdapter.getPhotoUrls();
        photos.index = position;
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("EXTRA_PHOTO", photos);
        context.startActivity(intent);
    }

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(view -> onBackClick(view));
        titleText = (TextView) findViewById(R.id.titleTV);
        titleText.setText(R.string.show_order_detail);
        titleText.setTextColor(getResources().getColor(R.color.base_color_BC3));
        galleryText = (TextView) findViewById(R.id.galleryTV);
        // The gallery label is hidden here, leaving only the title and the back button in the
        // title bar.
        galleryText.setVisibility(View.GONE);

        imageGrid = (GridView) findViewById(R.id.gd_image);
        imageGrid.setOnItemClickListener((parent, v, position, id) ->
                onPhotoClick(parent, v, position, id));
        // The adapter starts empty; the grid shows only what is later put into photoAdapter.
        photoAdapter = new ProductPhotoAdapter(this);
        imageGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister call in onDestroy.
        EventBusUtils.register(this);
        setContentView(R.layout.activity_show_order_detail);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

}
