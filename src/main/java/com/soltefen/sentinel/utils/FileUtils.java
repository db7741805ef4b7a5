package com.soltefen.sentinel.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Line-based log files for the statistics: append a record, move the file aside for sending, read
 * it back line by line.
 */
public class FileUtils {
    private static final String TAG = "Sentinel";

    public static void THLog(String msg) {
        Log.d(TAG, msg);
    }

    /** Appends one record as a line. */
    public static synchronized void flushDataToFile(String path, String line) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Renames "dir/NAME.ext" to "dir/NAME_time.ext", so new records start a new file. */
    public static synchronized void moveFile(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        file.renameTo(new File(file.getParentFile(), base + "_" + System.currentTimeMillis() + ext));
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    /** Paths of the files in the folder whose names start with prefix (any name when null). */
    public static List<String> getFilesOfFolder(File folder, String prefix) {
        List<String> result = new ArrayList<>();
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) return result;
        for (File f : files) {
            if (f.isFile() && (prefix == null || f.getName().startsWith(prefix))) {
                result.add(f.getAbsolutePath());
            }
        }
        return result;
    }

    /** The non-empty lines of a file; empty when it cannot be read. */
    public static List<String> readDataFromFile(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) lines.add(line);
            }
        } catch (IOException ignored) {
        }
        return lines;
    }
}
