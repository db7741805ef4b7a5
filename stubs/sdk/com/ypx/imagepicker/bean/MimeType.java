/* Stand-in for YImagePicker (com.ypx.imagepicker), which no registry serves: it lets the user pick pictures and
 * videos through the system document picker and hands them back as local files. Only the members the app calls are here. */
package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Set;

/** File types the picker offers. */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), WEBP("image/webp"),
    MP4("video/mp4"), QUICKTIME("video/quicktime"), THREEGPP("video/3gpp");

    public final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
