package com.soltefen.thcommon.util;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Launcher shortcuts that the app adds at run time.
 */
public class ShortcutDynamicUtils {

    /** Removes every dynamic shortcut, e.g. on sign-out, so none points at the old account. */
    public static void clearIconShortcut(Context context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context);
    }
}
