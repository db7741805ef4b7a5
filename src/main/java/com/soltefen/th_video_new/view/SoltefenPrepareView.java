/*
 * Shows the layer that comes before playback, driven by the play state alone. Idle shows the
 * thumbnail with a start button, preparing or prepared swaps the button for a spinner over the
 * same thumbnail, and any other state hides the whole layer. The children stack in the order they
 * are added, so the button and spinner sit centred above the full-size thumbnail, and
 * onPlayStateChanged keeps only one of the two visible.
 */
package com.soltefen.th_video_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * What covers the player before the video plays: the thumbnail with a start button, and a spinner
 * while the video loads.
 */
public class SoltefenPrepareView extends FrameLayout implements IControlComponent {
    private BaseVideoController mController;
    private final ImageView mThumb;
    private final ImageView mStartPlay;
    private final ProgressBar mLoading;

    public SoltefenPrepareView(Context context) {
        this(context, null);
    }

    public SoltefenPrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumb = new ImageView(context);
        mThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStartPlay = new ImageView(context);
        mStartPlay.setImageResource(android.R.drawable.ic_media_play);
        mStartPlay.setOnClickListener(v -> {
            // The start button needs an attached controller that has a video view; otherwise a tap
            // does nothing.
            if (mController != null && mController.getVideoView() != null) mController.getVideoView().start();
        });
        addView(mStartPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Callers load the cover picture into this view; the layer itself never sets an image on it.
     */
    public ImageView getThumb() {
        return mThumb;
    }

    @Override
    public void attach(BaseVideoController controller) {
        mController = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_IDLE) {
            setVisibility(VISIBLE);
            mStartPlay.setVisibility(VISIBLE);
            mLoading.setVisibility(GONE);
        } else if (playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_PREPARED) {
            setVisibility(VISIBLE);
            mStartPlay.setVisibility(GONE);
            mLoading.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
