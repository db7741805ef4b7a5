/*
 * Stands in as the device's MediaStore inside Robolectric tests: install() registers it, and
 * addPhoto or addVideo writes a file under DCIM/Camera and adds a row for it to an in-memory
 * SQLite table. query() answers the app's loaders from that table, and openFile() reopens the file
 * a row points to. All rows go through the private insert and share one camera bucket, so
 * everything added shows up as a single album. Rows live only as long as this provider instance,
 * so install() comes before any add.
 */
package com.seltanex.soltefen.views.upload;

import android.content.ContentProvider;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.seltanex.soltefen.views.mice2020.beautify.TestClips;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helper: the phone's gallery. Photos and videos are files under DCIM/Camera, listed by a
 * MediaStore provider ("media") with the columns the app's loaders ask for.
 */
public class PhoneGallery extends ContentProvider {
    /**
     * Created in onCreate, which Robolectric runs while registering the provider, so install()
     * must come before any add.
     */
    private SQLiteDatabase db;

    /** Registers the gallery as the device's MediaStore. */
    public static PhoneGallery install() {
        // Registers under MediaStore.AUTHORITY, so content URIs the app builds for the media store
        // reach this provider.
        return Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
    }

    /** A photo (a small JPEG of one colour) taken at this time, listed in the gallery; returns its file. */
    public File addPhoto(String name, int color, long takenMs) throws IOException {
        // The 64x48 size passed on matches the bitmap that photo() draws, so the listed size fits
        // the file.
        File file = photo(name, color);
        addPhoto(file, 64, 48, takenMs);
        return file;
    }

    /** A JPEG already written under DCIM/Camera, of this size, listed in the gallery as taken at this time. */
    public void addPhoto(File file, int width, int height, long takenMs) {
        insert(file, "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, width, height, 0, takenMs);
    }

    /** A photo the camera saved under DCIM/Camera (a small JPEG of one colour). */
    public static File photo(String name, int color) throws IOException {
        // A 64x48 bitmap filled with one colour and encoded as JPEG at quality 90 gives a small
        // file with real image bytes.
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return write(name, jpeg.toByteArray());
    }

    /** A video the camera saved under DCIM/Camera (a clip of this many whole seconds, one colour). */
    public File addVideo(String name, long durationMs, long takenMs) throws IOException {
        // The duration is cut to whole seconds for the clip: 3000 ms gives 3 seconds, and 2500 ms
        // would give 2, while the row keeps the full 3000 or 2500.
        File file = TestClips.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/" + name), (int) (durationMs / 1000), Color.GREEN);
        // The row always states a 64x48 size for videos, whatever TestClips wrote.
        insert(file, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 64, 48, durationMs, takenMs);
        return file;
    }

    private static File write(String name, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        // Creates DCIM/Camera when it is missing, so the write below has a folder to go into.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Fills the columns the app's loaders read; title, latitude and longitude stay null.
     */
    private void insert(File file, String mime, int mediaType, int width, int height, long durationMs, long takenMs) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_display_name", file.getName());
        v.put("mime_type", mime);
        v.put("_size", file.length());
        v.put("width", width);
        v.put("height", height);
        v.put("orientation", 0);
        v.put("duration", durationMs);
        v.put("media_type", mediaType);
        // The same bucket id and name on every row put all the media into one Camera album.
        v.put("bucket_id", "camera");
        v.put("bucket_display_name", "Camera");
        // datetaken is in milliseconds while date_added and date_modified are in seconds; for
        // example 940000 ms gives 940.
        v.put("datetaken", takenMs);
        v.put("date_added", takenMs / 1000);
        v.put("date_modified", takenMs / 1000);
        db.insert("files", null, v);
    }

    @Override
    public boolean onCreate() {
        // Passing null gives an in-memory database, so nothing carries over to other provider
        // instances.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT,"
                + " _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER, media_type INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " latitude REAL, longitude REAL)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any thumbnails URI gets an empty cursor with the requested columns, so callers fall back
        // to the full files.
        if (uri.getPath().contains("thumbnails")) {
            return new MatrixCursor(projection); // no thumbnails made yet
        }
        // A URI ending in a number selects that one row by _id and ignores the caller's selection
        // and sort order.
        if (isItem(uri)) {
            return db.query("files", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        // Collection URIs pass the caller's filter, arguments and sort order straight to SQLite.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Reuses query(), so a thumbnails URI gives an empty cursor and ends in
        // FileNotFoundException; try-with-resources closes the cursor on every path.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            // A URI without a numeric last segment, or an id with no row, is reported as a missing
            // file.
            if (!isItem(uri) || !c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // Always opened read-only, whatever mode the caller asks for.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * True only when the last segment is all digits: a last segment of "5" counts, while "media"
     * or a missing segment do not.
     */
    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts made through the provider add no row; only addPhoto and addVideo fill the table.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
