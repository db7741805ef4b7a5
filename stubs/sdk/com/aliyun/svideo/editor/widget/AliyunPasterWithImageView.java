/*
 * Stand-in for com.aliyun.svideo.editor.widget.AliyunPasterWithImageView of the Aliyun short-video
 * demo modules (not served): the frame of one paster over the preview. Its content (every child)
 * is moved by an offset from the centre, turned, and scaled by h3cScanRate while the preview is
 * shrunk.
 */
package com.aliyun.svideo.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AliyunPasterWithImageView extends FrameLayout {
    /** Scale of the shrunk preview against the full one (1 when not shrunk). */
    public float h3cScanRate = 1f;
    private int contentWidth;
    private int contentHeight;
    private float offsetX;
    private float offsetY;
    private float contentRotation;

    public AliyunPasterWithImageView(Context context) {
        super(context);
    }

    public AliyunPasterWithImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
        applyTransform();
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        applyTransform();
    }

    public void rotateContent(float degrees) {
        contentRotation = degrees;
        applyTransform();
    }

    /** Moves the content by dx, dy pixels. */
    public void moveContent(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        applyTransform();
    }

    /** Whether the point (view pixels) falls inside the content box. */
    public boolean contentContains(float x, float y) {
        float cx = getWidth() / 2f + offsetX * h3cScanRate;
        float cy = getHeight() / 2f + offsetY * h3cScanRate;
        float hw = contentWidth * h3cScanRate / 2f;
        float hh = contentHeight * h3cScanRate / 2f;
        return x >= cx - hw && x <= cx + hw && y >= cy - hh && y <= cy + hh;
    }

    private void applyTransform() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(offsetX * h3cScanRate);
            child.setTranslationY(offsetY * h3cScanRate);
            child.setRotation(contentRotation);
            child.setScaleX(h3cScanRate);
            child.setScaleY(h3cScanRate);
        }
    }

    @Override
    public void invalidate() {
        applyTransform();
        super.invalidate();
    }
}
