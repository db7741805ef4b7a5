/*
 * Stand-in for io.microshow.rxffmpeg.RxFFmpegSubscriber of RxFFmpeg (not served): receives the
 * progress and end of an FFmpeg command run. The app only keeps and disposes such subscribers.
 */
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    private volatile boolean disposed;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
