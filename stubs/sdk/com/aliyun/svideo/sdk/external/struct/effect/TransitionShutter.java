/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.effect.TransitionShutter of the Aliyun
 * short-video SDK (not served): the built-in shutter (blinds) transition; lineWidth is a fraction
 * of the frame, orientation 0 horizontal and 1 vertical.
 */
package com.aliyun.svideo.sdk.external.struct.effect;

public class TransitionShutter extends TransitionBase {
    private float lineWidth;
    private int orientation;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
