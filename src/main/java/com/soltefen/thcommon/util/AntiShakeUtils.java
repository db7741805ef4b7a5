package com.soltefen.thcommon.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Filters repeated taps: a click on the same view within the interval after an accepted one is
 * invalid.
 */
public class AntiShakeUtils {
    private static final long INTERVAL_MS = 500;
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    public static boolean isInvalidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(view);
        if (last != null && now - last < INTERVAL_MS) {
            return true;
        }
        lastClicks.put(view, now);
        return false;
    }
}
