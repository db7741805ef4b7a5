/*
 * Collects the inputs the beautify editor starts from: the clip list, filter, mirror flag, music,
 * stickers and the source of the footage. The three constructors fill these fields from different
 * inputs. One takes a saved moment with its edit metadata, one takes values the caller has already
 * built, and one reads a clip config JSON file on a background thread. With the config file,
 * `videos` is assigned after the constructor returns, so it can still be null at first, and the
 * duration getters return 0 in that case. The setters return this so calls can be chained.
 */
package com.seltanex.soltefen.views.mice2020.beautify;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.ShortVideoEditMeta;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.views.mice2020.camera.sticker.BBStickerView;
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper;
import com.seltanex.soltefen.views.mice2020.utils.BBAliConfigJsonBean;
import com.seltanex.soltefen.views.mice2020.utils.BBClip;
import com.seltanex.soltefen.views.mice2020.utils.BBVideos;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;

public class MiceBeautifyMainEnterBean {

    /**
     * Volatile because the config-file constructor assigns it from a worker thread after
     * construction has returned.
     */
    public volatile BBVideos videos;
    public BBResServerBean filter;
    /**
     * Starts as "camera". The config-file constructor switches it to "album", on the worker
     * thread, when a clip's source is outside the take-photo directory.
     */
    public volatile String from = "camera";
    public boolean mirror = false;
    public BBMusicServerAudio music;
    public boolean isOrigShow;
    public String memberId;
    public NMoment moment;
    public List<BBStickerView> stickers;

    /**
     * Fields that the edits do not set keep their defaults: filter and stickers stay null and
     * mirror stays false.
     */
    public MiceBeautifyMainEnterBean(Context context, NMoment moment, boolean isOrigShow) {
        this.moment = moment;
        this.isOrigShow = isOrigShow;


        videos = new BBVideos();
        // When the local file is missing, the clip list stays empty.
        if (FileUtils.isFileExists(moment.local_res_path)) {
            // The clip spans the whole file, its length read from it in µs as the clip keeps it
            // (the moment's duration is in whole seconds).
            videos.getClipList().add(new BBClip(moment.local_res_path, 0L, AliRecoderHelper.getVideoDurationInUS(context, moment.local_res_path)));
        }


        ShortVideoEditMeta edits = moment.getEdits();

        if (edits != null) {
            // The crop ratio picks a camera rate code. A 1080 by 1920 crop gives a ratio below 0.7
            // and so the code 916.
            if (edits.crop != null && edits.crop.width != null && edits.crop.height != null) {
                if (edits.crop.width / edits.crop.height > 1.5F) {
                    // The tests overlap, so their order matters: above 1.5 must be checked before
                    // above 1.0, and below 0.7 before below 1.0. Only a ratio of exactly 1 reaches
                    // the last branch.
                    videos.setCameraRate(169);
                } else if (edits.crop.width / edits.crop.height > 1.0F) {
                    videos.setCameraRate(43);
                } else if (edits.crop.width / edits.crop.height < 0.7) {
                    videos.setCameraRate(916);
                } else if (edits.crop.width / edits.crop.height < 1.0F) {
                    videos.setCameraRate(34);
                } else {
                    videos.setCameraRate(1);
                }
            }
            if (edits.filter != null) {
                // The filter's eid fills the first two slots and its resource path fills two later
                // slots. Every other slot is null, and the category is set right after.
                filter = new BBResServerBean(
                        edits.filter.eid,
                        edits.filter.eid,
                        edits.filter.name,
                        edits.filter.groupName,
                        null,
                        null,
                        null,
                        edits.filter.resourcePath,
                        null,
                        null,
                        edits.filter.resourcePath,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);
                filter.setL_category("filters");
            }
            // Each saved sticker becomes a view that uses the moment's taken time as its default
            // date. The clip callback passed to each view does nothing.
            if (edits.stickers != null && edits.stickers.length > 0) {
                stickers = new ArrayList<>();
                for (ShortVideoEditMeta.Sticker sticker : edits.stickers) {
                    BBStickerV2CoreBean stickerV2CoreBean = new BBStickerV2CoreBean(sticker);
                    stickerV2CoreBean.setL_default_date_ms(moment.taken_at_gmt);
                    BBStickerView stickerView = new BBStickerView(context, stickerV2CoreBean, (resClip, clipBeans) -> {

                    });
                    stickers.add(stickerView);
                }
            }


            // The saved flip flag becomes the mirror flag.
            setMirror(edits.flip);
        }
    }


    /**
     * Stores the caller's objects directly, so `videos` is whatever instance the caller passed.
     */
    public MiceBeautifyMainEnterBean(String memberId, String from, BBVideos bbVideos, BBMusicServerAudio bbMusicServerAudio) {
        this.from = from;
        this.memberId = memberId;
        this.videos = bbVideos;
        this.music = bbMusicServerAudio;
    }

    /**
     * Returns before the file is read. If the file is missing, unreadable, has no clip list or
     * names a missing clip, `videos` stays null.
     */
    public MiceBeautifyMainEnterBean(String memberId, String videoConfigJsonPath) {
        this.memberId = memberId;
        if (FileUtils.isFileExists(videoConfigJsonPath)) {
            ThreadHelper.runOnMinorThread(() -> {
                try {
                    String fileContent = FileUtils.file2String(videoConfigJsonPath);

                    if (!TextUtils.isEmpty(fileContent)) {
                        BBAliConfigJsonBean bean = new Gson().fromJson(fileContent, BBAliConfigJsonBean.class);
                        if (bean != null) {
                            List<BBAliConfigJsonBean.Clip> clipList = bean.getAllClips();
                            if (clipList != null) {
                                BBVideos videos = new BBVideos();
                                videos.setConfigJsonPath(videoConfigJsonPath);

                                boolean fileLost = false;

                                for (int i = 0; i < clipList.size(); i++) {
                                    BBAliConfigJsonBean.Clip clip = clipList.get(i);
                                    // One missing source stops the scan, and fileLost then keeps
                                    // the partly built list from being published.
                                    if (!FileUtils.isFileExists(clip.src)) {
                                        fileLost = true;
                                        break;
                                    } else {
                                        // Config times are multiplied by 1000 into the clip's
                                        // microseconds, so a start of 2500 becomes 2500000. Each
                                        // clip's index is its position in the config.
                                        BBClip bbClip = new BBClip(clip.src, clip.startTime * 1000L, clip.endTime * 1000L);
                                        bbClip.setIndex(i);
                                        videos.getClipList().add(bbClip);
                                        if (!clip.src.startsWith(VideoResourceHelper.INSTANCE.getTakePhotoDir())) {
                                            from = "album";
                                        }
                                    }
                                }

                                // Publishes the list only when every listed clip exists.
                                if (!fileLost) {
                                    this.videos = videos;
                                }

                            }
                        }
                    }
                } catch (Throwable ignored) {
                    // Any error from reading or parsing is printed and swallowed. `videos` is
                    // assigned only at the end, so it is left unchanged.
                    ignored.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns 0 while `videos` is null, for example before the config file has loaded.
     */
    public long getVideoDuration() {
        return videos != null ? videos.getDuration() : 0L;
    }

    public long getVideoCutDuration(String unit) {
        return videos != null ? videos.getCutDuration(unit) : 0L;
    }


    public MiceBeautifyMainEnterBean setStickers(List<BBStickerView> stickers) {
        this.stickers = stickers;
        return this;
    }

    public MiceBeautifyMainEnterBean setFilter(BBResServerBean filter) {
        this.filter = filter;

        return this;
    }

    public MiceBeautifyMainEnterBean setMirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }
}
