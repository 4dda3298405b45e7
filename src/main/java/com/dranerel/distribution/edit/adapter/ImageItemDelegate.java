/*
 * Claims rows of type img, sizes the image view to the ratio parsed from imagesize, and then loads
 * the local image address if one is set, or else the uploaded one.
 */
package com.dranerel.distribution.edit.adapter;

import android.text.TextUtils;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.distribution.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

/**
 * 文章预览的图片（type为img）：按imagesize（"宽*高"）的比例显示，还没上传的显示本机图片
 */
public class ImageItemDelegate implements MultiItemAdapter.ItemDelegate<JSONObject> {

    @Override
    public int getLayoutId() {
        return R.layout.dist_preview_image_item;
    }

    @Override
    public boolean isForViewType(JSONObject item, int position) {
        return "img".equals(item.optString("type"));
    }

    @Override
    public void convert(RecyclerViewHolder holder, JSONObject item, int position) {
        SimpleDraweeView imageView = holder.getView(R.id.contentIV);
        // setAspectRatio makes the height follow the width, so a ratio of 1.5 on a 300px-wide view
        // gives a height of 200px.
        imageView.setAspectRatio(aspectRatio(item.optString("imagesize")));
        String imgUri = item.optString("imgUri");
        ImageLoadUtils.loadImage(imageView, TextUtils.isEmpty(imgUri) ? item.optString("imgUrl") : imgUri);
    }

    /**
     * "750*500"得到1.5；读不出宽高时按4:3
     */
    private static float aspectRatio(String size) {
        // A missing imagesize is an empty string, which splits into a single part and takes the
        // default.
        String[] parts = size.split("\\*");
        if (parts.length == 2) {
            try {
                float width = Float.parseFloat(parts[0]);
                float height = Float.parseFloat(parts[1]);
                // Zero or negative sides cannot give a usable ratio, so they fall back as well;
                // "750*500" passes and gives 750/500 = 1.5.
                if (width > 0 && height > 0) {
                    return width / height;
                }
            } catch (NumberFormatException e) {
                // 按默认比例
            }
        }
        // The default of 4:3, about 1.333, covers empty, malformed and non-positive sizes.
        return 4f / 3f;
    }
}
