package com.soltefen.sentinel.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folder: the external one when it is there, else the internal one.
 */
public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }
}
