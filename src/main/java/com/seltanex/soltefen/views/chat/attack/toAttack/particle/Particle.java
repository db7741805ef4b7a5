package com.seltanex.soltefen.views.chat.attack.toAttack.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One piece of an explosion: it starts at (cx, cy) and is moved by caculate for each animation fraction.
 */
public abstract class Particle {
    public int color;
    public float cx;
    public float cy;

    public Particle(int color, float cx, float cy) {
        this.color = color;
        this.cx = cx;
        this.cy = cy;
    }

    protected abstract void draw(Canvas canvas, Paint paint);

    protected abstract void caculate(float fraction);

    /** Moves the particle to fraction (0 to 1) of the animation and draws it. */
    public void advance(Canvas canvas, Paint paint, float fraction) {
        caculate(fraction);
        draw(canvas, paint);
    }
}
