/*
 * Stand-in for com.aliyun.svideo.common.utils.FileUtils of the Aliyun short-video demo modules (not
 * served): file helpers the app calls.
 */
package com.aliyun.svideo.common.utils;

import java.io.File;

public class FileUtils {
    /** Deletes the folder and all it holds; false if something stayed. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) return true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDirectory(child);
                else child.delete();
            }
        }
        return dir.delete();
    }
}
