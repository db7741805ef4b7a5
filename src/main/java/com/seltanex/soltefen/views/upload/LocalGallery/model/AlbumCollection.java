/*
 * Builds the list of albums for the gallery. loadAlbums restarts the single loader with a media
 * type, and the loader queries every matching media row, newest first. Its background step folds
 * those rows into one row per bucket plus a leading all-media row, then closes the source cursor.
 * Results and resets go to the AlbumCallbacks only while the activity is still reachable. onCreate
 * must run before loadAlbums because it supplies the LoaderManager, and onDestroy drops the loader
 * and the callbacks.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.seltanex.soltefen.views.upload.LocalGallery.loader.AlbumMediaLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives one loader (LOADER_ID) that lists the media folders (buckets) in the columns of
 * Album.valueOf: id, cover path, bucket id, display name, mime type, count. The first row is the
 * "all" album (bucket id Album.ALBUM_ID_ALL) holding every item; the folders follow in the order of
 * their newest item, each with that item as its cover.
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;
    private static final String ARGS_LOAD_TYPE = "args_load_type";

    private static final String[] COLUMNS = {"_id", "cover_path", "bucket_id", "bucket_display_name", "mime_type", "count"};

    // Mode 1 means single selection, which loads images only when all types are asked for, as
    // AlbumMediaCollection does.
    private final boolean isSingleSelect;

    /**
     * Held weakly so this object does not keep the activity reachable; once the reference is
     * cleared, the loader callbacks do nothing.
     */
    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumCallbacks mCallbacks;

    public AlbumCollection(int mSelectedCollectionMode) {
        this.isSingleSelect = mSelectedCollectionMode == 1;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        int loadType = args.getInt(ARGS_LOAD_TYPE, MimeType.ofAll());
        // Example: mode 1 with ofAll() (3) loads ofImage() (1) instead, while a video-only request
        // is kept as it is.
        if (isSingleSelect && loadType == MimeType.ofAll()) {
            loadType = MimeType.ofImage();
        }
        List<String> selectionArgs = new ArrayList<>();
        String selection = AlbumMediaLoader.selection(loadType, selectionArgs);
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, "bucket_id",
                "bucket_display_name", MediaStore.MediaColumns.MIME_TYPE};
        // Newest first matters, because groupByBucket takes the first row it sees for each bucket
        // as that bucket's id and cover.
        return new CursorLoader(context, AlbumMediaLoader.QUERY_URI, projection, selection,
                selectionArgs.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC") {
            @Override
            public Cursor loadInBackground() {
                Cursor media = super.loadInBackground();
                // The grouped MatrixCursor holds copied values, so the source can be closed here
                // in every case, including when groupByBucket throws.
                try {
                    return groupByBucket(media);
                } finally {
                    if (media != null) {
                        media.close();
                    }
                }
            }
        };
    }

    /**
     * Example: rows newest first A in b1, B in b2, C in b1 give all (count 3, cover A), then b1
     * (id and cover from A, count 2), then b2 (cover B, count 1). LinkedHashMap keeps the buckets
     * in first-seen order. A null or empty source gives only the all row, with an empty cover and
     * count 0.
     */
    private static Cursor groupByBucket(Cursor media) {
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        Object[] first = null;
        int total = 0;
        while (media != null && media.moveToNext()) {
            String bucketId = media.getString(2);
            Object[] row = buckets.get(bucketId);
            if (row == null) {
                row = new Object[]{media.getLong(0), media.getString(1), bucketId, media.getString(3), media.getString(4), 0L};
                buckets.put(bucketId, row);
            }
            row[5] = (Long) row[5] + 1;
            if (first == null) {
                first = row;
            }
            total++;
        }
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        // Album.ALBUM_ID_ALL must parse as a long, because it also fills the numeric id column.
        // The all row's mime type is empty.
        albums.addRow(new Object[]{Long.parseLong(Album.ALBUM_ID_ALL), first == null ? "" : first[1], Album.ALBUM_ID_ALL,
                Album.ALBUM_NAME_ALL, "", (long) total});
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        return albums;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mContext.get() == null) {
            return;
        }
        if (mCallbacks != null) {
            mCallbacks.onAlbumLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mContext.get() == null) {
            return;
        }
        if (mCallbacks != null) {
            mCallbacks.onAlbumReset();
        }
    }

    public void onCreate(FragmentActivity activity) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
    }

    public void setCallbacks(AlbumCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    public void loadAlbums(int loadType) {
        Bundle args = new Bundle();
        args.putInt(ARGS_LOAD_TYPE, loadType);
        // Restarting rather than initialising makes a new load type replace the previous query and
        // its result.
        mLoaderManager.restartLoader(LOADER_ID, args, this);
    }

    public interface AlbumCallbacks {

        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
