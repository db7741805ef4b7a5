/*
 * Stand-in for com.google.firebase.ml.vision.common.FirebaseVisionImage of Firebase ML Kit vision
 * (not served): the picture to label, decoded with Android's BitmapFactory.
 */
package com.google.firebase.ml.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class FirebaseVisionImage {
    private final Bitmap bitmap;

    private FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap);
    }

    public static FirebaseVisionImage fromFilePath(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("not a picture: " + uri);
            return new FirebaseVisionImage(bitmap);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
