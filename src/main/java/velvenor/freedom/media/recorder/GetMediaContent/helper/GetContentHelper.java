package velvenor.freedom.media.recorder.GetMediaContent.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.views.diary.model.BigCircleImage;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;

/**
 * Turns what a picker or the camera hands back (an intent, a content or file URI) into a local
 * file path. Content that has no file of its own is copied into the cache folder.
 */
public class GetContentHelper {

    private static String lastTempPic;

    /** The file the camera was last asked to write its picture to. */
    public static void setLastTempPic(String path) {
        lastTempPic = path;
    }

    public static String getLastTempPic() {
        return lastTempPic;
    }

    /** A new file path in the cache folder for a JPEG. */
    public static String getCachePath() {
        return IOHelper.getCacheFolder() + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /** The local path of the content the intent's data names, or null. */
    public static String getPathFromIntent(Intent data, Context context) {
        if (data == null || data.getData() == null) {
            return null;
        }
        return getRealPathFromURI(data.getData());
    }

    /** The square picture a crop screen handed back (its "bitmap" extra), or null when it has none. */
    public static String getSquarePathFromIntent(Intent data, Context context) {
        String path = data == null ? null : data.getStringExtra("bitmap");
        return FileUtils.isFileExists(path) ? path : null;
    }

    /**
     * The local path of a file or content URI. Content whose file cannot be read directly is
     * copied into the cache folder; null when it cannot be read at all.
     */
    public static String getRealPathFromURI(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        try {
            path = FileUtils.getDirectFilePathWithQ(uri.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(uri);
    }

    /** Resolves the URI off the main thread and reports the path (or the failure) on it. */
    public static void getRealPathFromURI(Uri uri, DataCallback<String> callback) {
        ThreadHelper.runOnPrimeThread(() -> {
            String path = getRealPathFromURI(uri);
            ThreadHelper.runOnUIThread(() -> {
                if (TextUtils.isEmpty(path)) {
                    callback.dataLoadFail();
                } else {
                    callback.dataLoadSuccess(path);
                }
            });
        });
    }

    private static String copyToCache(Uri uri) {
        ContentResolver resolver = SolteFenApplication.getInstance().getContentResolver();
        String type = resolver.getType(uri);
        String extension = type != null && type.contains("/") ? type.substring(type.indexOf('/') + 1) : "tmp";
        File copy = new File(IOHelper.getCacheFolder(), "CONTENT_" + System.currentTimeMillis() + "." + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            copy.delete();
            return null;
        }
    }

    /**
     * The media store's content URI of the video file, adding the file to the store when it is
     * not there yet; null when the file does not exist.
     */
    public static Uri getVideoContentUri(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = resolver.query(table, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
        }
        if (!new File(path).exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        return resolver.insert(table, values);
    }

    /** A local short video, as the diary and letters take it, for a video URI; null when it has no file. */
    public static BigCircleImage getBigCircleImageFromURI(Uri uri) {
        String path = getRealPathFromURI(uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        VideoHelper.VideoInfoBean info = VideoHelper.getVideoInfo(path);
        BigCircleImage image = new BigCircleImage();
        image.video_local_path = path;
        image.isLocal = true;
        image.isLocalShortVideo = true;
        image.picture_width = info.videoWidth;
        image.picture_height = info.videoHeight;
        image.duration = info.videoDuration;
        image.takenAt = new File(path).lastModified();
        return image;
    }
}
