/* Stand-in for YImagePicker (com.ypx.imagepicker), which no registry serves: it lets the user pick pictures and
 * videos through the system document picker and hands them back as local files. Only the members the app calls are here. */
package com.ypx.imagepicker.bean;

import java.io.Serializable;

/** A picked picture or video, as a local file. */
public class ImageItem implements Serializable {
    public String path;
    public String mimeType;
    /** Length of a video in ms. */
    public long duration;

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
