/*
 * Stand-in for me.panpf.sketch.request.DisplayListener of Sketch 2.x (not served): told when a
 * SketchImageView starts, finishes, gives up or fails showing a picture.
 */
package me.panpf.sketch.request;

import android.graphics.drawable.Drawable;

import me.panpf.sketch.decode.ImageAttrs;

public interface DisplayListener {
    void onStarted();

    void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs);

    void onError(ErrorCause cause);

    void onCanceled(CancelCause cause);
}
