/*
 * Adapts the Fresco image pipeline to the gallery library's ImageLoader interface by giving each
 * GalleryImageView its own DraweeHolder. displayImage builds a hierarchy with placeholder, failure
 * image and progress bar, and loads the path as a resized file URI. It also hooks the view's
 * attach, detach and draw callbacks to that holder. Holders are kept in a map keyed weakly by
 * view, and the constructor initializes Fresco, which has to happen before any display call.
 */
package com.dranerel.commonbusinesslib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;
import com.dranerel.commonbusinesslib.R;

import java.util.Map;
import java.util.WeakHashMap;

public class FrescoImageLoader implements ImageLoader {

    /**
     * Weak keys let a view be garbage collected while its holder is still mapped, and its entry
     * then disappears.
     */
    private final Map<GalleryImageView, DraweeHolder> holders = new WeakHashMap<>();

    public FrescoImageLoader(Context context) {
        Fresco.initialize(context);
    }

    @Override
    public void clearMemoryCache() {

    }

    @Override
    public void displayImage(Activity activity, Context context, String path, final GalleryImageView imageView, int width, int height) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources()).setFadeDuration(300);
        final DraweeHolder holder = DraweeHolder.create(builder.setPlaceholderImage(R.drawable.gallery_pick_photo)
                .setFailureImage(R.drawable.gallery_pick_photo).setProgressBarImage(new ProgressBarDrawable()).build(), context);
        // Replaces the view's holder. If the old holder was attached, it is detached and the new
        // one attached at once, so the new holder does not wait for the view's next attach
        // callback.
        DraweeHolder previous = holders.put(imageView, holder);
        if (previous != null && previous.isAttached()) {
            previous.onDetach();
            holder.onAttach();
        }
        imageView.setOnImageViewListener(new GalleryImageView.OnImageViewListener() {
            @Override
            public boolean verifyDrawable(Drawable drawable) {
                // The view accepts a drawable as its own only when it is this holder's top-level
                // drawable.
                return drawable == ((GenericDraweeHierarchy) holder.getHierarchy()).getTopLevelDrawable();
            }

            @Override
            public void onDraw(Canvas canvas) {
                // Each draw copies the holder's current top-level drawable into the view, falling
                // back to the placeholder resource when the hierarchy has none.
                Drawable result = ((GenericDraweeHierarchy) holder.getHierarchy()).getTopLevelDrawable();
                if (result == null) {
                    imageView.setImageResource(R.drawable.gallery_pick_photo);
                } else {
                    imageView.setImageDrawable(result);
                }
            }

            @Override
            public void onAttach() {
                holder.onAttach();
            }

            @Override
            public void onDetach() {
                holder.onDetach();
            }
        });
        // The path is wrapped as a file URI, so it must be a local file path. ResizeOptions asks
        // the pipeline to decode near width by height instead of at full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(new Uri.Builder().scheme("file").path(path).build())
                .setResizeOptions(new ResizeOptions(width, height)).build();
        // The new controller drives loading, and passing the holder's current controller lets the
        // builder reuse it where possible.
        holder.setController(Fresco.newDraweeControllerBuilder().setOldController(holder.getController()).setImageRequest(request).build());

    }
}
