/*
 * The base for animated bitmaps. fresh lets the subclass's calculate advance one step, draws only
 * if the prop has not ended, and returns true once finished so the owner can drop it.
 */
package com.seltanex.soltefen.views.chat.attack.onAttacked.prop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

public abstract class Prop {

    public Bitmap bitmap;
    public Random random;
    public Paint mPaint;
    public Matrix matrix;
    public int positionX;
    public int positionY;

    public Prop(Bitmap picture, Paint paint) {
        bitmap = picture;
        mPaint = paint;
        random = new Random();
        matrix = new Matrix();
    }

    /**
     * The frame on which calculate returns true is not drawn.
     */
    public boolean fresh(Canvas canvas, float interpolatedTime) {
        boolean end = calculate(interpolatedTime);
        if (!end) {
            draw(canvas);
        }
        return end;
    }

    protected abstract boolean calculate(float interpolatedTime);
    public abstract void draw(Canvas canvas);

}
