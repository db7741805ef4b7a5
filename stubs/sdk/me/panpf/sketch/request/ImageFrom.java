/*
 * Stand-in for me.panpf.sketch.request.ImageFrom of Sketch 2.x (not served): where a shown picture
 * came from.
 */
package me.panpf.sketch.request;

import com.bumptech.glide.load.DataSource;

public enum ImageFrom {
    NETWORK, DISK_CACHE, MEMORY_CACHE, LOCAL;

    public static ImageFrom of(DataSource source) {
        switch (source) {
            case REMOTE:
                return NETWORK;
            case MEMORY_CACHE:
                return MEMORY_CACHE;
            case LOCAL:
                return LOCAL;
            default:
                return DISK_CACHE;
        }
    }
}
