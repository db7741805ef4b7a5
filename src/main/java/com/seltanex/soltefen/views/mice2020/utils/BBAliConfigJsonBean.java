/*
 * Holds a saved project's parsed configuration: tracks of clips, each with a start time, an end
 * time and a source path. Gson fills the public fields from JSON whose keys match them, as
 * hasUnprocessedVideo does. The getters derive a total length, a path list and the first track's
 * clips from those fields. getVideoDuration and getVideosPath skip null tracks, clip lists and
 * clips.
 */
package com.seltanex.soltefen.views.mice2020.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BBAliConfigJsonBean {

    public List<Track> mTrackList;
    /**
     * Caches the summed clip length; a value below 1 means it has not been computed yet.
     */
    private long videoDuration = 0;

    public long getVideoDuration() {
        // The sum runs only while the cached value is below 1, and it adds onto that value.
        // Example: clips 0 to 1000 and 500 to 2500 give 1000 + 2000 = 3000, which later calls
        // return directly.
        if(videoDuration < 1) {
            if (mTrackList != null) {
                for (Track track : mTrackList) {
                    if (track != null && track.mClipList != null) {
                        for (Clip clip : track.mClipList) {
                            if (clip != null) {
                                videoDuration += Long.valueOf(clip.endTime) - Long.valueOf(clip.startTime);
                            }
                        }
                    }
                }
            }
        }
        return videoDuration;
    }

    /**
     * Collects source paths in track order, then clip order, and skips clips with an empty src. A
     * single src that no longer exists on disk empties the whole result. hasUnprocessedVideo reads
     * an empty result as no project to restore.
     */
    public List<String> getVideosPath() {
        List<String> paths = new ArrayList<>();
        if (mTrackList != null) {
            for (Track track : mTrackList) {
                if (track != null && track.mClipList != null) {
                    for (Clip clip : track.mClipList) {
                        if (clip != null && !TextUtils.isEmpty(clip.src)) {
                            if (new File(clip.src).exists()) {
                                paths.add(clip.src);
                            } else {
                                /**
                                 * 只要有一个视频的路径不存在，则认为整个工程都无效了
                                 */
                                paths.clear();
                                return paths;
                            }
                        }
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Returns the first track's list object itself, or null when there are no tracks.
     */
    public List<Clip> getAllClips() {
        List<Clip> clipList = null;
        if (mTrackList != null && mTrackList.size() > 0) {
            clipList = mTrackList.get(0).mClipList;
        }
        return clipList;
    }

    public static class Clip {
        public long startTime;
        public long endTime;
        public String src;
    }


    public static class Track {
        public List<Clip> mClipList;
    }
}
