/*
 * Stand-in for io.microshow.rxffmpeg.RxFFmpegSubscriber of RxFFmpeg (not served): receives the
 * progress and end of an FFmpeg command run. The app only keeps and disposes such subscribers.
 */
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    /** No command runs here for a subscriber, so there is nothing to stop. */
    public void dispose() {
    }
}
