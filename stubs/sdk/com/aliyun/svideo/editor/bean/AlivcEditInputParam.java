/*
 * Stand-in for com.aliyun.svideo.editor.bean.AlivcEditInputParam of the Aliyun short-video demo
 * modules (not served): the media and frame shape an edit starts from, and the output settings
 * derived from them. The ratio is either an editor ratio mode (0 3:4, 1 1:1, 2 9:16, 3 as the first
 * video, 8 4:3, 9 16:9) or one of the app's camera codes (34, 43, 169, 916); the resolution mode
 * picks the short side (0 360, 1 480, 2 540, 3 720).
 */
package com.aliyun.svideo.editor.bean;

import android.media.MediaMetadataRetriever;

import com.aliyun.svideo.media.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

import java.util.ArrayList;

public class AlivcEditInputParam {
    private int ratio = 3;
    private int resolutionMode = 3;
    private VideoDisplayMode scaleMode = VideoDisplayMode.SCALE;
    private ArrayList<MediaInfo> mediaInfos = new ArrayList<>();

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public ArrayList<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    public void setMediaInfos(ArrayList<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    /** Width over height of the output for the current ratio. */
    float aspect() {
        switch (ratio) {
            case 0:
            case 34:
                return 3f / 4;
            case 1:
                return 1f;
            case 2:
            case 916:
                return 9f / 16;
            case 8:
            case 43:
                return 4f / 3;
            case 9:
            case 169:
                return 16f / 9;
            default:
                return firstVideoAspect();
        }
    }

    private float firstVideoAspect() {
        for (MediaInfo info : mediaInfos) {
            if (info.filePath == null || info.mimeType == null || !info.mimeType.startsWith("video")) continue;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(info.filePath);
                String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (w != null && h != null && Float.parseFloat(h) > 0) {
                    float a = Float.parseFloat(w) / Float.parseFloat(h);
                    return "90".equals(r) || "270".equals(r) ? 1 / a : a;
                }
            } catch (RuntimeException ignored) {
                // Falls back to portrait below.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return 9f / 16;
    }

    public AliyunVideoParam generateVideoParam() {
        int shortSide;
        switch (resolutionMode) {
            case 0:
                shortSide = 360;
                break;
            case 1:
                shortSide = 480;
                break;
            case 2:
                shortSide = 540;
                break;
            default:
                shortSide = 720;
        }
        float aspect = aspect();
        int width = aspect >= 1 ? Math.round(shortSide * aspect) : shortSide;
        int height = aspect >= 1 ? shortSide : Math.round(shortSide / aspect);
        return new AliyunVideoParam.Builder()
                .outputWidth(width / 2 * 2)
                .outputHeight(height / 2 * 2)
                .scaleMode(scaleMode)
                .videoQuality(VideoQuality.HD)
                .frameRate(30)
                .build();
    }

    public static class Builder {
        private final AlivcEditInputParam param = new AlivcEditInputParam();

        public Builder setRatio(int ratio) {
            param.ratio = ratio;
            return this;
        }

        public Builder setScaleMode(VideoDisplayMode mode) {
            param.scaleMode = mode;
            return this;
        }

        public AlivcEditInputParam build() {
            return param;
        }
    }
}
