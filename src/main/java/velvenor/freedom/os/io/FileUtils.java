package velvenor.freedom.os.io;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.print.PrintHelper;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.widgets.THToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import velvenor.freedom.tools.LogHelper;

import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds no instance state; the only shared field is the static OUTGOING_DATE_FORMAT used for
 * outgoing file names.
 */
public class FileUtils {

    /**
     * Returns a new, not yet created .jpg file in targetDir, or in the camera folder when
     * targetDir is empty. Returns null when external storage is not mounted or the folder cannot
     * be created.
     */
    public static File createAPhotoFile(String targetDir){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(TextUtils.isEmpty(targetDir)?getSystemCameraTakePhotoFilePath():targetDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return null;
                }
            }
            // The stamp has one-second resolution, so two calls within the same second return the
            // same path.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            return new File(dir.getPath() + File.separator + "SolteFen_IMG_" + timeStamp + ".jpg");
        }else {
            return null;
        }
    }

    /**
     * The returned File is the target path whether or not the download worked, because every
     * Throwable is caught and only printed. Callers should check the file with isFileExists.
     */
    public static File downloadFileV2(String url, String savePath){
        // The body is written to "<savePath>_tmp" first; a leftover temp file from an earlier run
        // is deleted so the sink starts empty.
        File tmp = new File(savePath+"_tmp");
        File out = new File(savePath);

        if(tmp.exists()){
            tmp.delete();
        }
        if(!tmp.getParentFile().exists()){
            tmp.getParentFile().mkdirs();
        }

        BufferedSink sink=null;
        try {
            // The sink is opened before the request, so the temp file is created even when the
            // request then fails.
            sink = Okio.buffer(Okio.sink(tmp));
            Response result = THNetworkHelper.requestAUrl(url);
            if (!result.isSuccessful()) {
                result.close();
                throw new IOException("HTTP " + result.code());
            }
            sink.writeAll(result.body().source());
            // The rename result is not checked; if it fails, out keeps whatever was at savePath
            // before.
            tmp.renameTo(out);
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            if(sink!=null){
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out;
    }

    /**
     * Unlike downloadFileV2, this returns null on an IOException or a non-success HTTP code, and
     * returns out only after the rename. Other runtime exceptions propagate to the caller, though
     * the finally block still closes both streams.
     */
    public static File downloadFileFromUrl(String url, String savePath){
        File tmp = new File(savePath+"_tmp");
        File out = new File(savePath);
        if(tmp.exists()){
            tmp.delete();
        }
        if(!tmp.getParentFile().exists()){
            tmp.getParentFile().mkdirs();
        }
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            Response result = THNetworkHelper.requestAUrl(url);
            if (!result.isSuccessful()) {
                result.close();
                throw new IOException("HTTP " + result.code());
            }
            // Copies in 1 MiB chunks until read returns -1.
            byte[] buff = new byte[1024 * 1024];
            int len = 0;
            long total = result.body().contentLength();//总长度
            inputStream = result.body().byteStream();
            outputStream = new FileOutputStream(tmp);
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
            outputStream.flush();
            tmp.renameTo(out);
            return out;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Chooses the first existing folder under DCIM in the order Camera, 100ANDRO, 100MEDIA; if
     * none exists, it creates 100MEDIA. When DCIM itself is missing, mkdirs creates DCIM/Camera
     * with its parent. The absolute path is returned even if creating the folder failed.
     */
    public static String getSystemCameraTakePhotoFilePath(){
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File savedir;
        if(dcimDir.exists()) {
            savedir = new File(dcimDir, "Camera/");
            if(!savedir.exists()) {
                savedir = new File(dcimDir, "100ANDRO/");
                if(!savedir.exists()) {
                    savedir = new File(dcimDir, "100MEDIA/");
                    if(!savedir.exists())
                        savedir.mkdirs();
                }
            }
        }else{
            savedir = new File(dcimDir, "Camera/");
            savedir.mkdirs();
        }

        return savedir.getAbsolutePath();
    }

    /**
     * Maps the EXIF orientation tag to degrees: ORIENTATION_ROTATE_90 gives 90, ORIENTATION_NORMAL
     * gives 0. A missing tag (read as -1), any mirrored or transposed value, or an unreadable file
     * returns null.
     */
    public static Integer getPhotoExifOrientation(String path) {
        Integer exifOrientation = null;

        try {
            ExifInterface exif = new ExifInterface(path);
            int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            switch (attribute) {
                case ExifInterface.ORIENTATION_NORMAL:
                    exifOrientation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifOrientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifOrientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifOrientation = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exifOrientation;
    }

    /**
     * Reads the rotation stored in the video's metadata, for example "90" becomes 90. Returns null
     * when the key is absent. setDataSource failures and non-numeric values propagate as
     * exceptions, and the retriever is released in every case.
     */
    public static Integer getVideoOrientation(String videoPath){
        MediaMetadataRetriever mMRetriver = new MediaMetadataRetriever();
        String mVideoOrientation;
        try {
            mMRetriver.setDataSource(videoPath);
            mVideoOrientation =
                    mMRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } finally {
            VideoHelper.release(mMRetriver);
        }
        if (TextUtils.isEmpty(mVideoOrientation)) {
            return null;
        } else {
            return Integer.valueOf(mVideoOrientation);
        }
    }

    /**
     * Empty or null paths are reported as missing.
     */
    public static boolean isFileExists(String filePath){
        if (!TextUtils.isEmpty(filePath)) {
            // Strings starting with "content" are resolved to a file path through the media store
            // before checking; one the media store no longer lists does not exist.
            String path = filePath.startsWith("content")?getDirectFilePathWithQ(filePath):filePath;
            return path != null && isFileExists(new File(path));
        }else {
            return false;
        }
    }

    /**
     * A file that exists but has zero length counts as missing, so callers treat empty downloads
     * or copies as absent.
     */
    public static boolean isFileExists(File file) {
        if (file != null && file.exists() && file.length()>0) {
            return true;
        }else {
            return false;
        }
    }

    public static String getMimeType(String path) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if(path!=null && type==null && path.contains("image_manager_disk_cache")){
            type = "image/*";
        }
        return type==null?"":type;
    }

    /**
     * Replaces toFile with a byte copy of fromFile made through channel transfer. A missing source
     * or an unwritable target throws to the caller; both channels are closed in the finally block.
     */
    public static void copyFile(File fromFile, File toFile) throws Exception {

        if (toFile.exists()) {
            toFile.delete();
        }
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = new FileInputStream(fromFile).getChannel();
            toChannel = new FileOutputStream(toFile).getChannel();
            toChannel.transferFrom(fromChannel, 0, fromChannel.size());
        }finally {
            if (fromChannel != null) {
                fromChannel.close();
            }
            if (toChannel != null) {
                toChannel.close();
            }
        }
    }

    /**
     * Same as the three-argument form with no progress listener.
     */
    public static boolean downloadFile(String url, String localPath) {
        return downloadFile(url, localPath, null);
    }

    /**
     * Downloads through URLConnection with the app's auth token. The body goes to
     * "<localPath>.tmp" and is renamed to localPath at the end. Returns true only when the stream
     * was read to its end; any Throwable returns false.
     */
    public static boolean downloadFile(String url, String localPath, FileDownloadListener listener) {
        File myDownFile = new File(localPath+".tmp");

        if(!myDownFile.getParentFile().exists()){
            myDownFile.mkdirs();
        }
        if(myDownFile.exists()){
            myDownFile.delete();
        }
        InputStream netStream = null;
        OutputStream fileStream = null;
        try {
            URL downloadUrl;
            downloadUrl = new URL(url);
            URLConnection netConnection = downloadUrl.openConnection();
            // Asks for an unencoded body so the bytes counted while reading match the length the
            // server reports.
            netConnection.setRequestProperty("Accept-Encoding", "identity");
            netConnection.setRequestProperty("Authorization", "token "+ THNetworkHelper.getAuthToken());
            // This is -1 when the server sends no length, which the percent formula below turns
            // into 0.
            int conSize = netConnection.getContentLength();
            netStream = netConnection.getInputStream();
            fileStream = new FileOutputStream(myDownFile.getAbsolutePath());

            byte[] buf = new byte[10240];
            long netRead = 0;
            int percent = 0;
            long size = 0;

            // Listener protocol: one call with percent 0 first, then progress calls below 100,
            // then exactly one final call with 100 on success or 400 with -1, -1 on failure.
            if(listener!=null){
                listener.onFileDownload(0, 0, conSize);
            }

            LogHelper.e("File download start:" + percent);
            while (true) {
                int len = netStream.read(buf);
                if (-1 == len) {
                    break;
                }

                fileStream.write(buf, 0, len);
                netRead += len;
                size = netRead;
                // Unknown content length reports 0%
                percent = conSize < 0 ? 0 : (int) (size * 100 / conSize);

                // Progress of 100 or more is held back so that the listener sees 100 only once,
                // after the rename. Example: conSize 20480 and two 10240-byte reads give 50, then
                // 100; the 100 is suppressed here.
                if(listener!=null && percent<100) {
                    listener.onFileDownload(percent, netRead, conSize);
                }
                LogHelper.e("File downloading:" + percent);
            }
            myDownFile.renameTo(new File(localPath));
            if(listener!=null) {
                listener.onFileDownload(100, conSize, conSize);
            }
            return true;
        } catch (Throwable e) {
            if(listener!=null) {
                listener.onFileDownload(400, -1, -1);
            }
        } finally {
            try {
                if(fileStream!=null) {
                    fileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(netStream!=null) {
                    netStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Creates the folder on demand. On failure it only logs and still returns the File, so later
     * writes into it fail instead.
     */
    private static File getStorageDir(Context ctx) {
        // App-private external directory for video files.
        File file = new File(ctx.getExternalFilesDir(Environment.MEDIA_MOUNTED), "soltefenVideo");

        if (!file.exists() && !file.mkdirs()) {
            Log.e("TAG", "Directory not created");
        }

        return file;
    }

    /**
     * Receives percent in 0..100 during a download, or 400 on failure; total is the
     * server-reported length or -1.
     */
    public interface FileDownloadListener{
        void onFileDownload(int percent, long current, long total);
    }
    /**
     * Timestamp with millisecond resolution used as the base name of outgoing files. It is one
     * static instance shared by every call.
     */
    private static final SimpleDateFormat OUTGOING_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
    /**
     * Defaults the extension to mp4.
     */
    public static String newOutgoingFilePath(Context context){
        return newOutgoingFilePath(context, "mp4");
    }

    /**
     * Builds a path like "<storage dir>/yyyy-MM-dd-HH-mm-ss-SSS.<ext>"; the file itself is not
     * created.
     */
    public static String newOutgoingFilePath(Context context, String ext){
        String date = OUTGOING_DATE_FORMAT.format(new Date());
        return getStorageDir(context).getPath() + File.separator + date +"."+ext;
    }

    /**
     * Reads the whole file into one array sized from the channel. The size is cast to int, so the
     * file must fit in a single Java array. A missing file throws FileNotFoundException, and read
     * errors are rethrown after printing.
     */
    public static byte[] fileToByte(String filePath) throws IOException {
        File file = new File(filePath);
        if (file.exists() == false) {
            throw new FileNotFoundException(filePath);
        } else {
            FileInputStream fi = null;
            FileChannel fc = null;
            try {
                fi = new FileInputStream(file);
                fc = fi.getChannel();
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) fc.size());
                while (fc.read(byteBuffer) > 0);
                return byteBuffer.array();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Uri getFileUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            return DeviceUtils.isUpAsN()
                    ? FileProvider.getUriForFile(
                    SolteFenApplication.getInstance(),
                    "com.seltanex.soltefen.llxj.provider",
                    new File(path)) : Uri.fromFile(new File(path));
        }
    }

    /**
     * Returns {latitude, longitude}. A null isVideo is treated as video. Video metadata is
     * searched first; if nothing matches, or the file is not a video, EXIF is tried. EXIF's
     * getLatLong gives null when the file has no GPS tags, and a read failure returns the
     * zero-filled array.
     */
    public static double[] getLatlngFromMediaExif(String filePath, Boolean isVideo) {
        double[] latlng = new double[2];
        if(isVideo==null || isVideo){
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                // Scans metadata keys 0 to 999 for a value shaped "+lat+lng/". For example,
                // "+12.5+34.7/" loses the slash, splits on "+" into "", "12.5" and "34.7", and
                // gives {12.5, 34.7}. Any error, including a value that does not parse, ends the
                // scan silently.
                for(int i=0;i<1000;i++){
                    if(retriever.extractMetadata(i)!=null) {
                        String loc = retriever.extractMetadata(i);
                        if(loc != null && loc.startsWith("+") && loc.endsWith("/")) {
                            String[] latLngStr = loc.substring(0, loc.length()-1).split("\\+");
                            latlng[0] = Double.valueOf(latLngStr[1]);
                            latlng[1] = Double.valueOf(latLngStr[2]);
                            return latlng;
                        }
                    }
                }
            }catch(Throwable e){
            } finally {
                VideoHelper.release(retriever);
            }
        }
        try {
            ExifInterface exif = new ExifInterface(filePath);
            return exif.getLatLong();
        } catch (IOException e) {
            e.printStackTrace();
            return latlng;
        }
    }

    /**
     * Replaces dirPath/fileName with the stream's contents. It closes inputStream itself, so the
     * caller must not reuse it. The absolute path is returned even when writing failed, leaving an
     * empty or partial file.
     */
    public static String saveFile(InputStream inputStream, String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        recreateFile(file);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer,0,len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (inputStream!=null){
                    inputStream.close();
                }
                if (fileOutputStream!=null){
                    fileOutputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Leaves an empty file at the path. If the parent folder is missing, createNewFile fails and
     * the error is only printed.
     */
    public static void recreateFile(File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the lower-cased file name's extension, not the content; ".HEIC" matches.
     */
    public static boolean isHEIFFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            String fileName = new File(path).getName().toLowerCase();
            return fileName.endsWith(".heif") || fileName.endsWith(".heic");
        }
        return false;
    }

    /**
     * Paths that fail isFileExists, including zero-length files and content URIs the media store
     * no longer lists, return false without deleting anything. Otherwise it deletes recursively
     * through the helper class of the same name.
     */
    public static boolean delete(String path) {
        if (!FileUtils.isFileExists(path)) {
            return false;
        }
        return com.aliyun.common.utils.FileUtils.deleteDirectory(new File(path));
    }

    public static String file2String(String filePath) throws IOException {
        File file = new File(filePath);
        return com.aliyun.common.utils.FileUtils.readFileToString(file);
    }

    /**
     * Silently does nothing, not even showing a toast, without write-storage permission. From Q
     * on, toFilePath is ignored and the file is inserted into DCIM through MediaStore. Below Q, it
     * is copied to toFilePath and the media database is told to rescan it.
     */
    public static void copyMediaFile(BaseActivityV2 activity, String fromFilePath, String toFilePath, boolean showTips) {
        if (ActivityCompat.checkSelfPermission(SolteFenApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        File toFile = new File(toFilePath);
        // Only a ".mp4" suffix counts as video; any other file is saved as a JPEG image.
        boolean isVideo = fromFilePath.endsWith(".mp4");
        if (DeviceUtils.isUpAsQ()) {
            if (copyMediaFileInQ(new File(fromFilePath), isVideo) != null) {
                if (showTips) {
                    THToast.show(R.string.saveDraftSuccess);
                }
            } else {
                if (showTips) {
                    THToast.show(R.string.saveDraftFail);
                }
            }
        } else {
            try {
                copyFile(new File(fromFilePath), toFile);
                ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(toFile.getAbsolutePath());
                if (showTips) {
                    THToast.show(R.string.saveDraftSuccess);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (showTips) {
                    THToast.show(R.string.saveDraftFail);
                }
            }
        }
    }

    /**
     * 通过Uri获取文件的绝对路径
     */
    private static String getFilePath(Context context, Uri uri) {
        // Null or file schemes return the URI's path directly. Content URIs read the media store's
        // data column and give null when no row or column is found; other schemes return null.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String filePath = null;
        if (scheme == null) {
            filePath = uri.getPath();
        }else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return filePath;
    }

    public static String getDirectFilePathWithQ(String filePath) {
        if (filePath!=null && filePath.startsWith("content://")) {
            return getFilePath(SolteFenApplication.getInstance(), Uri.parse(filePath));
        }else {
            return filePath;
        }
    }

    /**
     * Normalises a path to the form each Android version's callers expect: from Q on, a content
     * URI string; below Q, a file path. Paths inside the app's package folders are returned
     * unchanged on every version. From Q on, a plain path becomes null when the media store has no
     * entry for it.
     */
    public static String getFitFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath) || filePath.contains(SolteFenApplication.getInstance().getPackageName())) {
            return filePath;
        }
        if (filePath.startsWith("content://")) {
            if (DeviceUtils.isUpAsQ()) {
                return filePath;
            }
            return getDirectFilePathWithQ(filePath);
        }
        if (DeviceUtils.isUpAsQ()) {
            Uri uri = ImageHelper.getUriByFilePath(filePath);
            filePath = uri == null ? null : uri.toString();
        }
        return filePath;
    }

    /**
     * The cache path keeps only the source's file name, so two sources with the same name share
     * one cache file.
     */
    public static String getBBFilePathByOriginalFilePath(String filePath) {
        return IOHelper.getBBMediaFolder() + File.separator + new File(filePath).getName();
    }

    public static File getBBMediaFileByOriginalFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (filePath.contains(SolteFenApplication.getInstance().getPackageName())) {
            return new File(filePath);
        } else if (!DeviceUtils.isUpAsP() && filePath.startsWith("file://")) {
            return new File(URI.create(filePath));
        }
        String directFilePath = getDirectFilePathWithQ(filePath);
        if (directFilePath == null) {
            return null;
        }
        String bbFilePath = getBBFilePathByOriginalFilePath(directFilePath);
        if (isFileExists(bbFilePath)) {
            return new File(bbFilePath);
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (ContextCompat.checkSelfPermission(SolteFenApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Uri uri;
            if (filePath.startsWith("content://")) {
                uri = Uri.parse(filePath);
            } else {
                uri = ImageHelper.getUriByFilePath(filePath);
            }
            if (uri == null) {
                return null;
            }
            in = SolteFenApplication.getInstance().getContentResolver().openInputStream(uri);
            File file = new File(bbFilePath);
            // An existing cache file here is empty, since non-empty ones were returned above, so
            // it is deleted and rewritten.
            if (file.exists()) {
                file.delete();
            } else if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return file;
        } catch (Throwable throwable) {
            // Any failure, including an unreadable URI, only logs and falls through to return
            // null.
            LogHelper.e("ERR:" + throwable);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Creates a DCIM entry in the media store, then copies the file's bytes into it. Returns the
     * new URI on success. If copying throws, the entry is deleted again so no empty item is left,
     * and null is returned. RELATIVE_PATH is only available from Android Q on.
     */
    public static Uri copyMediaFileInQ(File file, boolean isVideo) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator);
        values.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/JPEG");
        ContentResolver resolver = SolteFenApplication.getInstance().getContentResolver();
        Uri uri = resolver.insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            InputStream in=null;
            OutputStream out=null;
            try {
                in = new FileInputStream(file);
                out = resolver.openOutputStream(uri);
                if (out != null) {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                // The finally block flushes and closes both streams before this value reaches the
                // caller.
                return uri;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    in.close();
                } catch (Throwable throwable) {

                }
            }
            resolver.delete(uri, null, null);
        }
        return null;
    }

    /**
     * 打印
     */
    public static boolean print(Bitmap bitmap, String jobName, Context context) {
        // Returns true once the bitmap is handed to the system print dialog, scaled to fit the
        // page. A null or recycled bitmap, or any error, returns false.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                PrintHelper printHelper = new PrintHelper(context);
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap(jobName, bitmap);
                return true;
            } catch (Throwable throwable) {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断是否有打印服务
     */
    public static boolean hasPrintService(Context context) {
        // Requires both the print system service and a DeviceUtils device check to be true.
        return ((PrintManager) context.getSystemService(Context.PRINT_SERVICE)) != null && DeviceUtils.isXiaomi();
    }

    /**
     * 从svg中读取css数据
     */
    public static String readCSSFromSVG(String path) {
        // Returns the text of the first <style> element. A later <style> replaces it only if its
        // text contains "animation-duration:". For example, plain styles followed by an animated
        // block return the animated block. A missing or empty file returns null.
        String cssData = null;
        FileInputStream fileInputStream = null;
        try {
            if (isFileExists(path)) {
                File svgFile = new File(path);
                fileInputStream = new FileInputStream(svgFile);
                //xml转换
                XmlPullParser pullParser = Xml.newPullParser();
                pullParser.setInput(fileInputStream, "utf-8");
                int type = pullParser.getEventType();
                while (type != XmlPullParser.END_DOCUMENT) {
                    String tag = pullParser.getName();
                    switch (type) {
                        case XmlPullParser.START_DOCUMENT://文档开始事件,可以进行数据初始化处理
                            break;
                        case XmlPullParser.START_TAG://开始元素事件
                            if ("style".equals(tag)) {
                                if (cssData==null) {
                                    // nextText moves the parser to the matching end tag, so the
                                    // next() call below continues after this element.
                                    cssData = pullParser.nextText();
                                } else {
                                    String css = pullParser.nextText();
                                    if (css.contains("animation-duration:")) {
                                        cssData = css;
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG://结束元素事件
                            break;
                    }
                    type = pullParser.next();
                }
                return cssData;
            }
        } catch (Throwable throwable) {
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also reached after a parse error, which is swallowed, so any CSS found before the error
        // is still returned.
        return cssData;
    }
}
