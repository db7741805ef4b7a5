package com.seltanex.soltefen.helper;

import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.seltanex.soltefen.app.SolteFenApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a video's metadata (duration, size) from a file path or a content URI string, and knows
 * where a video's custom cover is kept.
 */
public class VideoHelper {

    public static class VideoInfoBean {
        public int videoWidth;
        public int videoHeight;
        /** In milliseconds. */
        public long videoDuration;
    }

    /** A video of the device's media store. */
    public static class DBVideo {
        public long id;
        public String path;
        public Uri uri;
        /** In milliseconds. */
        public long duration;
        public long dateAdded;
    }

    private static MediaMetadataRetriever open(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (path.startsWith("content://")) {
            retriever.setDataSource(SolteFenApplication.getInstance(), Uri.parse(path));
        } else {
            retriever.setDataSource(path);
        }
        return retriever;
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Width, height and duration of the video; all 0 when it cannot be read. */
    public static VideoInfoBean getVideoInfo(String path) {
        VideoInfoBean info = new VideoInfoBean();
        if (TextUtils.isEmpty(path)) {
            return info;
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = open(path);
            info.videoWidth = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.videoHeight = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.videoDuration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return info;
    }

    public static void release(MediaMetadataRetriever retriever) {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The duration in milliseconds, 0 when it cannot be read. */
    public static long getVideoDurationMS(String path) {
        return getVideoInfo(path).videoDuration;
    }

    /** The duration in whole seconds, 0 when it cannot be read. */
    public static long getVideoDuration(String path) {
        return getVideoDurationMS(path) / 1000L;
    }

    /**
     * Where the cover the user picked for the video is kept (whether or not it exists yet): one
     * file per video path, in the app's files folder.
     */
    public static String getVideoCustomCoverPath(String videoPath) {
        File dir = new File(SolteFenApplication.getInstance().getFilesDir(), "video_cover");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, StringHelper.MD5(String.valueOf(videoPath)) + ".jpg").getAbsolutePath();
    }

    /** The newest videos of the media store, newest first, at most count of them. */
    public static List<DBVideo> getNewestVideo(int count) {
        List<DBVideo> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
        try (Cursor cursor = SolteFenApplication.getInstance().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && videos.size() < count) {
                DBVideo video = new DBVideo();
                video.id = cursor.getLong(0);
                video.path = cursor.getString(1);
                video.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id);
                video.duration = cursor.getLong(2);
                video.dateAdded = cursor.getLong(3);
                videos.add(video);
            }
        }
        return videos;
    }
}
