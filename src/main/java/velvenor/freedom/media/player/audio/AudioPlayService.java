/*
 * Plays one audio path at a time through a MediaPlayer that it creates per path and releases on
 * stop, completion or error. The state moves from Idle to Waiting while the player prepares, to
 * Playing once started, between Playing and Pause, and back to Idle on release. While Playing, a
 * task on the main looper reports the position every 200 ms.
 */
package velvenor.freedom.media.player.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/** {@link PlayServiceImpl} on Android's MediaPlayer; the callback is told on the main thread. */
public class AudioPlayService implements PlayServiceImpl {

    private static final int PROGRESS_INTERVAL_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private MediaPlayer player;
    private String path;
    private PlayState state = PlayState.Idle;

    /**
     * Reschedules itself only while Playing with a player, so pausing or releasing ends the loop.
     * The position is sent in seconds; for example, 1500 ms is sent as 1.5.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state == PlayState.Playing && player != null) {
                if (callback != null) {
                    callback.playingProgress(player.getCurrentPosition() / 1000.0);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public AudioPlayService(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public PlayState getPlayState() {
        return state;
    }

    @Override
    public void play(String path) {
        seekTo(path, 0);
    }

    @Override
    public void seekTo(String path, int msec) {
        // Reuses the player only for the same path once it is past Waiting. A call for another
        // path, or one made during preparation, releases the old player and starts over.
        if (player != null && path.equals(this.path) && state != PlayState.Waiting) {
            player.seekTo(msec);
            if (state != PlayState.Playing) {
                start();
            }
            return;
        }
        release();
        this.path = path;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        // The wanted position is applied only once the player is prepared; 0 means play from the
        // beginning.
        player.setOnPreparedListener(mp -> {
            if (msec > 0) {
                mp.seekTo(msec);
            }
            start();
        });
        player.setOnCompletionListener(mp -> finish(true));
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            if (callback != null) {
                callback.playError("MediaPlayer error " + what + "/" + extra + ": " + path);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        state = PlayState.Waiting;
        if (callback != null) {
            callback.playLoading();
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            if (callback != null) {
                callback.playError(e.getMessage());
            }
        }
    }

    private void start() {
        player.start();
        state = PlayState.Playing;
        if (callback != null) {
            callback.playStart();
        }
        // Removing any pending task first keeps a single progress loop when start runs while one
        // is already scheduled.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public void pause() {
        if (state == PlayState.Playing) {
            player.pause();
            state = PlayState.Pause;
            handler.removeCallbacks(progressTask);
            if (callback != null) {
                // Unlike the progress callback, this passes the pause position in milliseconds.
                callback.playPause(player.getCurrentPosition());
            }
        }
    }

    @Override
    public boolean resume() {
        if (state != PlayState.Pause) {
            return false;
        }
        start();
        return true;
    }

    @Override
    public void stop() {
        if (state != PlayState.Idle) {
            finish(false);
        }
    }

    /**
     * finished is true when the track played to its end and false when stop ended it.
     */
    private void finish(boolean finished) {
        release();
        if (callback != null) {
            callback.playCompleted(finished);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        state = PlayState.Idle;
    }
}
