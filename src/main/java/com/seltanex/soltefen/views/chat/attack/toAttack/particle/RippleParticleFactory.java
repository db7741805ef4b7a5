/*
 * Builds ten rows of particles that all carry the same bitmap and start at the centre of the
 * bounds. Each row is a ring of 2 to 6 particles evenly spaced from a random start angle under 90
 * degrees. Each particle heads to an offset whose radius drops 10 pixels per row.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack.particle;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;

import com.seltanex.soltefen.helper.DeviceUtils;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class RippleParticleFactory extends ParticleFactory {
    public static final int CIRCLE_NUM = 10;
    public static final int MAX_RIPPLE_RADIUS = DeviceUtils.dpToPx(80.0);
    public int propNumInCircle = 4;

    private Rect mBound;

    @Override
    public Particle[][] generateParticles(Bitmap bitmap, Rect bound, Bitmap textBitmap) {
        mBound = new Rect(bound);

        int width = bound.width();
        int height = bound.height();

        Random random = new Random();

        // Seven slots per row while a ring holds at most 6, so every row has at least one null
        // slot past propNumInCircle.
        Particle[][] particles = new Particle[CIRCLE_NUM][7];
        for (int i = 0; i < CIRCLE_NUM; ++i) {

            float ang = 0;
            float scale = 0;

            if (Build.VERSION.SDK_INT >= 21) {
                ang = ThreadLocalRandom.current().nextInt(90);
                scale = (float) ThreadLocalRandom.current().nextDouble(0.3, 0.7);
                // Both branches give 2 to 6 particles and a scale of 0.3 to 0.7.
                propNumInCircle = ThreadLocalRandom.current().nextInt(2, 7);
            } else {
                ang = random.nextInt(90);
                scale = (random.nextInt(4) + 3) / 10f;
                propNumInCircle = random.nextInt(5) + 2;
            }
            for (int j = 0; j < propNumInCircle; ++j) {
                final Particle particle = new RippleParticle(
                        bound.left + width / 2,
                        bound.top + height / 2,
                        scale,
                        textBitmap,
                        calculateEnd(ang, i)
                );
                particles[i][j] = particle;
                // With 4 particles and a start angle of 30, the directions are 30, 120, 210 and
                // 300 degrees.
                ang += 360f / propNumInCircle;
            }
        }

        return particles;
    }

    @Override
    public Particle[][] generateParticles(Bitmap bitmap, Rect bound) {
        return new Particle[0][];
    }

    private Point calculateEnd(float ang, int i) {
        // Row 9 ends MAX_RIPPLE_RADIUS - 90 pixels out, and angle 0 points up in screen
        // coordinates.
        final int rippleRadius = MAX_RIPPLE_RADIUS - i * 10;
        Point end = new Point();
        end.x += (int) (rippleRadius * Math.sin(Math.toRadians(ang)));
        end.y -= (int) (rippleRadius * Math.cos(Math.toRadians(ang)));
        return end;
    }
}
