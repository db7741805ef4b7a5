/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.effect.EffectPicture of the Aliyun short-video
 * SDK (not served): a picture laid over the video. x, y, width and height are fractions of the
 * frame (x, y the centre), rotation in radians, times in microseconds.
 */
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectPicture {
    public final String path;
    public final float x;
    public final float y;
    public final long start;
    public final long duration;
    public final float width;
    public final float height;
    public final float rotation;
    public final boolean mirror;
    public final boolean fillWhole;

    public EffectPicture(String path, float x, float y, long start, long duration, float width, float height,
                         float rotation, boolean mirror, boolean fillWhole) {
        this.path = path;
        this.x = x;
        this.y = y;
        this.start = start;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.mirror = mirror;
        this.fillWhole = fillWhole;
    }
}
