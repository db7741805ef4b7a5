/*
 * Part of the stand-in for the Aliyun short-video SDK (not served): the project file that the
 * importer writes, the editor reads and changes, and the composer turns into a video. It is JSON;
 * the track layout (mTrackList, mClipList, src, startTime, endTime in milliseconds) is the one the
 * app reads back from a saved project (BBAliConfigJsonBean).
 */
package com.aliyun.qupai.editor.impl;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson maps the project JSON to these classes and back: read turns null lists into empty ones and
 * throws IOException for an empty file, write creates missing parent folders, clips() gives the
 * first track's list (adding a track when none exists), and image clips keep their length in
 * endTime.
 */
public class ProjectConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static class Clip {
        public int id;
        public String mediaType;
        public String src;
        public long startTime;
        public long endTime;
        public String transition;
    }

    public static class Track {
        public List<Clip> mClipList = new ArrayList<>();
    }

    public static class Effect {
        public String kind;
        public String path;
        public long startTime;
        public long duration;
        public int weight = 100;
    }

    public List<Track> mTrackList = new ArrayList<>();
    public AliyunVideoParam videoParam;
    public List<Effect> effects = new ArrayList<>();

    public List<Clip> clips() {
        if (mTrackList.isEmpty()) mTrackList.add(new Track());
        return mTrackList.get(0).mClipList;
    }

    public static ProjectConfig read(String path) throws IOException {
        String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        ProjectConfig config = GSON.fromJson(json, ProjectConfig.class);
        if (config == null) throw new IOException("empty project " + path);
        if (config.mTrackList == null) config.mTrackList = new ArrayList<>();
        if (config.effects == null) config.effects = new ArrayList<>();
        return config;
    }

    public void write(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        Files.write(file.toPath(), GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
    }

    public static Clip toClip(AliyunClip clip) {
        Clip c = new Clip();
        c.id = clip.getId();
        c.src = clip.getSource();
        if (clip instanceof AliyunVideoClip) {
            c.mediaType = "video";
            c.startTime = ((AliyunVideoClip) clip).getStartTime();
            c.endTime = ((AliyunVideoClip) clip).getEndTime();
        } else {
            c.mediaType = "image";
            c.endTime = clip.getDuration();
        }
        return c;
    }

    public static AliyunClip fromClip(Clip c) {
        if ("image".equals(c.mediaType)) {
            return new AliyunImageClip.Builder().source(c.src).duration(c.endTime - c.startTime).id(c.id).build();
        }
        return new AliyunVideoClip.Builder().source(c.src).startTime(c.startTime).endTime(c.endTime).id(c.id).build();
    }
}
