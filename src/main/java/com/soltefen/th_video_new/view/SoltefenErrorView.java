/*
 * Puts a black cover with a retry message over the player whenever the play state is an error, and
 * hides it for any other state. Tapping anywhere on the cover hides it and asks the controller's
 * video view to replay. Without an attached controller, a tap only hides the cover.
 */
package com.soltefen.th_video_new.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.seltanex.soltefen.R;

/**
 * Covers the player when the video fails; a tap tries it again from where it stopped.
 */
public class SoltefenErrorView extends FrameLayout implements IControlComponent {
    private BaseVideoController mController;

    public SoltefenErrorView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        TextView message = new TextView(context);
        message.setText(R.string.video_play_error_retry);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The listener sits on the whole frame rather than the text, so a tap anywhere on the
        // cover retries.
        setOnClickListener(v -> {
            setVisibility(GONE);
            if (mController != null && mController.getVideoView() != null) mController.getVideoView().replay(false);
        });
    }

    @Override
    public void attach(BaseVideoController controller) {
        mController = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Ignores the controls showing or hiding, so the cover stays up until the play state leaves
     * the error.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
