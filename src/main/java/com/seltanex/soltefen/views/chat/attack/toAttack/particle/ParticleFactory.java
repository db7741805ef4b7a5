/*
 * Abstract builder that turns a source bitmap and its bounds, optionally with a second bitmap,
 * into a two-dimensional particle array.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack.particle;

import android.graphics.Bitmap;
import android.graphics.Rect;

public abstract class ParticleFactory {
    public abstract Particle[][] generateParticles(Bitmap bitmap, Rect bound);
    
    public abstract Particle[][] generateParticles(Bitmap bitmap, Rect rectF, Bitmap textBitmap);
}
