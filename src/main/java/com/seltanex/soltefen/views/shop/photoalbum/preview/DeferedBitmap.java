/*
 * Supplies a bitmap on request, given a remote-loading listener.
 */
package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.graphics.Bitmap;

public interface DeferedBitmap {

    Bitmap get(RemoteLoadingListener listener);

}
