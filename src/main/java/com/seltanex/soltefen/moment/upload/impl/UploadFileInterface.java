/*
 * Declares what an uploadable moment item exposes: constant resource host strings, upload state
 * strings and content type strings, plus accessors for media paths, orientation, state, ids,
 * owner, timestamps and pictures. Callers check the item's kind through the is* methods and read
 * or change its progress through getState, setState and isUploadDone.
 */
package com.seltanex.soltefen.moment.upload.impl;

import java.util.Date;

public interface UploadFileInterface {
    /**
     * Resource host strings; interface fields are implicitly public static final, so each is a
     * shared compile-time constant.
     */
    String RES_ALIYUN_CN = "res-cn.oss.example";
    String RES_ALIYUN_SH = "res-sh.cdn.example";
    String RES_ALIYUN_GLOBAL = "res-hk.oss.example";
    String RES_ALIYUN_SV = "res-sv.oss.example";
    String RES_ALIYUN_JP = "res-jp.oss.example";
    String RES_ALIYUN_SG = "res-sg.oss.example";
    String RES_ALIYUN_AU = "res-au.oss.example";
    String RES_UPAI = "res-upai.example";
    String RES_QINIU = "res-qiniu.cdn.example";

    /**
     * Upload state values as plain strings; compare them with equals, because a state string built
     * at runtime is not the same object as the constant.
     */
    String STATE_READY = "ready";
    String STATE_UPLOADED = "uploaded";
    String STATE_UPLOAD_FATAL = "fatal";
    String STATE_UPLOAD_PAUSE = "pause";
    String STATE_UPLOAD_REPEAT = "repeat";
    String STATE_WAIT_FOR_UPLOAD = "wait_for_upload";

    String TYPE_AUDIO = "audio";
    String TYPE_PICTURE = "picture";
    String TYPE_RICH_TEXT = "rich_text";
    String TYPE_TEXT = "text";
    String TYPE_VIDEO = "video";

    String getLocalResPath();

    boolean isLocal();

    boolean isText();

    boolean isPicture();

    boolean isVideo();

    boolean isAudio();

    boolean isRichText();

    boolean isUploadDone();

    /**
     * Unlike the other setters, setOrientation returns an int rather than void.
     */
    int setOrientation(int orientation);
    int getOrientation();

    boolean isBeautyNMoment();

    void setService(String service);
    String getPicture();
    void setPicture(String pic);
    String getRealPicture();

    void setState(String state);

    void setAudioPath(String path);
    String getAudioPath();
    void setVideoPath(String path);
    String getVideoPath();
    void setDduration(long duration);
    long getDduration();
    String getAndroidQPath();


    String getState();

    long getTaken_at_gmt();
    long getBabyId();

    Date getCreated_at();

    String getId();

    String getClientId();

    String getParentMomentId();

    boolean isFailed();
    boolean isHidden();

    String getPicture(int index);

    String getEventId();
}
