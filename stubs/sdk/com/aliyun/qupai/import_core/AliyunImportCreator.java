/*
 * Stand-in for com.aliyun.qupai.import_core.AliyunImportCreator of the Aliyun short-video SDK (not
 * served): hands out an importer that writes projects under the app's files folder
 * (project_json/, which the app clears with its cache).
 */
package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.qupai.editor.impl.ProjectConfig;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import java.io.File;
import java.io.IOException;

/**
 * Returns an importer that numbers added clips from 0 into one ProjectConfig and writes it as
 * config.json in a fresh System.nanoTime() folder under project_json.
 */
public class AliyunImportCreator {
    public static AliyunIImport getImportInstance(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        final File dir = new File(root, "project_json");
        return new AliyunIImport() {
            private final ProjectConfig config = new ProjectConfig();
            private int nextId;

            @Override
            public void setVideoParam(AliyunVideoParam param) {
                config.videoParam = param;
            }

            @Override
            public int addMediaClip(AliyunClip clip) {
                clip.setId(nextId++);
                config.clips().add(ProjectConfig.toClip(clip));
                return 0;
            }

            @Override
            public String generateProjectConfigure() {
                File file = new File(new File(dir, String.valueOf(System.nanoTime())), "config.json");
                try {
                    config.write(file.getAbsolutePath());
                } catch (IOException e) {
                    return null;
                }
                return file.getAbsolutePath();
            }

            @Override
            public void release() {
            }
        };
    }
}
