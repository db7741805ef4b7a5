package com.seltanex.soltefen.views.shop.photoalbum.preview;

/**
 * Told when a texture image that a DeferedBitmap had to fetch has arrived, so the textures that
 * use it can be rebuilt.
 */
public interface RemoteLoadingListener {
    void onLoadingComplete();
}
