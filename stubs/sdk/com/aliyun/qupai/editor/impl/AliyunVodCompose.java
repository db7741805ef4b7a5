/*
 * Stand-in for com.aliyun.qupai.editor.impl.AliyunVodCompose of the Aliyun short-video SDK (not
 * served): writes a project out as one MP4 file. The served mp4parser muxer does the work: each
 * video clip is cut to its startTime..endTime (from the sync sample at or before the start) and the
 * clips are joined track by track, without re-encoding. The SDK's renderer is not rebuilt, so
 * filters, MV, pasters, music, transitions and picture clips (which need an encoder) are not drawn
 * into the output. A project with no video clip, or with clips whose tracks cannot be joined,
 * reports onComposeError.
 */
package com.aliyun.qupai.editor.impl;

import android.content.Context;

import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIVodCompose;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AliyunVodCompose implements AliyunIVodCompose {
    public static final int ERROR_PROJECT = -1;
    public static final int ERROR_NO_VIDEO = -2;
    public static final int ERROR_MUX = -3;
    public static final int ERROR_CANCELED = -4;

    private volatile Thread worker;
    private volatile boolean canceled;

    @Override
    public int init(Context context) {
        return 0;
    }

    @Override
    public synchronized int compose(final String projectPath, final String outputPath, final AliyunIComposeCallBack callback) {
        if (worker != null && worker.isAlive()) return -1;
        canceled = false;
        worker = new Thread(() -> {
            int result = composeNow(projectPath, outputPath, callback);
            if (callback == null) return;
            if (result == 0) callback.onComposeCompleted();
            else callback.onComposeError(result);
        }, "vod-compose");
        worker.start();
        return 0;
    }

    /** Returns 0, or one of the ERROR_ codes. */
    int composeNow(String projectPath, String outputPath, AliyunIComposeCallBack callback) {
        ProjectConfig config;
        try {
            config = ProjectConfig.read(projectPath);
        } catch (Exception e) {
            return ERROR_PROJECT;
        }
        List<ProjectConfig.Clip> clips = new ArrayList<>();
        for (ProjectConfig.Clip c : config.clips()) {
            if (!"image".equals(c.mediaType) && c.src != null && new File(c.src).isFile()) clips.add(c);
        }
        if (clips.isEmpty()) return ERROR_NO_VIDEO;

        Map<String, List<Track>> byHandler = new LinkedHashMap<>();
        try {
            for (int i = 0; i < clips.size(); i++) {
                if (canceled) return ERROR_CANCELED;
                ProjectConfig.Clip clip = clips.get(i);
                Movie movie = MovieCreator.build(clip.src);
                for (Track track : movie.getTracks()) {
                    Track cut = cut(track, clip.startTime, clip.endTime);
                    if (cut == null) continue;
                    List<Track> list = byHandler.get(track.getHandler());
                    if (list == null) {
                        list = new ArrayList<>();
                        byHandler.put(track.getHandler(), list);
                    }
                    list.add(cut);
                }
                if (callback != null) callback.onComposeProgress((i + 1) * 80 / clips.size());
            }
            Movie out = new Movie();
            for (List<Track> tracks : byHandler.values()) {
                out.addTrack(tracks.size() == 1 ? tracks.get(0) : new AppendTrack(tracks.toArray(new Track[0])));
            }
            if (out.getTracks().isEmpty()) return ERROR_NO_VIDEO;
            Container container = new DefaultMp4Builder().build(out);
            File file = new File(outputPath);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                container.writeContainer(fos.getChannel());
            }
            if (canceled) {
                file.delete();
                return ERROR_CANCELED;
            }
        } catch (Exception e) {
            new File(outputPath).delete();
            return ERROR_MUX;
        }
        if (callback != null) callback.onComposeProgress(100);
        return 0;
    }

    /**
     * The samples of [startMs, endMs) of the track; a video track starts at the sync sample at or
     * before startMs. endMs of 0 or less means to the end. Null when nothing is left.
     */
    static Track cut(Track track, long startMs, long endMs) {
        long timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long start = startMs * timescale / 1000;
        long end = endMs <= 0 ? Long.MAX_VALUE : endMs * timescale / 1000;
        int from = 0;
        long t = 0;
        while (from < durations.length && t + durations[from] <= start) {
            t += durations[from++];
        }
        long[] sync = track.getSyncSamples();
        if (sync != null && sync.length > 0) {
            int syncFrom = 0;
            for (long s : sync) {
                if (s - 1 <= from) syncFrom = (int) (s - 1);
            }
            from = syncFrom;
        }
        int to = 0;
        t = 0;
        while (to < durations.length && t < end) {
            t += durations[to++];
        }
        if (to <= from) return null;
        if (from == 0 && to == durations.length) return track;
        return new ClippedTrack(track, from, to);
    }

    @Override
    public int cancelCompose() {
        canceled = true;
        return 0;
    }

    @Override
    public void release() {
        canceled = true;
        worker = null;
    }
}
