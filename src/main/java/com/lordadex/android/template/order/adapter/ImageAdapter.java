/*
 * Lists the chosen images and then one extra "add" cell. The item count is list.size() + 1, so an
 * empty list still shows the add cell. The adapter holds the caller's list itself, so the caller
 * adds images to it and then notifies. Only the add cell is clickable, and it reports to
 * ImageActionListener.
 */
package com.lordadex.android.template.order.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表评价的图片：已选的图片，最后一格为添加图片
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    /**
     * 点击添加图片
     */
    public interface ImageActionListener {
        void onAddPhotoClick();
    }

    /**
     * 一张本地图片
     */
    public static class ImageItem {
        public String path;
    }

    private final Context context;
    private final ImageActionListener listener;
    /**
     * Starts as an empty list so getItemCount returns 1 before setList is called.
     */
    private List<ImageItem> list = new ArrayList<>();

    public ImageAdapter(Context context, ImageActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 用调用方的列表：调用方增加图片后notifyDataSetChanged
     */
    public void setList(List<ImageItem> list) {
        // The reference is stored as is. It must not be null, because getItemCount calls size() on
        // it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 images give 4 cells: positions 0 to 2 are images and position 3 is the
        // add cell.
        return list.size() + 1;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_add_comment_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        if (position < list.size()) {
            // The path is turned into a file URI. It must be non-null, since new File(null) throws
            // NullPointerException.
            holder.image.setImageURI(Uri.fromFile(new File(list.get(position).path)));
            // Holders are recycled. Without clearing, a holder that last showed the add cell would
            // still call onAddPhotoClick when it shows a photo.
            holder.itemView.setOnClickListener(null);
        } else {
            // Replaces the photo a recycled holder may still be showing with the add-image
            // drawable.
            holder.image.setActualImageResource(R.drawable.order_add_image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddPhotoClick();
                    }
                }
            });
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_comment_image);
        }
    }
}
