/*
 * Stand-in for com.aliyun.svideo.downloader.DownloaderManager of the Aliyun short-video demo modules
 * (not served): the registry of downloaded effect resources. Records are kept for the life of the
 * process, one per task id.
 */
package com.aliyun.svideo.downloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloaderManager {
    private static final DownloaderManager INSTANCE = new DownloaderManager();
    private final DbController dbController = new DbController();
    private Context context;

    public static DownloaderManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DbController getDbController() {
        return dbController;
    }

    public static class DbController {
        private final Map<Integer, FileDownloaderModel> byTask = new LinkedHashMap<>();
        private final Map<Integer, Map<String, String>> extras = new LinkedHashMap<>();

        public synchronized FileDownloaderModel insertDb(FileDownloaderModel model, Map<String, String> columns) {
            byTask.put(model.getTaskId(), model);
            extras.put(model.getTaskId(), new LinkedHashMap<>(columns));
            return model;
        }

        public synchronized List<FileDownloaderModel> getResourceByType(int effectType) {
            List<FileDownloaderModel> list = new ArrayList<>();
            for (FileDownloaderModel m : byTask.values()) {
                if (m.getEffectType() == effectType) list.add(m);
            }
            return list;
        }
    }
}
