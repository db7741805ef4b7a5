package com.soltefen.th_video_new.videoview.cache;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;
import com.soltefen.th_video_new.VideoManager;

import java.io.File;
import java.util.Map;

/**
 * The app's video player. A remote video plays from VideoManager's cache once a copy is stored
 * there; until then it plays from the network while a copy is downloaded.
 */
public class CacheVideoView extends VideoView {
    private boolean mCacheEnabled = true;

    public CacheVideoView(Context context) {
        super(context);
    }

    public CacheVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turned off for videos that are already on the phone.
     */
    public void setCacheEnabled(boolean enabled) {
        mCacheEnabled = enabled;
    }

    @Override
    protected String getPlayUrl(String url, Map<String, String> headers) {
        if (!mCacheEnabled || url == null || !url.startsWith("http")) return url;
        File cached = VideoManager.getCachedFile(url, headers);
        return cached != null ? cached.getAbsolutePath() : url;
    }
}
