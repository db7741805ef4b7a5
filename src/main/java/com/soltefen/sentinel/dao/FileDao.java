package com.soltefen.sentinel.dao;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Log files of Sentinel: records are appended to a current file; move() hands it over to the
 * folder named by fileName, whose files MessageProcesser uploads and deletes.
 */
public class FileDao {
    /** The folder of files waiting for upload. */
    public static String fileName;
    private static File currentFile;

    public static synchronized void setContext(Context context) {
        if (context == null || fileName != null) return;
        File root = new File(context.getFilesDir(), "sentinel");
        File ready = new File(root, "ready");
        ready.mkdirs();
        fileName = ready.getAbsolutePath();
        currentFile = new File(root, "current.log");
    }

    public static synchronized void writeDataToFile(String data) {
        if (currentFile == null || data == null) return;
        try (OutputStream out = new FileOutputStream(currentFile, true)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /** Moves the current file, if it holds anything, into the upload folder under a new name. */
    public static synchronized void move() {
        if (currentFile == null || !currentFile.exists() || currentFile.length() == 0) return;
        File target = new File(fileName, System.currentTimeMillis() + ".log");
        currentFile.renameTo(target);
    }

    /** The whole text of a file, or "" when it cannot be read. */
    public static String readDataFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) return "";
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
