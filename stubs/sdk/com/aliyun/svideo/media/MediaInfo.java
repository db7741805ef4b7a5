/*
 * Stand-in for com.aliyun.svideo.media.MediaInfo of the Aliyun short-video demo modules (not
 * served): one picked media file; startTime and duration in the unit the caller uses for the clip.
 */
package com.aliyun.svideo.media;

public class MediaInfo {
    public String filePath;
    public String mimeType;
    public long startTime;
    public int duration;
}
