// Stand-in for GalleryPick's GalleryImageView: only what this app calls.
package com.yancy.gallerypick.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that lets an image loader hook its drawing, drawable checks and attachment. */
public class GalleryImageView extends ImageView {
    public interface OnImageViewListener {
        void onDraw(Canvas canvas);

        boolean verifyDrawable(Drawable drawable);

        void onAttach();

        void onDetach();
    }

    private OnImageViewListener listener;

    public GalleryImageView(Context context) {
        super(context);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageViewListener(OnImageViewListener listener) {
        this.listener = listener;
        if (listener != null && isAttachedToWindow()) listener.onAttach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The listener may swap the drawable first, so the frame shows the newest image.
        if (listener != null) listener.onDraw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        return (listener != null && listener.verifyDrawable(dr)) || super.verifyDrawable(dr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) listener.onDetach();
    }
}
