// Stand-in for the video player library's VideoPlayerTrackView: only what this app calls.
package com.video.player.lib.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.video.player.lib.controller.DefaultCoverController;
import com.video.player.lib.manager.VideoPlayerManager;

/**
 * A video view: a texture to play on, under a cover. Tapping the cover plays the data source
 * through VideoPlayerManager; the cover comes back when playback stops.
 */
public class VideoPlayerTrackView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private final DefaultCoverController coverController;
    private Surface surface;
    private String dataSource;

    public VideoPlayerTrackView(Context context) {
        this(context, null);
    }

    public VideoPlayerTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverController = new DefaultCoverController(context);
        coverController.setOnClickListener(v -> startPlayVideo());
        addView(coverController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(String url, String title) {
        dataSource = url;
        coverController.setContentDescription(title);
    }

    public String getDataSource() {
        return dataSource;
    }

    public DefaultCoverController getCoverController() {
        return coverController;
    }

    public void startPlayVideo() {
        if (dataSource != null && dataSource.length() > 0) VideoPlayerManager.getInstance().start(this);
    }

    /** The surface frames go to, or null until the texture is ready. */
    public Surface getSurface() {
        return surface;
    }

    /** Called by the manager: hides the cover while playing and shows it again when stopped. */
    public void onPlayStateChanged(boolean playing) {
        coverController.setVisibility(playing ? GONE : VISIBLE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        VideoPlayerManager.getInstance().onSurfaceReady(this);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        VideoPlayerManager.getInstance().onSurfaceGone(this);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VideoPlayerManager.getInstance().stop(this);
    }
}
