/*
 * A coloured circle particle that starts at (cx, cy) and, driven by an animation fraction, travels
 * along delta while its radius shrinks to nothing.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack.particle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class RippleColorParticle extends Particle {
    private final Point delta;
    private final float radius;
    /**
     * The current centre starts at the origin point, so draw works even before any caculate call.
     */
    private float moveCy;
    private float moveCx;
    public float scale = 1.0f;
    private final float initScale;

    public RippleColorParticle(float cx, float cy, float scale, int color, Point delta, float radius) {
        super(color, cx, cy);
        this.scale = scale;
        this.initScale = scale;
        this.color = color;
        this.delta = delta;
        this.radius = radius;
        this.moveCy = cy;
        this.moveCx = cx;
    }

    @Override
    protected void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawCircle(moveCx, moveCy, radius * scale, paint);
    }

    /**
     * Position and scale are linear in fraction: delta (40, -80), initScale 0.6 and fraction 0.5
     * give an offset of (20, -40) and scale 0.3. With a null delta nothing changes.
     */
    @Override
    protected void caculate(float fraction) {
        if (delta != null) {
            moveCx = cx + delta.x * fraction;
            moveCy = cy + delta.y * fraction;
            scale = initScale * (1.0f - fraction);
        }
    }
}
