/*
 * Both checks go through extensionOf, so case does not matter and only the text after the last dot
 * counts.
 */
package velvenor.freedom.os.io;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Tells media files apart by their file name's extension. */
public class MediaFile {

    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "mov", "mkv", "webm", "avi", "ts"));

    private static String extensionOf(String fileName) {
        // A null name or one without a dot gives no extension, which neither set holds, so both
        // checks are false; "clip.MP4" gives "mp4", and "a.tar.gz" gives "gz".
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isVideoMedia(String fileName) {
        return VIDEO_EXTENSIONS.contains(extensionOf(fileName));
    }

    /** A picture or a video. */
    public static boolean isPVMedia(String fileName) {
        String extension = extensionOf(fileName);
        return IMAGE_EXTENSIONS.contains(extension) || VIDEO_EXTENSIONS.contains(extension);
    }
}
