/*
 * Builds and runs the MediaStore query for one album's media. newInstance turns the load type and
 * album into a selection with arguments (media types, non-empty files and optionally one bucket),
 * and it decides on paging and the capture row. loadInBackground then runs either the plain
 * CursorLoader query or a limited, offset query for one page. It replaces a null result with an
 * empty cursor and, when capture is on, puts one synthetic row in front. The static selection
 * helper is also used by AlbumCollection, so both lists filter media the same way.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the media of one album from MediaStore, newest first. The columns follow MediaEntity.valueOf:
 * from Android Q on id, path, name, mime type, size, width, height, orientation, duration and date
 * added (seconds); before Q latitude and longitude follow the height, then orientation, duration,
 * date taken, the formatted day of the date taken, date modified and date added. Multi-select loads
 * one page of AlbumMediaCollection.ALBUM_PAGE_SIZE rows; single select loads all rows and, for the
 * "all" album with capture enabled, puts a capture entry first.
 */
public class AlbumMediaLoader extends CursorLoader {

    /**
     * The external Files table holds images and videos together; the selection narrows it by
     * media_type.
     */
    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    private static final String[] PROJECTION_Q = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            "orientation",
            "duration",
            MediaStore.MediaColumns.DATE_ADDED};

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            "latitude",
            "longitude",
            "orientation",
            "duration",
            "datetaken",
            "strftime('%Y-%m-%d', datetaken / 1000, 'unixepoch', 'localtime') AS format_date",
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_ADDED};

    private final boolean enableCapture;
    private final int pageIndex;
    private final boolean paged;

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs, int pageIndex,
                             boolean paged, boolean enableCapture) {
        // Each branch sorts, newest first, on a column that its own projection contains.
        super(context, QUERY_URI, DeviceUtils.isUpAsQ() ? PROJECTION_Q : PROJECTION, selection, selectionArgs,
                (DeviceUtils.isUpAsQ() ? MediaStore.MediaColumns.DATE_ADDED : "datetaken") + " DESC");
        this.pageIndex = pageIndex;
        this.paged = paged;
        this.enableCapture = enableCapture;
    }

    public static CursorLoader newInstance(Context context, int loadType, Album album, int pageIndex,
                                           boolean isSingleSelect, boolean enableCapture) {
        List<String> args = new ArrayList<>();
        String selection = selection(loadType, args);
        // Only a concrete folder narrows by bucket. Its id is appended to args after the media
        // type values, which matches the order of the ? placeholders.
        if (!album.isAll()) {
            selection += " AND bucket_id=?";
            args.add(album.getBucketId());
        }
        // Paging is on only for multi-select, and the capture row only for single select on the
        // all album, so a paged list never gets a capture row.
        return new AlbumMediaLoader(context, selection, args.toArray(new String[0]), pageIndex, !isSingleSelect,
                enableCapture && album.isAll() && isSingleSelect);
    }

    /**
     * The MediaStore selection for a MimeType flag; its arguments are added to args.
     */
    public static String selection(int loadType, List<String> args) {
        // Example: ofAll() sets both bits and gives media_type IN (?,?) AND _size>0, with
        // MEDIA_TYPE_IMAGE and MEDIA_TYPE_VIDEO appended to args in that order. ofImage() gives IN
        // (?) with one argument. Rows of size zero are always excluded.
        List<String> types = new ArrayList<>();
        if ((loadType & MimeType.ofImage()) != 0) {
            types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        if ((loadType & MimeType.ofVideo()) != 0) {
            types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (");
        for (int i = 0; i < types.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        args.addAll(types);
        return selection.append(") AND ").append(MediaStore.MediaColumns.SIZE).append(">0").toString();
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor;
        // Single select reads every matching row through CursorLoader's own query.
        if (!paged) {
            cursor = super.loadInBackground();
        } else {
            int size = AlbumMediaCollection.ALBUM_PAGE_SIZE;
            ContentResolver resolver = getContext().getContentResolver();
            // From Android O, the limit and offset go in as query arguments; older versions append
            // LIMIT and OFFSET to the sort order string. With a page size of 40, say, pageIndex 2
            // skips 80 rows and reads up to 40.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, getSelection());
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, getSelectionArgs());
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, getSortOrder());
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, size);
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, pageIndex * size);
                cursor = resolver.query(getUri(), getProjection(), queryArgs, null);
            } else {
                cursor = resolver.query(getUri(), getProjection(), getSelection(), getSelectionArgs(),
                        getSortOrder() + " LIMIT " + size + " OFFSET " + pageIndex * size);
            }
        }
        // The resolver may return null. An empty cursor with the same columns spares the callers
        // and the merge below from handling null.
        if (cursor == null) {
            cursor = new MatrixCursor(getProjection());
        }
        if (!enableCapture) {
            return cursor;
        }
        // The capture row has the query's columns, with only the id and display name filled and
        // every other column null. MergeCursor puts it at position 0 and moves every media row
        // down by one.
        MatrixCursor capture = new MatrixCursor(cursor.getColumnNames());
        Object[] row = new Object[cursor.getColumnCount()];
        row[0] = MediaEntity.ITEM_ID_CAPTURE;
        row[2] = MediaEntity.ITEM_DISPLAY_NAME_CAPTURE;
        capture.addRow(row);
        return new MergeCursor(new Cursor[]{capture, cursor});
    }
}
