package com.soltefen.thcommon.util;

import android.animation.ArgbEvaluator;

/**
 * Colour between two fixed colours: getColor(0) is the start colour, getColor(1) the end one.
 */
public class ColorGradientUtils {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final int startColor;
    private final int endColor;

    public ColorGradientUtils(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getColor(float fraction) {
        return (int) evaluator.evaluate(fraction, startColor, endColor);
    }
}
