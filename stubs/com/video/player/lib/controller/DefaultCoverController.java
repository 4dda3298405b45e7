// Stand-in for the video player library's DefaultCoverController: only what this app calls.
package com.video.player.lib.controller;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The cover shown over a player before and after playback: a picture and a play button. */
public class DefaultCoverController extends FrameLayout {
    public final ImageView coverImageView;

    public DefaultCoverController(Context context) {
        super(context);
        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
