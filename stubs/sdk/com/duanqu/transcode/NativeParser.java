/*
 * Stand-in for com.duanqu.transcode.NativeParser, the native media parser of the Aliyun short-video
 * SDK (not served): reads a video's properties with Android's MediaMetadataRetriever.
 */
package com.duanqu.transcode;

import android.media.MediaMetadataRetriever;

public class NativeParser {
    public static final int VIDEO_WIDTH = MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
    public static final int VIDEO_HEIGHT = MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;

    private MediaMetadataRetriever retriever;

    /** 0 when the file could be opened. */
    public int init(String path) {
        release();
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The property as text; "0" when it is unknown. */
    public String getValue(int key) {
        String value = null;
        try {
            value = retriever == null ? null : retriever.extractMetadata(key);
        } catch (RuntimeException ignored) {
            // Treated as unknown.
        }
        return value == null ? "0" : value;
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }

    public void dispose() {
        release();
    }
}
