/*
 * Callable that pulls one frame from a video URL with MediaMetadataRetriever. Exceptions from
 * setDataSource propagate to whoever runs call().
 */
package media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 取网络视频的一帧作封面，在后台线程上调用（Observable.fromCallable）。
 */
public class VideoCoverSource implements Callable<Bitmap> {

    private final String videoUrl;

    public VideoCoverSource(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public Bitmap call() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            return retriever.getFrameAtTime();
        } finally {
            // Released in finally so the native retriever is freed whether the frame was read or
            // setDataSource threw.
            retriever.release();
        }
    }
}
