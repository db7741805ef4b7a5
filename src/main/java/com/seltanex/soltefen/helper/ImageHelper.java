package com.seltanex.soltefen.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.os.io.StreamHelper;

/**
 * Bitmap work: decoding, rotating, scaling, compressing to files, video frames, view snapshots and
 * the device's media store. Paths may be plain file paths or content URI strings.
 */
public class ImageHelper {

    private static final int JPEG_QUALITY = 90;

    private static Context context() {
        return SolteFenApplication.getInstance();
    }

    private static ContentResolver resolver() {
        return context().getContentResolver();
    }

    private static InputStream openStream(String path) throws IOException {
        if (path.startsWith("content://") || path.startsWith("file://")) {
            return resolver().openInputStream(Uri.parse(path));
        }
        return new java.io.FileInputStream(path);
    }

    public static Bitmap readBitmap(int drawableRes) {
        return BitmapFactory.decodeResource(ResourceUtils.getResource(), drawableRes);
    }

    /** Draws any drawable resource (bitmap, shape or vector) into a new bitmap. */
    public static Bitmap getBitmapFromDrawableId(int drawableRes) {
        Drawable drawable = ResourceUtils.getDrawable(drawableRes);
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void bmpRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** The media store's content URI of the picture or video at the path, or null when it has none. */
    public static Uri getUriByFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = findInMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
        return uri != null ? uri : findInMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static Uri findInMediaStore(Uri table, String path) {
        try (Cursor cursor = resolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Lets the media scanner add the file to the gallery. */
    public static void updateGallery(String path) {
        if (!TextUtils.isEmpty(path)) {
            MediaScannerConnection.scanFile(context(), new String[]{path}, null, null);
        }
    }

    /** The clockwise rotation the picture's EXIF asks for: 0, 90, 180 or 270. */
    public static int getImageRotateDegrees(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try (InputStream in = openStream(path)) {
            return new ExifInterface(in).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The picture's width and height as stored in the file, {0, 0} when it cannot be read. */
    public static int[] getPhotoFileWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            try (InputStream in = openStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** A URI string for a local path: content and file URIs stay, a plain path gets file://. */
    public static String getFullFileUri(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }

    /** The media store's record of the picture or video at the content URI, or null. */
    public static MediaEntity getDeviceMediaInfo(Uri uri) {
        String[] projection = DeviceUtils.isUpAsQ()
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.DATE_TAKEN}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
                MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.DATE_TAKEN};
        try (Cursor cursor = resolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return MediaEntity.valueOf(cursor);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The bitmap turned clockwise by degrees; the same bitmap when there is nothing to turn. */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap scaled down, keeping its proportions, to fit in maxWidth x maxHeight. */
    public static Bitmap resizeBitmap(int maxWidth, int maxHeight, Bitmap bitmap) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** A snapshot of the view as it is laid out now. */
    public static Bitmap createViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A snapshot of the view; a view that was never laid out is measured at its wanted size first. */
    public static Bitmap convertViewToBmp(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return createViewBitmap(view);
    }

    /** Copies what the SurfaceView shows into a bitmap and hands it to the callback (null on failure). */
    public static void getBitmapFromSurfaceView(SurfaceView surfaceView, BBSimpleCallback<Bitmap> callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, surfaceView.getWidth()), Math.max(1, surfaceView.getHeight()), Bitmap.Config.ARGB_8888);
        PixelCopy.request(surfaceView, bitmap,
                result -> callback.onCallback(result == PixelCopy.SUCCESS ? bitmap : null),
                new Handler(Looper.getMainLooper()));
    }

    /**
     * Writes the bitmap as JPEG (PNG for a .png path) at the quality given and returns the path, or
     * null when it could not be written. With recycle the bitmap is recycled afterwards.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String path, int quality, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out) ? path : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /** Writes the bitmap as JPEG to outputPath and returns that path (null on failure). */
    public static String compressBitmap(boolean recycle, Bitmap bitmap, String outputPath) {
        return saveBitmapToFile(bitmap, outputPath, JPEG_QUALITY, recycle);
    }

    /** Saves the bitmap in the camera folder, adds it to the gallery and returns its path. */
    public static String saveBitmapToDCIM(Bitmap bitmap) {
        String path = saveBitmapToFile(bitmap, IOHelper.getDCIMPath("SolteFen_" + System.currentTimeMillis() + ".jpg", false), JPEG_QUALITY, false);
        updateGallery(path);
        return path;
    }

    /**
     * Decodes the picture at most maxSide pixels on its longer side, upright as its EXIF says,
     * or null when it cannot be read.
     */
    private static Bitmap decodeUpright(String srcPath, int maxSide) {
        int[] wh = getPhotoFileWH(srcPath);
        if (wh[0] <= 0 || wh[1] <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(wh[0], wh[1]) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = openStream(srcPath)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = resizeBitmap(maxSide, maxSide, bitmap);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        Bitmap upright = rotateBitmap(getImageRotateDegrees(srcPath), scaled);
        if (upright != scaled) {
            scaled.recycle();
        }
        return upright;
    }

    /** A JPEG copy of the picture at destPath, at most maxSide pixels on its longer side; null on failure. */
    public static String createPressedImg(String srcPath, String destPath, int maxSide) {
        return saveBitmapToFile(decodeUpright(srcPath, maxSide), destPath, JPEG_QUALITY, true);
    }

    /**
     * Like {@link #createPressedImg}; without destPath the copy goes to a new file in the
     * temporary folder.
     */
    public static String compressAndSaveImage(String srcPath, String destPath, int maxSide) {
        if (TextUtils.isEmpty(destPath)) {
            destPath = IOHelper.getTmpFilePath("IMG_" + StringHelper.MD5(srcPath) + "_" + System.currentTimeMillis() + ".jpg");
        }
        return createPressedImg(srcPath, destPath, maxSide);
    }

    /**
     * A reduced (at most 1080 pixels) JPEG copy of the picture, named newName in the temporary
     * folder and turned by rotateDegrees more; with deleteOld the original file is deleted.
     */
    public static String getPressedImgFromoldImg(String oldPath, int rotateDegrees, String newName, boolean deleteOld) {
        Bitmap bitmap = decodeUpright(oldPath, 1080);
        Bitmap rotated = rotateBitmap(rotateDegrees, bitmap);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        String path = saveBitmapToFile(rotated, IOHelper.getTmpFilePath(newName + ".jpg"), JPEG_QUALITY, true);
        if (path != null && deleteOld) {
            new File(oldPath).delete();
        }
        return path;
    }

    /**
     * The video's first frame, at the size of the MediaStore.Video.Thumbnails kind asked for
     * (MINI_KIND at most 512 pixels, MICRO_KIND 96 x 96, FULL_SCREEN_KIND as is); null when the
     * video cannot be read.
     */
    public static Bitmap createVideoFrame(String videoPath, int kind) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            if (videoPath.startsWith("content://")) {
                retriever.setDataSource(context(), Uri.parse(videoPath));
            } else {
                retriever.setDataSource(videoPath);
            }
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (frame == null) {
            return null;
        }
        if (kind == MediaStore.Video.Thumbnails.MICRO_KIND) {
            return ThumbnailUtils.extractThumbnail(frame, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        if (kind == MediaStore.Video.Thumbnails.MINI_KIND) {
            Bitmap mini = resizeBitmap(512, 512, frame);
            if (mini != frame) {
                frame.recycle();
            }
            return mini;
        }
        return frame;
    }

    /** The video's first frame saved as a JPEG in the temporary folder; null on failure. */
    public static String createVideoFrameFile(String videoPath) {
        Bitmap frame = createVideoFrame(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        return saveBitmapToFile(frame, IOHelper.getTmpFilePath("FRAME_" + StringHelper.MD5(videoPath) + ".jpg"), JPEG_QUALITY, true);
    }

    /**
     * Moves a frame made by {@link #createVideoFrameFile} to the app's files folder, where caches
     * are not cleared, and returns its new path (framePath itself when it could not be moved).
     */
    public static String moveVideoFrameToForever(String videoPath, String framePath) {
        if (TextUtils.isEmpty(framePath) || !new File(framePath).exists()) {
            return framePath;
        }
        File dir = new File(context().getFilesDir(), "video_frame");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String target = new File(dir, StringHelper.MD5(videoPath) + ".jpg").getAbsolutePath();
        return StreamHelper.moveFile(framePath, target) ? target : framePath;
    }
}
