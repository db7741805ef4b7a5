/*
 * Stand-in for com.dueeeke.videoplayer.player.VideoView of DKVideoPlayer (not served): a FrameLayout
 * that plays one URL through Android's MediaPlayer onto a TextureView, reports its play state and
 * player state (normal or full screen) to its controller and listeners, and moves its player into
 * the activity's decor view for full screen.
 */
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * This stub never reports STATE_BUFFERED, since no buffering events are listened for, while
     * DKVideoPlayer's VideoView passes buffering states on from its player's info events.
     */
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    protected final FrameLayout mPlayerContainer;
    private RenderView mRenderView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private BaseVideoController mController;
    private final List<OnStateChangeListener> mListeners = new ArrayList<>();

    private String mUrl;
    private Map<String, String> mHeaders;
    private int mPlayState = STATE_IDLE;
    private int mPlayerState = PLAYER_NORMAL;
    private int mScaleType = SCREEN_SCALE_DEFAULT;
    private boolean mMute;
    private boolean mStartWhenPrepared;
    private int mStartPosition;
    private int mSkipPosition;
    private int mVideoWidth, mVideoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayerContainer = new FrameLayout(context);
        // Taps anywhere on the player, also in full screen where it leaves this view, reach this
        // view's click listener.
        mPlayerContainer.setOnClickListener(v -> performClick());
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    /**
     * The address handed to MediaPlayer; subclasses may put a cached copy in its place.
     */
    protected String getPlayUrl(String url, Map<String, String> headers) {
        return url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mController != null) mPlayerContainer.removeView(mController);
        mController = controller;
        if (controller != null) {
            if (controller.getParent() != null) ((ViewGroup) controller.getParent()).removeView(controller);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setMediaPlayer(this);
            controller.setPlayerState(mPlayerState);
            controller.setPlayState(mPlayState);
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * Starts from idle or after an error; continues a prepared or paused player.
     */
    public void start() {
        if (mPlayState == STATE_IDLE || mPlayState == STATE_ERROR) {
            startPrepare(mSkipPosition);
            mSkipPosition = 0;
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * The position (ms) the next start from idle plays from.
     */
    public void skipPositionWhenPlay(int position) {
        mSkipPosition = position;
    }

    public void pause() {
        if (mPlayState == STATE_PREPARING) {
            mStartWhenPrepared = false;
        } else if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mPlayState == STATE_PREPARING) {
            mStartWhenPrepared = true;
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * Prepares the URL again, from the start or from the current position.
     */
    public void replay(boolean resetPosition) {
        startPrepare(resetPosition ? 0 : getCurrentPosition());
    }

    /**
     * Frees the player and returns to idle; nothing happens when already idle.
     */
    public void release() {
        if (mPlayState == STATE_IDLE) return;
        releasePlayer();
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView);
            mRenderView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mStartPosition = 0;
        setPlayState(STATE_IDLE);
    }

    private void startPrepare(int position) {
        releasePlayer();
        mStartPosition = position;
        mStartWhenPrepared = true;
        if (mRenderView == null) {
            mRenderView = new RenderView(getContext());
            mPlayerContainer.addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this::onPrepared);
        mMediaPlayer.setOnCompletionListener(mp -> {
            mStartPosition = 0;
            setPlayState(STATE_PLAYBACK_COMPLETED);
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            if (mRenderView != null) mRenderView.requestLayout();
        });
        try {
            String url = getPlayUrl(mUrl, mHeaders);
            if (url.startsWith("/")) mMediaPlayer.setDataSource(url);
            else mMediaPlayer.setDataSource(getContext(), Uri.parse(url), mHeaders);
            if (mSurface != null) mMediaPlayer.setSurface(mSurface);
            applyVolume();
            // No audio focus is requested before playing here, unlike DKVideoPlayer's VideoView,
            // which asks for it by default.
            mMediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        setPlayState(STATE_PREPARED);
        if (mStartPosition > 0) mp.seekTo(mStartPosition);
        if (mStartWhenPrepared) {
            mp.start();
            setPlayState(STATE_PLAYING);
        } else {
            setPlayState(STATE_PAUSED);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPlayerContainer.setKeepScreenOn(false);
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && (mPlayState == STATE_PREPARED || mPlayState == STATE_PLAYING || mPlayState == STATE_PAUSED);
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (isInPlaybackState()) mMediaPlayer.seekTo(position);
    }

    public int getCurrentPlayState() {
        return mPlayState;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) mMediaPlayer.setVolume(mMute ? 0f : 1f, mMute ? 0f : 1f);
    }

    public void setScreenScaleType(int scaleType) {
        mScaleType = scaleType;
        if (mRenderView != null) mRenderView.requestLayout();
    }

    public void setPlayerBackgroundColor(int color) {
        mPlayerContainer.setBackgroundColor(color);
    }

    public boolean isFullScreen() {
        return mPlayerState == PLAYER_FULL_SCREEN;
    }

    public void startFullScreen() {
        Activity activity = BaseVideoController.scanForActivity(getContext());
        if (isFullScreen() || activity == null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        removeView(mPlayerContainer);
        decor.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = BaseVideoController.scanForActivity(getContext());
        if (!isFullScreen() || activity == null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    /**
     * True when the controller used the back press, e.g. to leave full screen.
     */
    public boolean onBackPressed() {
        return mController != null && mController.onBackPressed();
    }

    private void setPlayState(int playState) {
        mPlayState = playState;
        mPlayerContainer.setKeepScreenOn(playState == STATE_PLAYING);
        if (mController != null) mController.setPlayState(playState);
        for (OnStateChangeListener l : new ArrayList<>(mListeners)) l.onPlayStateChanged(playState);
    }

    private void setPlayerState(int playerState) {
        mPlayerState = playerState;
        if (mController != null) mController.setPlayerState(playerState);
        for (OnStateChangeListener l : new ArrayList<>(mListeners)) l.onPlayerStateChanged(playerState);
    }

    /**
     * The picture: fitted inside the player keeping the video's aspect, or filling and cropping it
     * for SCREEN_SCALE_CENTER_CROP.
     */
    private class RenderView extends TextureView implements TextureView.SurfaceTextureListener {
        RenderView(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
                boolean wider = mVideoWidth * height > width * mVideoHeight;
                // Only SCREEN_SCALE_CENTER_CROP crops here, and every other scale type is fitted
                // like SCREEN_SCALE_DEFAULT, whereas DKVideoPlayer also offers 16:9, 4:3,
                // stretched and original-size scales.
                if (wider == (mScaleType == SCREEN_SCALE_CENTER_CROP)) width = height * mVideoWidth / mVideoHeight;
                else height = width * mVideoHeight / mVideoWidth;
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            mSurface = new Surface(texture);
            if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
            if (mSurface != null) mSurface.release();
            mSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }
}
