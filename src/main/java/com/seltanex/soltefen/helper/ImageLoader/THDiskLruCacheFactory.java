/*
 * Glide disk cache factory that puts the cache folder in app-specific external storage when it is
 * mounted and the folder can be created. Otherwise it falls back to the internal cache directory,
 * and then to a path under the files directory. The directory is resolved only when Glide calls
 * getCacheDirectory, so the storage state is read at that moment rather than at construction.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public class THDiskLruCacheFactory extends DiskLruCacheFactory {
    public THDiskLruCacheFactory(Context context) {
        // 1048576000 bytes is 1000 x 1048576, that is 1000 MiB.
        this(context, 1048576000L);
    }


    public THDiskLruCacheFactory(final Context context, long diskCacheSize) {
        super(new CacheDirectoryGetter() {
            public File getCacheDirectory() {
                return new File(getCustomCacheDirectory(context), "image_manager_disk_cache");
            }
        }, diskCacheSize);
    }
    private static File getCustomCacheDirectory(Context context) {
        File cacheDirectory = null;
        String state;
        try {
            // A null pointer here is treated like unmounted storage by substituting an empty
            // state, which fails the MEDIA_MOUNTED check.
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            state = "";
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            cacheDirectory = getExternalCacheDir(context);
        }
        if (cacheDirectory == null) {
            cacheDirectory = context.getCacheDir();
        }
        if (cacheDirectory == null) {
            // Last resort, built by hand from the files directory and the package name, with a
            // trailing slash.
            String cacheDirPath = context.getFilesDir().getPath() + "/" + context.getPackageName() + "/cache/";
            cacheDirectory = new File(cacheDirPath);
        }
        return cacheDirectory;
    }

    private static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        // Returns null when the folder is absent and cannot be created, which makes the caller
        // fall back to the internal cache directory.
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            return null;
        }
        return appCacheDir;
    }
}
