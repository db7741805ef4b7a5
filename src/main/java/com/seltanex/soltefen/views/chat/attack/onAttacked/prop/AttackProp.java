/*
 * One bitmap that appears at half scale, grows and shoots outward for frames 2–4, holds still
 * until frame 39, and reports itself finished at frame 40.
 */
package com.seltanex.soltefen.views.chat.attack.onAttacked.prop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.concurrent.ThreadLocalRandom;

public class AttackProp extends Prop {
    private int frameNum;
    private int dx;
    private int dy;

    public float prop_scale_factor = 0.5f;
    public static int offset = 100;

    public AttackProp(int x, int y, Bitmap bitmap, Paint paint) {
        super(bitmap, paint);
        positionX = x;
        positionY = y;
    }

    @Override
    protected boolean calculate(float interpolatedTime) {
        ++frameNum;
        if (this.frameNum == 1) { // 初始化的位置
            matrix.setTranslate(positionX, positionY);
            matrix.preScale(prop_scale_factor, prop_scale_factor);
            return false;
        }
        // dx is drawn from [-100, 100) and dy from sqrt(100² − dx²) with a random sign, so each
        // step moves about 100 px in a random direction, about 300 px over three frames. A dx of 0
        // is rolled again on the next frame.
        if (this.frameNum < 5) {
            if (dx == 0) {
                dx = ThreadLocalRandom.current().nextInt(-offset, offset);
                dy = (int) Math.sqrt(offset * offset - Math.abs(dx * dx));
                dy = ThreadLocalRandom.current().nextBoolean() ? -dy : dy;
            }
            // preScale compounds on the matrix, so the scale goes 0.5 → 0.4 → 0.44 → 0.616 (0.5 ×
            // 0.8 × 1.1 × 1.4).
            prop_scale_factor += 0.3;
            matrix.preScale(prop_scale_factor, prop_scale_factor);
            matrix.postTranslate(dx, dy);
            return false;
        } else if (this.frameNum < 40) {
            return false;
        }

        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, mPaint);
    }
}
