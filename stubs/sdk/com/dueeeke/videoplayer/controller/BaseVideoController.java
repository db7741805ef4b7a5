/*
 * Stand-in for com.dueeeke.videoplayer.controller.BaseVideoController of DKVideoPlayer (not served):
 * the layer over the player that holds the control components, passes them the player's states and
 * progress, shows and hides them, and turns full screen on and off by button, back key or rotation.
 */
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseVideoController extends FrameLayout {
    private static final int HIDE_DELAY_MS = 4000;
    private static final int PROGRESS_INTERVAL_MS = 500;

    protected VideoView mVideoView;
    private final Set<IControlComponent> mComponents = new LinkedHashSet<>();
    private boolean mShowing;
    private boolean mEnableOrientation;
    private boolean mFullScreenByOrientation;
    private OrientationEventListener mOrientationListener;

    private final Runnable mFadeOut = this::hide;
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mVideoView == null || !mVideoView.isPlaying()) return;
            for (IControlComponent c : new ArrayList<>(mComponents)) c.setProgress(mVideoView.getDuration(), mVideoView.getCurrentPosition());
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by VideoView.setVideoController.
     */
    public void setMediaPlayer(VideoView videoView) {
        mVideoView = videoView;
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent c : components) addControlComponent(c, false);
    }

    /**
     * A private component keeps its view where it is (e.g. in a layout) and only follows the states.
     * Adding a component twice changes nothing.
     */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        if (!mComponents.add(component)) return;
        // The component receives the controller itself. In DKVideoPlayer 3.x, attach receives a
        // ControlWrapper that wraps the player and the controller.
        component.attach(this);
        View view = component.getView();
        if (!isPrivate && view != null && view.getParent() == null) addView(view);
        if (mVideoView != null) {
            component.onPlayerStateChanged(mVideoView.isFullScreen() ? VideoView.PLAYER_FULL_SCREEN : VideoView.PLAYER_NORMAL);
            component.onPlayStateChanged(mVideoView.getCurrentPlayState());
        }
    }

    /**
     * Shows the components; while playing they hide again after a few seconds.
     */
    public void show() {
        if (!mShowing) {
            mShowing = true;
            for (IControlComponent c : new ArrayList<>(mComponents)) c.onVisibilityChanged(true);
        }
        removeCallbacks(mFadeOut);
        if (mVideoView != null && mVideoView.isPlaying()) postDelayed(mFadeOut, HIDE_DELAY_MS);
    }

    public void hide() {
        removeCallbacks(mFadeOut);
        if (mShowing) {
            mShowing = false;
            for (IControlComponent c : new ArrayList<>(mComponents)) c.onVisibilityChanged(false);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Called by the player on each play state.
     */
    public void setPlayState(int playState) {
        for (IControlComponent c : new ArrayList<>(mComponents)) c.onPlayStateChanged(playState);
        removeCallbacks(mProgress);
        // This stub starts the progress updates on its own whenever playback starts. In
        // DKVideoPlayer 3.x, the controller sends progress only after a component calls
        // startProgress, as its VodControlView does on the playing state.
        if (playState == VideoView.STATE_PLAYING) {
            post(mProgress);
            if (mShowing) show();
        } else if (playState == VideoView.STATE_PAUSED || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            show();
        } else if (playState == VideoView.STATE_IDLE) {
            hide();
        }
    }

    /**
     * Called by the player when it enters or leaves full screen.
     */
    public void setPlayerState(int playerState) {
        if (playerState == VideoView.PLAYER_NORMAL) mFullScreenByOrientation = false;
        for (IControlComponent c : new ArrayList<>(mComponents)) c.onPlayerStateChanged(playerState);
    }

    /**
     * When enabled, turning the phone to landscape while playing enters full screen, and turning it
     * back leaves it.
     */
    public void setEnableOrientation(boolean enable) {
        mEnableOrientation = enable;
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int angle) {
                    followOrientation(angle);
                }
            };
        }
        if (enable && isAttachedToWindow()) mOrientationListener.enable();
        else mOrientationListener.disable();
    }

    private void followOrientation(int angle) {
        Activity activity = scanForActivity(getContext());
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN || mVideoView == null || activity == null) return;
        boolean landscape = (angle > 60 && angle < 120) || (angle > 240 && angle < 300);
        boolean portrait = angle < 20 || angle > 340;
        if (landscape && !mVideoView.isFullScreen() && mVideoView.isPlaying()) {
            activity.setRequestedOrientation(angle < 180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mVideoView.startFullScreen();
            mFullScreenByOrientation = true;
        } else if (portrait && mVideoView.isFullScreen() && mFullScreenByOrientation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVideoView.stopFullScreen();
        }
    }

    public void toggleFullScreen() {
        Activity activity = scanForActivity(getContext());
        if (mVideoView == null || activity == null) return;
        if (mVideoView.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVideoView.stopFullScreen();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mVideoView.startFullScreen();
        }
    }

    /**
     * Back leaves full screen; otherwise it is not used here.
     */
    public boolean onBackPressed() {
        if (mVideoView != null && mVideoView.isFullScreen()) {
            toggleFullScreen();
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableOrientation) mOrientationListener.enable();
        if (mVideoView != null && mVideoView.isPlaying()) post(mProgress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOrientationListener != null) mOrientationListener.disable();
        removeCallbacks(mProgress);
    }

    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
