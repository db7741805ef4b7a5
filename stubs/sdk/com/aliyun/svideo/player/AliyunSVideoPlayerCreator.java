/*
 * Stand-in for com.aliyun.svideo.player.AliyunSVideoPlayerCreator of the Aliyun short-video demo
 * modules (not served). The player device is not rebuilt: it reads the source's frame size with
 * Android's MediaMetadataRetriever and reports it (or an error) on the main thread; seek only keeps
 * the position, and nothing is drawn.
 */
package com.aliyun.svideo.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class AliyunSVideoPlayerCreator {
    public static AliyunISVideoPlayer createPlayer() {
        return new AliyunISVideoPlayer() {
            private final Handler main = new Handler(Looper.getMainLooper());
            private PlayerCallback callback;
            private String source;
            private long position;

            @Override
            public void init(Context context) {
            }

            @Override
            public void setPlayerCallback(PlayerCallback callback) {
                this.callback = callback;
            }

            @Override
            public void setDisplay(Surface surface) {
            }

            @Override
            public void setDisplaySize(int width, int height) {
            }

            @Override
            public void setSource(String path) {
                source = path;
                int width = 0;
                int height = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (RuntimeException ignored) {
                    // Reported as an error below.
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final int w = width;
                final int h = height;
                main.post(() -> {
                    if (callback == null) return;
                    if (w > 0 && h > 0) callback.onDataSize(w, h);
                    else callback.onError(-1);
                });
            }

            @Override
            public void seek(long time) {
                position = time;
            }

            @Override
            public void stop() {
                position = 0;
            }

            @Override
            public void release() {
                callback = null;
                source = null;
            }
        };
    }
}
