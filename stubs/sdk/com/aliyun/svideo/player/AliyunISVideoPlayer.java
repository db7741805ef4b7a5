/*
 * Stand-in for com.aliyun.svideo.player.AliyunISVideoPlayer of the Aliyun short-video demo modules
 * (not served): a one-file preview player drawing into a Surface.
 */
package com.aliyun.svideo.player;

import android.content.Context;
import android.view.Surface;

public interface AliyunISVideoPlayer {
    void init(Context context);

    void setPlayerCallback(PlayerCallback callback);

    void setDisplay(Surface surface);

    void setDisplaySize(int width, int height);

    void setSource(String path);

    /** Shows the frame at the given time (microseconds). */
    void seek(long time);

    void stop();

    void release();
}
