// Stand-in for the video player library's VideoPlayerManager: only what this app calls.
package com.video.player.lib.manager;

import android.media.MediaPlayer;

import com.video.player.lib.view.VideoPlayerTrackView;

import java.io.IOException;

/** Plays one video at a time with a MediaPlayer and follows the screen's lifecycle. */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();
    private MediaPlayer player;
    private VideoPlayerTrackView current;
    private boolean prepared, paused, resumeOnResume;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Stops whatever plays and starts this view's data source. */
    public void start(final VideoPlayerTrackView view) {
        onDestroy();
        current = view;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(view.getDataSource());
        } catch (IOException | RuntimeException e) {
            onDestroy();
            return;
        }
        if (view.getSurface() != null) mp.setSurface(view.getSurface());
        mp.setOnPreparedListener(p -> {
            if (p != player) return;
            prepared = true;
            if (paused) {
                resumeOnResume = true;
            } else {
                p.start();
                view.onPlayStateChanged(true);
            }
        });
        mp.setOnCompletionListener(p -> view.onPlayStateChanged(false));
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == player) onDestroy();
            return true;
        });
        mp.prepareAsync();
    }

    public void onSurfaceReady(VideoPlayerTrackView view) {
        if (view == current && player != null) player.setSurface(view.getSurface());
    }

    public void onSurfaceGone(VideoPlayerTrackView view) {
        if (view == current && player != null) player.setSurface(null);
    }

    /** Releases the player if it plays for this view. */
    public void stop(VideoPlayerTrackView view) {
        if (view == current) onDestroy();
    }

    public void onPause() {
        paused = true;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            resumeOnResume = true;
        }
    }

    public void onResume() {
        paused = false;
        if (player != null && prepared && resumeOnResume) {
            player.start();
            if (current != null) current.onPlayStateChanged(true);
        }
        resumeOnResume = false;
    }

    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (current != null) current.onPlayStateChanged(false);
        current = null;
        prepared = false;
        resumeOnResume = false;
    }
}
