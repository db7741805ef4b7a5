/*
 * Animates itself by posting another redraw from each onDraw while animating is set: startAnim and
 * onResume start that loop, and stopAnim and onPause let it end after the next frame. setVolume
 * only stores a target level, which onDraw eases toward, so the waves rise and fall smoothly.
 */
package com.seltanex.soltefen.widgets.audioRecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moving waves that show the microphone's level while recording: three sine waves across the
 * view whose height follows setVolume (0 is flat, 1 fills the view), drifting while animated.
 */
public class RecordWaveView extends View {

    private static final int WAVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean animating;
    private double volume;
    private double shownVolume;
    private float phase;

    public RecordWaveView(Context context) {
        this(context, null);
    }

    public RecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void startAnim() {
        animating = true;
        postInvalidateOnAnimation();
    }

    public void stopAnim() {
        animating = false;
        volume = 0;
        shownVolume = 0;
        invalidate();
    }

    /** The level, 0 to 1 (more is drawn as 1). */
    public void setVolume(double volume) {
        this.volume = Math.max(0, Math.min(1, volume));
    }

    /** Back on screen: the waves move again when the recording goes on. */
    public void onResume(boolean animate) {
        if (animate) {
            startAnim();
        }
    }

    public void onPause() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        // Moves a fifth of the way to the target each frame; going from 0 toward 1, the shown
        // level runs 0.2, 0.36, 0.488 and so on.
        shownVolume += (volume - shownVolume) * 0.2;
        // Never below 5 percent of half the height, so silence still shows a small wave.
        float amplitude = (float) (mid * Math.max(0.05, shownVolume));
        for (int wave = 0; wave < WAVES; wave++) {
            // The three waves get 100, 70 and 40 percent of the amplitude and alpha 255, 185 and
            // 115, and each is offset in phase by 1 radian.
            float scale = 1f - wave * 0.3f;
            paint.setAlpha(255 - wave * 70);
            path.reset();
            for (int x = 0; x <= w; x += 4) {
                // The envelope is 0 at both edges and 1 in the middle, pinning every wave to the
                // centre line at the sides; each wave runs two full cycles across the width, and
                // max(1, w) avoids dividing by zero.
                float envelope = (float) Math.sin(Math.PI * x / Math.max(1, w));
                float y = mid + amplitude * scale * envelope
                        * (float) Math.sin(2 * Math.PI * x / Math.max(1, w) * 2 + phase + wave);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        if (animating) {
            phase -= 0.15f;
            postInvalidateOnAnimation();
        }
    }
}
