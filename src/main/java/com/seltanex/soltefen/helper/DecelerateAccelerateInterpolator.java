/*
 * Eases by (tan(π·input/2 − π/4) + 1) / 2: fast at both ends, slowest mid-way; 0→0, 0.5→0.5, 1→1.
 */
package com.seltanex.soltefen.helper;

import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {
    public DecelerateAccelerateInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return (float)((Math.tan((Math.PI * 0.5 * input) - Math.PI / 4f) + 1) / 2);
    }
}
