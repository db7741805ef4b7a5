/*
 * Stand-in for com.dueeeke.videoplayer.util.L of DKVideoPlayer (not served): the player's debug log.
 */
package com.dueeeke.videoplayer.util;

import android.util.Log;

public final class L {
    private static final String TAG = "DKPlayer";

    private L() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
