/*
 * A particle that draws a bitmap through a matrix. caculate shrinks the bitmap by scale*(1 -
 * fraction) and centres it on (cx, cy) plus that fraction of delta.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class RippleParticle extends Particle {
    private final Bitmap textBitmap;
    private final Point delta;
    private final Matrix matrix;
    public float scale = 1.0f;

    public RippleParticle(float cx, float cy, float scale, Bitmap textBitmap, Point delta) {
        super(0xFFFFFFFF, cx, cy);
        this.scale = scale;
        this.textBitmap = textBitmap;
        this.delta = delta;
        this.matrix = new Matrix();
    }

    @Override
    protected void draw(Canvas canvas, Paint paint) {
        if (textBitmap != null) {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // Until caculate runs, the matrix is identity, so the bitmap is drawn unscaled at the
            // canvas origin.
            canvas.drawBitmap(textBitmap, matrix, paint);
        }
    }

    @Override
    protected void caculate(float fraction) {
        if (delta != null && matrix != null) {
            // preScale after setTranslate applies the scale first and the translation second.
            // Subtracting half the scaled size keeps the bitmap centred: scale 0.5, fraction 0.2
            // and width 100 give a factor of 0.4 and a 20-pixel shift left.
            matrix.setTranslate(
                    cx + delta.x * fraction - scale * (1 - fraction) * textBitmap.getWidth() / 2,
                    cy + delta.y * fraction - scale * (1 - fraction) * textBitmap.getHeight() / 2
            );
            matrix.preScale(scale * (1 - fraction), scale * (1 - fraction));
        }
    }
}
