/*
 * Stand-in for com.aliyun.svideo.downloader.DownloaderManager of the Aliyun short-video demo modules
 * (not served): the registry of downloaded effect resources. Nothing reads a record back, so the
 * stand-in keeps none.
 */
package com.aliyun.svideo.downloader;

import android.content.Context;

import java.util.Map;

public class DownloaderManager {
    private static final DownloaderManager INSTANCE = new DownloaderManager();
    private final DbController dbController = new DbController();

    public static DownloaderManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public DbController getDbController() {
        return dbController;
    }

    public static class DbController {
        public FileDownloaderModel insertDb(FileDownloaderModel model, Map<String, String> columns) {
            return model;
        }
    }
}
