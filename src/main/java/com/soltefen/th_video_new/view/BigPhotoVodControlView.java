/*
 * Builds one row of playback controls in code and keeps it in step with the player through the
 * IControlComponent calls: attach hands it the controller, onPlayStateChanged swaps the play and
 * pause icons, and setProgress moves the seek bar and times. The row goes either into a
 * caller-supplied ViewGroup or onto a translucent strip inside this view, and only in the second
 * case does onVisibilityChanged show and hide it. A drag on the seek bar sets mTracking, which
 * keeps player progress from moving the thumb until release, when the video seeks to the chosen
 * position.
 */
package com.soltefen.th_video_new.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.seltanex.soltefen.R;

import java.util.Locale;

/**
 * The play bar: play/pause, elapsed time, seek bar, total time and a full-screen switch. It fills
 * the bar it is given, which the screen shows and hides itself; without one it sits at the bottom
 * of the player and shows and hides with the controller.
 */
public class BigPhotoVodControlView extends FrameLayout implements IControlComponent {
    /**
     * Null until attach; each button and seek action checks it first and does nothing without it.
     */
    private BaseVideoController mController;
    private final boolean mOwnBar;
    private final ImageView mPlayBtn;
    private final TextView mCurrentTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;
    /**
     * True from touch-down to release on the seek bar; setProgress and setTotalTime leave the bar
     * and elapsed time alone meanwhile.
     */
    private boolean mTracking;

    public BigPhotoVodControlView(Context context, View bar) {
        super(context);
        // 8 dp in pixels, e.g. 24 px at density 3, used as the row's side padding and around each
        // text.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);

        mPlayBtn = new ImageView(context);
        mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        mPlayBtn.setOnClickListener(v -> togglePlay());
        row.addView(mPlayBtn);
        mCurrentTime = timeText(context, padding);
        row.addView(mCurrentTime);
        mSeekBar = new SeekBar(context);
        // Zero width with weight 1 lets the seek bar take all the space the other children leave.
        row.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTotalTime = timeText(context, padding);
        row.addView(mTotalTime);
        TextView fullScreen = timeText(context, padding);
        fullScreen.setText(R.string.video_full_screen);
        fullScreen.setOnClickListener(v -> {
            if (mController != null) mController.toggleFullScreen();
        });
        row.addView(fullScreen);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the elapsed text here; player progress reaches it through
                // setProgress.
                if (fromUser) mCurrentTime.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                if (mController == null || mController.getVideoView() == null) return;
                // Seeks once on release rather than at every drag step; the bar's max is the
                // duration, so its progress is a position in the same milliseconds.
                mController.getVideoView().seekTo(seekBar.getProgress());
                mController.show();
            }
        });

        // A null bar, or any view that is not a ViewGroup, gives the self-contained bottom strip.
        mOwnBar = !(bar instanceof ViewGroup);
        if (mOwnBar) {
            row.setBackgroundColor(0x80000000);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // Starts hidden; onVisibilityChanged shows it when the controller appears.
            setVisibility(GONE);
        } else {
            ((ViewGroup) bar).addView(row, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setTotalTime(0);
    }

    private static TextView timeText(Context context, int padding) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    /**
     * The length in milliseconds, shown before the player knows it.
     */
    public void setTotalTime(int durationMs) {
        mSeekBar.setMax(durationMs);
        mTotalTime.setText(formatTime(durationMs));
        if (!mTracking) {
            mSeekBar.setProgress(0);
            mCurrentTime.setText(formatTime(0));
        }
    }

    /**
     * m:ss, or h:mm:ss from one hour; e.g. 75000 gives 1:15.
     */
    static String formatTime(int ms) {
        // Negative input shows as 0:00; e.g. 3725000 ms is 3725 s, one hour, giving 1:02:05.
        int seconds = Math.max(ms, 0) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void togglePlay() {
        VideoView videoView = mController != null ? mController.getVideoView() : null;
        if (videoView == null) return;
        int state = videoView.getCurrentPlayState();
        // Completed playback replays; idle, error and any other state start.
        if (state == VideoView.STATE_PLAYING) videoView.pause();
        else if (state == VideoView.STATE_PAUSED) videoView.resume();
        else if (state == VideoView.STATE_PLAYBACK_COMPLETED) videoView.replay(true);
        else videoView.start();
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
        if (mOwnBar) setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayBtn.setImageResource(playState == VideoView.STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Pins the bar to its max so it reads full at the end, whatever the last progress update
        // was.
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            mSeekBar.setProgress(mSeekBar.getMax());
            mCurrentTime.setText(formatTime(mSeekBar.getMax()));
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mTracking) return;
        // A duration of 0 or less keeps the earlier max, e.g. the one from setTotalTime.
        if (duration > 0) {
            mSeekBar.setMax(duration);
            mTotalTime.setText(formatTime(duration));
        }
        mSeekBar.setProgress(position);
        mCurrentTime.setText(formatTime(position));
    }
}
