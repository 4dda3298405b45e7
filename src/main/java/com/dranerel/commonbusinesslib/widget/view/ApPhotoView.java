/*
 * Shows a zoomable image from a string address: the Fresco pipeline fetches and decodes the image,
 * and the resulting bitmap goes to PhotoView's bitmap setter. Each call starts its own independent
 * fetch, and the only state touched is the bitmap currently set on the view.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import uk.co.senab.photoview.PhotoView;

/**
 * 可双指缩放的大图（PhotoView），图片地址经 Fresco 下载解码后显示。
 */
public class ApPhotoView extends PhotoView {

    public ApPhotoView(Context context) {
        super(context);
    }

    public ApPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载图片地址（网络地址或本地 uri），解码完成后在主线程显示
     */
    public void setImageUri(String url) {
        // The same request path serves network addresses and local uris, because Uri.parse accepts
        // both.
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, getContext());
        // The subscriber runs on the UI-thread executor, so setImageBitmap is called on the main
        // thread without any posting.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Fresco 在回调结束后回收这张位图，所以留一份拷贝
                if (bitmap != null) {
                    setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                }
            }

            // A failed fetch leaves whatever image the view already shows.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
