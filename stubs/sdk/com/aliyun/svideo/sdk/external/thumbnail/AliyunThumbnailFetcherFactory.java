/*
 * Stand-in for com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory of the Aliyun
 * short-video SDK (not served). Frames come from Android's MediaMetadataRetriever on a background
 * thread, are cropped to the requested size (by the crop mode) and handed over on
 * the main thread; a time past the sources, or a frame the retriever cannot give, reports onError.
 */
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliyunThumbnailFetcherFactory {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "thumbnail-fetcher");
        t.setDaemon(true);
        return t;
    });

    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new Fetcher();
    }

    private static class Source {
        final String path;
        final long startMs;
        final long endMs;

        Source(String path, long startMs, long endMs) {
            this.path = path;
            this.startMs = startMs;
            this.endMs = endMs;
        }
    }

    private static class Fetcher implements AliyunIThumbnailFetcher {
        private final List<Source> sources = new ArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private int width = 100;
        private int height = 100;
        private CropMode cropMode = CropMode.Mediate;
        private volatile boolean released;

        @Override
        public int addVideoSource(String path) {
            return addVideoSource(path, 0, 0, 0);
        }

        @Override
        public int addVideoSource(String path, long startTime, long endTime, long overlapDuration) {
            if (path == null) return -1;
            // An end past the video (or none) stops at the video's end.
            long length = durationMs(path);
            if (length > 0 && (endTime <= 0 || endTime > length)) endTime = length;
            sources.add(new Source(path, startTime, endTime));
            return 0;
        }

        @Override
        public int setParameters(int width, int height, CropMode mode, VideoDisplayMode displayMode, int cacheSize) {
            if (width <= 0 || height <= 0) return -1;
            this.width = width;
            this.height = height;
            this.cropMode = mode == null ? CropMode.Mediate : mode;
            return 0;
        }

        @Override
        public long getTotalDuration() {
            long total = 0;
            for (Source s : sources) total += Math.max(0, s.endMs - s.startMs);
            return total;
        }

        @Override
        public int requestThumbnailImage(final long[] times, final OnThumbnailCompletion callback) {
            if (times == null || callback == null) return -1;
            final List<Source> snapshot = new ArrayList<>(sources);
            WORKER.execute(() -> {
                for (final long time : times) {
                    if (released) return;
                    final Bitmap frame = frameAt(snapshot, time);
                    main.post(() -> {
                        if (released) return;
                        if (frame != null) callback.onThumbnailReady(frame, time);
                        else callback.onError(-1);
                    });
                }
            });
            return 0;
        }

        private Bitmap frameAt(List<Source> list, long timeMs) {
            long offset = 0;
            for (Source s : list) {
                long length = Math.max(0, s.endMs - s.startMs);
                if (timeMs < offset + length || s == list.get(list.size() - 1)) {
                    long inSource = s.startMs + Math.min(Math.max(0, timeMs - offset), length);
                    return crop(grab(s.path, inSource));
                }
                offset += length;
            }
            return null;
        }

        private Bitmap crop(Bitmap frame) {
            if (frame == null) return null;
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            float target = (float) width / height;
            int w = frame.getWidth();
            int h = frame.getHeight();
            Rect src;
            if ((float) w / h > target) {
                int cw = Math.round(h * target);
                src = new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
            } else {
                int ch = Math.round(w / target);
                int top = cropMode == CropMode.TOP ? 0 : cropMode == CropMode.BOTTOM ? h - ch : (h - ch) / 2;
                src = new Rect(0, top, w, top + ch);
            }
            new Canvas(out).drawBitmap(frame, src, new Rect(0, 0, width, height), null);
            return out;
        }

        @Override
        public void release() {
            released = true;
            sources.clear();
        }
    }

    static long durationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    static Bitmap grab(String path, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
