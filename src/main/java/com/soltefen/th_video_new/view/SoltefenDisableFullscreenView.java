/*
 * Overlays a button that leaves full screen through the attached controller's toggle. Its
 * visibility depends on two inputs that the controller reports separately: whether the controls
 * are showing and whether the player is in full screen. Each callback recomputes visibility from
 * both, keeping the last full-screen state in a field.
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
 * The way out of full screen: a button at the top that shows with the other controls while the
 * player is in full screen.
 */
public class SoltefenDisableFullscreenView extends FrameLayout implements IControlComponent {
    private BaseVideoController mController;
    /**
     * This is the last full-screen state from onPlayerStateChanged. onVisibilityChanged needs it
     * because that callback only learns whether the controls are showing.
     */
    private boolean mFullScreen;

    public SoltefenDisableFullscreenView(Context context) {
        super(context);
        setVisibility(GONE);
        // Converts 12 dp to pixels; at density 2 this gives 24 px of padding on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView exit = new TextView(context);
        exit.setText(R.string.video_exit_full_screen);
        exit.setTextColor(Color.WHITE);
        exit.setBackgroundColor(0x80000000);
        exit.setPadding(padding, padding, padding, padding);
        exit.setOnClickListener(v -> {
            if (mController != null) mController.toggleFullScreen();
        });
        addView(exit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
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
        setVisibility(isVisible && mFullScreen ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mFullScreen = playerState == VideoView.PLAYER_FULL_SCREEN;
        // Also checks isShowing, so entering full screen while the controls are already up shows
        // the button at once, and leaving full screen hides it whatever the controls do.
        setVisibility(mFullScreen && mController != null && mController.isShowing() ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
