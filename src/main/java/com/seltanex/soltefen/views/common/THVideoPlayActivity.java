/*
 * Video player screen. Static play overloads put the URL, start position, preview image and
 * full-screen flag into an Intent, and may store a listener for that URL in a static map of soft
 * references. On create the activity reads those extras and closes with a toast if the URL is
 * empty. Otherwise it builds the controller and preview thumbnail, forwards start, completion and
 * error states to the stored listener, and starts playback with a cookie header. onResume, onPause
 * and onDestroy resume, pause and release the player; a back press the player does not consume
 * posts a VideoFinishActivityEvent.
 */
package com.seltanex.soltefen.views.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dueeeke.videoplayer.player.VideoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.S3ViewerEncryptHelper;
import com.seltanex.soltefen.models.event.VideoFinishActivityEvent;
import com.soltefen.th_video_new.controller.SolteFenVideoController;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class THVideoPlayActivity extends BaseActivityV2 {
  /**
   * Shared by all instances and keyed by URL, so a later play call with the same URL replaces the
   * earlier listener; no code here removes entries, and only their referents may be cleared by the
   * garbage collector.
   */
  private static final HashMap<String, SoftReference<VideoPlayerListener>> sPlayerListenerCache = new HashMap<>();

  private String url;
  private String previewImage;
  /**
   * Start offset from the POSITION extra, 0 when absent.
   */
  private long initPositioin;
  private boolean isFullScreen;

  private CacheVideoView mVideoView;

  @Override
  protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    url = getIntent().getStringExtra("URL");
    initPositioin = getIntent().getLongExtra("POSITION", 0);
    previewImage = getIntent().getStringExtra("previewImage");
    isFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
  }

  @Override
  protected void initActivityBaseView() {
    setNavBarColorRes(R.color.black);
  }

  @Override
  protected void loadDataOnCreate() {
    // When the URL is null or empty the player is never created and mVideoView stays null, which
    // is why the lifecycle methods check it.
    if (TextUtils.isEmpty(url)) {
      Toast.makeText(this, R.string.error_no_input_data, Toast.LENGTH_SHORT).show();
      finish();
    } else {
      initVideoPlayer();
    }
  }

  private void initVideoPlayer() {
    mVideoView = findViewById(R.id.video_view);
    if (isFullScreen) {
      mVideoView.startFullScreen();
    }
    SolteFenVideoController controller = new SolteFenVideoController(this);
    // The controller creates the default controls and hands back the thumbnail view that the
    // preview image is loaded into.
    ImageView thumb = controller.addDefaultControlComponent();
    // Without a preview image the thumbnail is left as the controller set it up.
    if (!TextUtils.isEmpty(previewImage)) {
      ImageLoaderHelper.getInstance().showByThumbCenterInside("", previewImage, thumb, null);
    }

    controller.setEnableOrientation(true);

    mVideoView.setVideoController(controller);
    mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
      @Override
      public void onPlayerStateChanged(int playerState) {

      }

      @Override
      public void onPlayStateChanged(int playState) {
        // Only the listener registered for this URL is notified.
        SoftReference<VideoPlayerListener> playerListener = sPlayerListenerCache.get(url);
        // No entry means no listener was ever passed to play for this URL.
        if (playerListener != null) {
          VideoPlayerListener listener = playerListener.get();
          // The soft reference may already have been cleared
          if (listener == null) {
            return;
          }
          // 3: playing, 5: playback completed, -1: error
          if (playState == VideoView.STATE_PLAYING) {
            listener.onPlayStart();
          } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            listener.onPlayEnd();
          } else if (playState == VideoView.STATE_ERROR) {
            // Errors are reported with an empty message, so listeners cannot rely on its text.
            listener.onPlayerError("");
          }
        }
      }
    });

    // The URL and the cookie header from S3ViewerEncryptHelper are handed to the player together.
    mVideoView.setUrl(url, S3ViewerEncryptHelper.getInstance().getCookieHeader());
    // Only a positive offset seeks; with the default 0 playback starts from the beginning.
    if (initPositioin > 0) {
      mVideoView.skipPositionWhenPlay((int) initPositioin);
    }
    mVideoView.start();

  }

  @Override
  public void onResume() {
    super.onResume();
    if (mVideoView != null) {
      mVideoView.resume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mVideoView != null) {
      mVideoView.pause();
    }
  }

  @Override
  protected void onDestroy() {
    if (mVideoView != null) {
      // The player is released before super.onDestroy so its resources are freed while the
      // activity still exists.
      mVideoView.release();
    }
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // The player gets the back press first; only if it does not consume it is the event posted and
    // the activity closed.
    if (mVideoView == null || !mVideoView.onBackPressed()) {
      EventBus.getDefault().post(new VideoFinishActivityEvent());
      super.onBackPressed();
    }
  }

  public static void play(Context context, String url) {
    play(context, url, null);
  }

  public static void play(Context context, String url, VideoPlayerListener listener) {
    play(context, url, 0, listener);
  }

  public static void play(Context context, String url, long position, VideoPlayerListener listener) {
    play(context, url, "", position, false, listener);
  }

  public static void play(Context context, String url, String previewImage, VideoPlayerListener listener) {
    play(context, url, previewImage, 0, false, listener);
  }

  public static void play(Context context, String url, String previewImage, boolean isFilScreen, VideoPlayerListener listener) {
    play(context, url, previewImage, 0, isFilScreen, listener);
  }

  /**
   * Every overload ends here with defaults: preview image "", position 0, full screen false,
   * listener null. For example play(ctx, url) sends POSITION 0 and isFullScreen false and
   * registers nothing.
   */
  public static void play(Context context, String url, String previewImage, long initPosition, boolean isFilScreen, VideoPlayerListener listener) {
    Intent intent = new Intent(context, THVideoPlayActivity.class);
    intent.putExtra("URL", url);
    intent.putExtra("POSITION", initPosition);
    intent.putExtra("previewImage", previewImage);
    intent.putExtra("isFullScreen", isFilScreen);
    // A null listener leaves any earlier entry for the same URL in place, so an older listener can
    // still be notified.
    if (listener != null) {
      sPlayerListenerCache.put(url, new SoftReference<>(listener));
    }

    context.startActivity(intent);
  }

  @Override
  public int onCreateBase() {
    return R.layout.activity_th_video_play;
  }

  /**
   * Callbacks run on play state changes of the video opened with the same URL.
   */
  public interface VideoPlayerListener {
    /**
     * Called with an empty string when the player reports STATE_ERROR.
     */
    void onPlayerError(String msg);
    void onPlayStart();
    void onPlayEnd();
  }
}
