/*
 * Builds rings of coloured dots from a source bitmap. getColors samples a 10 x 14 grid of pixel
 * colours into static fields shared by all instances. generateParticles then makes ten rows, each
 * a ring of 8 to 13 dots around a randomly shifted centre of the bounds. Each dot takes the next
 * sampled colour and flies to an end offset whose radius shrinks row by row.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack.particle;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;

import com.seltanex.soltefen.helper.DeviceUtils;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class RippleColorParticleFactory extends ParticleFactory {
    public static final int CIRCLE_NUM = 10;
    public static final int MAX_RIPPLE_RADIUS = DeviceUtils.dpToPx(100.0);
    public static final int BOLL_RADIUS = DeviceUtils.dpToPx(15.0);
    /**
     * A static cache keyed by bitmapHashCode, filled row by row, so grid row i sits at indices
     * i*14 to i*14+13.
     */
    public static int[] colors = null;
    public static int bitmapHashCode;

    public int propNum = 14;

    private Rect mBound;

    @Override
    public Particle[][] generateParticles(Bitmap bitmap, Rect bound) {
        return null;
    }

    // Samples colours from a 10 x 14 grid over the bitmap; skipped when the bitmap is unchanged
    public void getColors(Bitmap image) {
        if (image == null) {
            return;
        }
        if (image.hashCode() != bitmapHashCode) {
            bitmapHashCode = image.hashCode();
            colors = new int[CIRCLE_NUM * 14];
            // Integer steps keep the last sample, at 13*stepH, inside the image. A width below 14
            // makes stepH 0, so only column 0 is sampled.
            int stepH = image.getWidth() / 14;
            int stepV = image.getHeight() / CIRCLE_NUM;

            int k = 0;
            for (int i = 0; i < CIRCLE_NUM; ++i) {
                for (int j = 0; j < 14; ++j) {
                    final int pixel = image.getPixel(j * stepH, i * stepV);
                    if (k < colors.length) {
                        colors[k++] = pixel;
                    }
                }
            }
        }
    }

    @Override
    public Particle[][] generateParticles(Bitmap image, Rect bound, Bitmap textBitmap) {
        getColors(image);
        mBound = new Rect(bound);

        int width = bound.width();
        int height = bound.height();

        Random random = new Random();

        int colorIndex = 0;
        // Rows have 14 slots but propNum is at most 13, so slots from propNum onward stay null.
        Particle[][] particles = new Particle[CIRCLE_NUM][14];
        for (int i = 0; i < CIRCLE_NUM; ++i) {

            float ang = 0;
            float scale = 0;

            float moveInX = 0;
            float moveInY = 0;

            if (Build.VERSION.SDK_INT >= 21) {
                ang = ThreadLocalRandom.current().nextInt(45);
                scale = (float) ThreadLocalRandom.current().nextDouble(0.3, 0.7);
                // Both branches give 8 to 13 dots per row, so at most 130 colours are read and
                // colorIndex stays below the 140 sampled.
                propNum = ThreadLocalRandom.current().nextInt(8, 14);

                // nextInt needs the origin below the bound, so the bounds must be at least 3
                // pixels wide and high. The shift is under a third of each side.
                moveInX = ThreadLocalRandom.current().nextInt(-width / 3, width / 3);
                moveInY = ThreadLocalRandom.current().nextInt(-height / 3, height / 3);
            } else {
                ang = random.nextInt(45);
                scale = (random.nextInt(4) + 3) / 10f;
                propNum = random.nextInt(6) + 8;

                moveInX = (float) (random.nextInt(width / 3) - Math.random() * width / 3.0);
                moveInY = (float) (random.nextInt(height / 3) - Math.random() * height / 3.0);
            }

            for (int j = 0; j < propNum; ++j) {
                final Particle particle = new RippleColorParticle(
                        bound.left + width / 2 + moveInX,
                        bound.top + height / 2 + moveInY,
                        scale,
                        colors[colorIndex],
                        calculateEnd(ang, i),
                        BOLL_RADIUS);
                particles[i][j] = particle;

                // With 8 dots and a start angle of 10, the angles are 10, 55, 100 and so on.
                ang += 360f / propNum;
                ++colorIndex;
            }
        }

        return particles;
    }

    private Point calculateEnd(float ang, int i) {
        // Row i ends 8 pixels nearer the centre than row i - 1. Screen y grows downward, so angle
        // 0 points straight up and 90 degrees gives (r, 0).
        final int rippleRadius = MAX_RIPPLE_RADIUS - i * 8;
        Point end = new Point();
        end.x += (int) (rippleRadius * Math.sin(Math.toRadians(ang)));
        end.y -= (int) (rippleRadius * Math.cos(Math.toRadians(ang)));
        return end;
    }
}
