/*
 * Runs a value from 0 to 1 over a fixed time and invalidates the container on each frame, so its
 * onDraw can call draw, which moves and paints every particle for the current fraction. The
 * particle grid is made once, in the constructor.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.seltanex.soltefen.views.chat.attack.toAttack.particle.Particle;
import com.seltanex.soltefen.views.chat.attack.toAttack.particle.ParticleFactory;

/**
 * Animates the particles a factory makes from a prop bitmap (and its name bitmap) over the bound; the container
 * (an ExplodeView) is redrawn on every frame and calls draw.
 */
public class ExplosionAnimator extends ValueAnimator {
    /**
     * Length of the explosion in milliseconds.
     */
    private static final long DURATION = 600;
    private final Particle[][] particles;
    private final Paint paint = new Paint();

    public ExplosionAnimator(View container, Bitmap bitmap, Bitmap textBitmap, Rect bound, ParticleFactory factory) {
        this.particles = factory.generateParticles(bitmap, bound, textBitmap);
        setFloatValues(0f, 1f);
        setDuration(DURATION);
        // Decelerate makes the particles move fast at first and slow down toward the end.
        setInterpolator(new DecelerateInterpolator());
        addUpdateListener(animation -> container.invalidate());
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn before start or once the animator has ended.
        if (!isStarted() || particles == null) {
            return;
        }
        // The interpolated fraction, so the deceleration reaches every particle.
        float fraction = getAnimatedFraction();
        for (Particle[] row : particles) {
            if (row == null) {
                continue;
            }
            for (Particle particle : row) {
                if (particle != null) {
                    particle.advance(canvas, paint, fraction);
                }
            }
        }
    }
}
