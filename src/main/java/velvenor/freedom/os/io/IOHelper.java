package velvenor.freedom.os.io;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.soltefen.app.SolteFenApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * The app's folders (cache, temporary upload copies, its own media folder, the camera folder) and
 * plain file reads and writes.
 */
public class IOHelper {

    private static Context context() {
        return SolteFenApplication.getInstance();
    }

    private static String mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A file in the system camera folder, or the folder itself when fileName is null. With
     * createFile the (empty) file is created at once.
     */
    public static String getDCIMPath(String fileName, boolean createFile) {
        String folder = FileUtils.getSystemCameraTakePhotoFilePath();
        if (fileName == null) {
            return folder;
        }
        File file = new File(folder, fileName);
        if (createFile) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /** The app's cache folder (external when there is one), ending with a separator. */
    public static String getCacheFolder() {
        File dir = context().getExternalCacheDir();
        if (dir == null) {
            dir = context().getCacheDir();
        }
        return mkdirs(dir) + File.separator;
    }

    /** The app's own media folder: downloads and copies of shared media are kept there. */
    public static String getBBMediaFolder() {
        File dir = context().getExternalFilesDir("media");
        if (dir == null) {
            dir = new File(context().getFilesDir(), "media");
        }
        return mkdirs(dir);
    }

    private static File getTmpUploadFolder() {
        File dir = new File(context().getFilesDir(), "upload_tmp");
        mkdirs(dir);
        return dir;
    }

    /** Where the compressed copy of a file waiting for upload is kept. */
    public static String getTmpUploadFilePath(String fileName) {
        return new File(getTmpUploadFolder(), fileName).getAbsolutePath();
    }

    /** Deletes the temporary upload copies last modified before the given time (ms). */
    public static void deleteUploadTmpFileAll(long beforeTimeMS) {
        File[] files = getTmpUploadFolder().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.lastModified() < beforeTimeMS) {
                file.delete();
            }
        }
    }

    public static String getTmpFilePath(String fileName) {
        return new File(mkdirs(new File(getCacheFolder(), "tmp")), fileName).getAbsolutePath();
    }

    /** The folder Android/data/&lt;packageName&gt;/&lt;name&gt; on the shared storage, created if missing. */
    public static String getFolderByName(String packageName, String name) {
        File dataDir = new File(new File(android.os.Environment.getExternalStorageDirectory(), "Android"), "data");
        return mkdirs(new File(new File(dataDir, packageName), name));
    }

    public static boolean isFileExists(String path) {
        return FileUtils.isFileExists(path);
    }

    /** Writes the bitmap as PNG when the path ends with .png, else as JPEG, at full quality. */
    public static void saveBitmapToFile(String path, Bitmap bitmap) {
        saveBitmapToFileSync(path, bitmap, 100);
    }

    public static boolean saveBitmapToFileSync(String path, Bitmap bitmap, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            mkdirs(file.getParentFile());
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getStringFromFile(File file) {
        return getStringFromFileByMaxLines(file, Integer.MAX_VALUE);
    }

    /** The first maxLines lines of the file, or null when it cannot be read. */
    public static String getStringFromFileByMaxLines(File file, int maxLines) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            int count = 0;
            while (count < maxLines && (line = reader.readLine()) != null) {
                if (count++ > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean stringToFile(String content, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            mkdirs(file.getParentFile());
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The body's text, or null without a body or when it cannot be read. */
    public static String getStringFromRetorfitResp(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from)) {
            return copy(in, to);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies a raw resource into dir under the given file name. */
    public static boolean copyFilesFromRaw(Context context, int rawId, String fileName, String dir) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return copy(in, new File(dir, fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies an asset file to the given path. */
    public static boolean copyAssetFileToSDCard(Context context, String assetName, String path) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return copy(in, new File(path));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copy(InputStream in, File to) throws IOException {
        if (to.getParentFile() != null) {
            mkdirs(to.getParentFile());
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    /** Bytes held in the cache folders (the external one, where the image cache is, and the internal one). */
    public static long getCacheFolderSize() {
        long size = folderSize(new File(getCacheFolder()));
        File internal = context().getCacheDir();
        if (!internal.getAbsolutePath().equals(new File(getCacheFolder()).getAbsolutePath())) {
            size += folderSize(internal);
        }
        return size;
    }

    /** Empties the cache folder, and with includeInternal the internal cache folder too. */
    public static void clearAllCache(boolean includeInternal) {
        deleteContents(new File(getCacheFolder()));
        if (includeInternal) {
            deleteContents(context().getCacheDir());
        }
    }

    private static long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
