package com.seltanex.soltefen.views.upload.LocalGallery.model;

/**
 * Kinds of local media the gallery loads (as int flags passed in intents and loader args), and
 * checks on a MediaStore mime type string.
 */
public class MimeType {

    private static final int IMAGE = 1;
    private static final int VIDEO = 1 << 1;

    public static int ofAll() {
        return IMAGE | VIDEO;
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofVideo() {
        return VIDEO;
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isGif(String mimeType) {
        return "image/gif".equals(mimeType);
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
