/*
 * Stand-in for com.aliyun.svideo.player.PlayerCallback of the Aliyun short-video demo modules (not
 * served): what the preview player reports.
 */
package com.aliyun.svideo.player;

public interface PlayerCallback {
    void onError(int errorCode);

    void onPlayComplete();

    void onDataSize(int width, int height);
}
