/*
 * Builds oval drawables and fetches images. The synchronous helpers download or load a bitmap and
 * write it to a path. The listener-based methods run the load on the Rx io scheduler and report
 * the result to an ImageLoaderListener on the Android main thread. Any write to a path first
 * creates the path's parent directories through checkFilePath. Most image loads go through the
 * ImageLoaderHelper singleton; the raw stream download and the local file decode do not.
 */
package com.seltanex.soltefen.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import velvenor.freedom.os.io.IOHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DrawableUtils {
    public static Drawable getOvalDrawable(int bgColor, int strokeWidth, int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(bgColor);
        // White and black fills always get a fixed 2 px light-grey stroke. The strokeWidth and
        // strokeColor arguments apply only to other colours.
        if(bgColor == Color.WHITE || bgColor == Color.BLACK) {
            d.setStroke(2, Color.parseColor("#dddddd"));
        } else {
            d.setStroke(strokeWidth, strokeColor);
        }
        return d;
    }

    /**
     * Parses a colour string such as "#ff0000" and passes 0 for both stroke width and stroke
     * colour, so white or black still get the grey outline. Color.parseColor throws
     * IllegalArgumentException for a string it does not recognise.
     */
    public static Drawable getOvalDrawable(String bgColor) {
        int color = Color.parseColor(bgColor);
        return getOvalDrawable(color, 0, 0);
    }


    /**
     * Sets the oval's fill colour and its intrinsic size, which layouts use as the drawable's
     * preferred dimensions.
     */
    public static ShapeDrawable getShapeDrawable(int color, int width, int height, int strokeWidth) {
        ShapeDrawable sd = new ShapeDrawable(new OvalShape());
        Paint p = sd.getPaint();
        p.setColor(color);
        sd.setIntrinsicWidth(width);
        sd.setIntrinsicHeight(height);
        return sd;
    }

    /**
     *  获取图片并存到指定路径
     */
    public static void getBitmapAndSave(String url, String savePath) {
        // Loads synchronously, so the caller is blocked until the loader returns.
        Bitmap bitmap = ImageLoaderHelper.getInstance().syncGetBmp(url);
        // Nothing is written when the load failed, when the bitmap was already recycled or when no
        // path was given.
        if(bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(savePath)) {
            checkFilePath(savePath);
            IOHelper.saveBitmapToFileSync(savePath, bitmap, 90);
        }
    }

    /**
     * Does the same load and save as getBitmapAndSave, but also hands the bitmap back. The bitmap
     * is returned even when the save was skipped, and it may be null.
     */
    public static Bitmap getBitmapBySave(String url, String savePath) {
        Bitmap bitmap = ImageLoaderHelper.getInstance().syncGetBmp(url);
        if(bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(savePath)) {
            checkFilePath(savePath);
            IOHelper.saveBitmapToFileSync(savePath, bitmap, 90);
        }
        return bitmap;
    }

    /**
     *  直接下载文件到指定路径，不走图片缓存
     */
    public static void get(String musicUrl, String savePath) {
        // These are declared outside the try so the finally block can close whichever of them were
        // opened.
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;

        // The parent directories are created before the try, so an exception thrown here is not
        // caught by this method.
        checkFilePath(savePath);
        File saveMusicFile = new File(savePath);
        try {
            URL url = new URL(musicUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            // Both the connect and the read time out after 5000 ms. A timeout surfaces as an
            // exception and leads to the cleanup below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            if (!saveMusicFile.exists())
                saveMusicFile.createNewFile();
            out = new FileOutputStream(saveMusicFile);
            in = conn.getInputStream();

            // Copies in 1024-byte chunks until read returns -1 at end of stream. Only len bytes of
            // each chunk are written, because a read can fill less than the whole buffer.
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();// 将缓存区的内容全部写入到文件中.
        } catch (Exception e) {
            e.printStackTrace();
            // A failed transfer deletes the file, so no partial download is left at savePath. This
            // also removes any file that existed there before the call, even when the failure came
            // before writing began.
            if (saveMusicFile.exists()) {
                saveMusicFile.delete();
            }
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void get(String photoUrl, int bmpWidth, int bmpHeight, ImageLoaderListener listener) {
        // With a null listener the method returns at once and no load is started.
        if(listener == null)
            return;

        // Single.just(0) only triggers the chain and its value is ignored. The load runs on the io
        // scheduler, and onNext is delivered on the main thread.
        Single
                .just(0)
                .map(new Func1<Integer, Bitmap>() {
                    @Override
                    public Bitmap call(Integer integer) {
                        return ImageLoaderHelper.getInstance().syncGetBmp(photoUrl, bmpWidth, bmpHeight);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        // A null or recycled bitmap is reported as a failure with code 0.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            listener.OnImageLoaderSuccess(photoUrl, bitmap);
                        } else {
                            listener.OnImageLoaderFail(photoUrl, 0);
                        }
                    }
                });
    }

    /**
     * Asks the loader for a file-backed copy of the image instead of a bitmap, then decodes that
     * file on the main thread inside onNext.
     */
    public static void getCache(String photoUrl, ImageLoaderListener listener) {
        if(listener == null)
            return;

        Single
                .just(0)
                .map(new Func1<Integer, File>() {
                    @Override
                    public File call(Integer integer) {
                        return ImageLoaderHelper.getInstance().syncGetBmpAsFile(photoUrl);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<File>() {
                    @Override
                    public void onNext(File f) {
                        // Failure is reported with code 0 both when the file is missing and when
                        // BitmapFactory cannot decode it.
                        if (f != null && f.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
                            if(bitmap != null) {
                                listener.OnImageLoaderSuccess(photoUrl, bitmap);
                            } else {
                                listener.OnImageLoaderFail(photoUrl, 0);
                            }
                        } else {
                            listener.OnImageLoaderFail(photoUrl, 0);
                        }
                    }
                });
    }

    /**
     * 从disk拿Bitmap引用
     */
    public static Bitmap getBitmapFromDisk(String path) {
        // Returns null for a null or empty path, for a missing file, or when any exception occurs
        // while decoding or copying.
        if(TextUtils.isEmpty(path))
            return null;

        Bitmap bitmap = null;

        try {
            File imageFile = new File(path);
            if(imageFile.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
                // Copying to ARGB_8888 with mutable set to true gives the caller a bitmap it can
                // draw on, since decodeFile's result can be immutable.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Prefers the file at localPath when it exists and falls back to loading photoUrl. Both
     * callbacks are keyed by photoUrl, even when the bitmap came from the local file.
     */
    public static void getBitmap(String localPath, String photoUrl, ImageLoaderListener listener) {
        if(listener == null)
            return;
        Single
                .just(0)
                .map(new Func1<Integer, Bitmap>() {
                    @Override
                    public Bitmap call(Integer integer) {
                        Bitmap bitmap = null;
                        // 先拿本地图片
                        if(!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                            bitmap = getBitmapFromDisk(localPath);
                        }else {
                            bitmap = ImageLoaderHelper.getInstance().syncGetBmp(photoUrl, Integer.MIN_VALUE, Integer.MIN_VALUE);
                        }
                        return bitmap;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            listener.OnImageLoaderSuccess(photoUrl, bitmap);
                        } else {
                            listener.OnImageLoaderFail(photoUrl, 0);
                        }
                    }
                });
    }

    /**
     * Creates every missing directory above the file; for "/sdcard/a/b.jpg" that is "/sdcard/a".
     * The path needs at least one '/', because otherwise lastIndexOf returns -1 and substring
     * throws.
     */
    private static void checkFilePath(String savePath) {
        File saveFile = new File(savePath.substring(0, savePath.lastIndexOf("/")));
        if (!saveFile.exists())
            saveFile.mkdirs();
    }

}
