/*
 * Backs a photo grid with a private copy of local paths plus one placeholder cell at the end, so
 * getCount is images.size() + 1. setImages replaces the paths and setPlaceholder sets the last
 * cell's URI, and both notify. getPhotoUrls returns a copy that excludes the placeholder.
 */
package com.lordadex.android.template.product.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传图片的网格：已选的图片，最后一格是"添加图片"（占位图）
 */
public class ProductPhotoAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> images = new ArrayList<>();
    private String placeholder;

    public ProductPhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * 最后一格的图片，如 res://包名/资源id
     */
    public void setPlaceholder(String uri) {
        this.placeholder = uri;
        notifyDataSetChanged();
    }

    /**
     * 换成这些本地图片（路径）
     */
    public void setImages(ArrayList<String> paths) {
        images.clear();
        // A null argument just empties the grid, leaving only the placeholder cell.
        if (paths != null) {
            images.addAll(paths);
        }
        notifyDataSetChanged();
    }

    /**
     * 显示的图片（不含最后一格）
     */
    public ArrayList<String> getPhotoUrls() {
        // Returns a copy, so callers cannot change the adapter's list.
        return new ArrayList<>(images);
    }

    @Override
    public int getCount() {
        return images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The last position returns the placeholder URI, which is null until setPlaceholder is
        // called.
        return position < images.size() ? images.get(position) : placeholder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, and only the image is reloaded.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_photo, parent, false);
        }
        SimpleDraweeView photoView = (SimpleDraweeView) convertView.findViewById(R.id.photoDV);
        if (position < images.size()) {
            ImageLoadUtils.loadImage(photoView, Uri.fromFile(new File(images.get(position))));
        } else if (placeholder != null) {
            ImageLoadUtils.loadImage(photoView, Uri.parse(placeholder));
        }
        return convertView;
    }
}
