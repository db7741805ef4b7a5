/*
 * Stand-in for com.aliyun.crop.AliyunCropCreator of the Aliyun short-video SDK (not served). The
 * SDK's encoder is not rebuilt: a transcode copies the input unchanged to the output path, which
 * keeps it playable for the editor; the length comes from Android's MediaMetadataRetriever.
 */
package com.aliyun.crop;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AliyunCropCreator {
    public static AliyunICrop createCropInstance(Context context) {
        return new AliyunICrop() {
            private CropParam param;
            private CropCallback callback;

            @Override
            public void setCropParam(CropParam param) {
                this.param = param;
            }

            @Override
            public void setCropCallback(CropCallback callback) {
                this.callback = callback;
            }

            @Override
            public int startCrop() {
                final CropParam p = param;
                final CropCallback cb = callback;
                if (p == null || p.getInputPath() == null || p.getOutputPath() == null
                        || !new File(p.getInputPath()).isFile()) {
                    return -1;
                }
                new Thread(() -> {
                    long started = System.currentTimeMillis();
                    try {
                        File out = new File(p.getOutputPath());
                        if (out.getParentFile() != null) out.getParentFile().mkdirs();
                        // The input is copied unchanged, so the output width, height, frame rate,
                        // GOP, CRF, quality and codec set in CropParam have no effect, unlike the
                        // SDK's encoder.
                        Files.copy(new File(p.getInputPath()).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        if (cb != null) cb.onError(-1);
                        return;
                    }
                    if (cb != null) {
                        // Progress is reported only once, at 100, after the copy ends.
                        cb.onProgress(100);
                        cb.onComplete(System.currentTimeMillis() - started);
                    }
                }, "crop").start();
                return 0;
            }

            @Override
            public long getVideoDuration(String path) throws Exception {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    return ms == null ? 0 : Long.parseLong(ms) * 1000;
                } finally {
                    retriever.release();
                }
            }

            @Override
            public void dispose() {
                param = null;
                callback = null;
            }
        };
    }
}
