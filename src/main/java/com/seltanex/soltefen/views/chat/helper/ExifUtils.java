/*
 * Reads an image file's EXIF orientation tag and returns 1, the normal orientation, when the tag
 * is missing or the file cannot be read.
 */
package com.seltanex.soltefen.views.chat.helper;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtils {

    public static int getOrientation(String filepath) {
        ExifInterface exif;
        int res = 1;
        try {
            exif = new ExifInterface(filepath);
            res = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
        }
        return res;
    }

}
