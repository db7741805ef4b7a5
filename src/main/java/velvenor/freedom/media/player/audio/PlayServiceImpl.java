package velvenor.freedom.media.player.audio;

/**
 * A player of one voice clip at a time, telling its Callback what happens. The state is Idle
 * until play, Waiting while the clip loads, then Playing or Pause, and Idle again when it ends or
 * is stopped.
 */
public interface PlayServiceImpl {

    enum PlayState {
        Idle, Waiting, Playing, Pause
    }

    interface Callback {
        void playStart();

        void playLoading();

        /** The position reached, in seconds; told several times a second while playing. */
        void playingProgress(double currentPosition);

        /** Paused at the position given in milliseconds. */
        void playPause(int position);

        /** The clip ended by itself (true) or was stopped (false). */
        void playCompleted(boolean finished);

        void playError(String message);
    }

    PlayState getPlayState();

    /** Plays the file or URL from its start. */
    void play(String path);

    void pause();

    /** Goes on after a pause; false when there is nothing paused to go on with. */
    boolean resume();

    void stop();

    /** Plays the clip from the position in milliseconds, loading it first when it is not the one loaded. */
    void seekTo(String path, int msec);

    void setCallback(Callback callback);
}
