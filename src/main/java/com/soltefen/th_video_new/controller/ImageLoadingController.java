package com.soltefen.th_video_new.controller;

import android.content.Context;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Controller of the muted previews in the timeline: an image (the caller loads the video's first
 * frame into it) covers the player until the video plays.
 */
public class ImageLoadingController extends BaseVideoController {
    private final ImageView mLoadingImageView;

    public ImageLoadingController(Context context, VideoView videoView) {
        super(context);
        mVideoView = videoView;
        mLoadingImageView = new ImageView(context);
        mLoadingImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mLoadingImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getLoadingImageView() {
        return mLoadingImageView;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        boolean showsVideo = playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED
                || playState == VideoView.STATE_BUFFERED;
        mLoadingImageView.setVisibility(showsVideo ? GONE : VISIBLE);
    }
}
