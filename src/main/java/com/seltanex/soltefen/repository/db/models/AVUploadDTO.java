/*
 * ORMLite row for a media file upload tied to a baby, which also serves the upload queue through
 * UploadFileInterface. Only annotated fields are stored. Upload state and progress live in memory,
 * start at 100 (uploading) and change through setUploadState, which posts an
 * AVUploadingStateRevreshEvent on the default EventBus. State 201 means done, and the stored
 * isUploaded flag overrides the in-memory state in getUploadState, getUploadStateStr and getState.
 * Many interface methods return fixed null, zero or false values, since this record carries only a
 * file path, a type and metadata.
 */
package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadingStateRevreshEvent;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

@DatabaseTable(tableName = "av_upload")
@Deprecated
public class AVUploadDTO implements UploadFileInterface {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String momentId;
    @DatabaseField
    public String content;
    @DatabaseField
    public String type;
    @DatabaseField
    public long duration;
    @DatabaseField
    public String filePath;
    @DatabaseField
    public long fileSize;
    @DatabaseField
    public long date;
    @DatabaseField
    public long babyId;
    @DatabaseField
    public String privacy;
    @DatabaseField
    public String tag;
    @DatabaseField
    public boolean isUploaded;

    /**
     * Not persisted, so a row loaded from the database starts at 100 again. Error codes are
     * whatever THUploadTask.isErrorState accepts.
     */
    public int uploadState = 100;
    public double mProgress;

    public AVUploadDTO() {
    }

    /**
     * Generates a random UUID as the id and reads the file size now; File.length gives 0 for a
     * missing file. The date is the creation time in milliseconds.
     */
    public AVUploadDTO(String type, String filePath, long duration, long babyId
            , String privacy) {
        id = UUID.randomUUID().toString();
        this.filePath = filePath;
        fileSize = new File(filePath).length();
        this.duration = duration;
        this.type = type;
        date = System.currentTimeMillis();
        this.babyId = babyId;
        this.privacy = privacy;
    }

    public void setUploadState(int state, double progress) {
        uploadState = state;
        mProgress = progress;
        EventBus.getDefault().post(new AVUploadingStateRevreshEvent());
    }

    /**
     * Once isUploaded is set, this also writes 201 into uploadState, so later calls to
     * isUploadDone see the upload as finished.
     */
    public int getUploadState() {
        if (isUploaded)
            uploadState = 201;
        return uploadState;
    }

    public String getUploadStateStr() {
        if (isUploaded) {
            return Global.getString(R.string.label_upload_queue_state_done);
        }

        switch (uploadState) {
            case 100:
                return Global.getString(R.string.label_upload_queue_state_uploading);
            case 201:
                return Global.getString(R.string.label_upload_queue_state_done);
            default:
                if (THUploadTask.isErrorState(uploadState))
                    return Global.getString(R.string.label_upload_queue_state_failed);
        }
        // Reached for any state other than 100, 201 or an error: the label plus the truncated
        // progress, so mProgress 42.7 gives 42%.
        return Global.getString(R.string.label_upload_queue_tab_uploading) + (int) mProgress + "%";
    }

    @Override
    public boolean isUploadDone() {
        // Reads only the in-memory state, not isUploaded.
        return uploadState == 201;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getParentMomentId() {
        return null;
    }

    @Override
    public String getPicture(int thumnailSize) {
        return null;
    }

    @Override
    public int setOrientation(int ori) {
        return 0;
    }

    /**
     * The single file path serves as both the resource path and the audio path.
     */
    @Override
    public String getLocalResPath() {
        return filePath;
    }

    @Override
    public void setState(String state) {
    }

    @Override
    public void setService(String state) {
    }

    @Override
    public String getPicture() {
        return null;
    }

    @Override
    public String getRealPicture() {
        return null;
    }

    @Override
    public boolean isBeautyNMoment() {
        return false;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public boolean isFailed() {
        return THUploadTask.isErrorState(getUploadState());
    }

    @Override
    public String getVideoPath() {
        return null;
    }

    @Override
    public void setVideoPath(String path) {

    }

    @Override
    public void setDduration(long duration) {

    }

    @Override
    public void setAudioPath(String audioPath) {

    }

    @Override
    public long getBabyId() {
        return babyId;
    }

    @Override
    public String getAudioPath() {
        return filePath;
    }

    @Override
    public long getTaken_at_gmt() {
        return date;
    }

    @Override
    public String getClientId() {
        return id;
    }

    @Override
    public void setPicture(String picture) {
    }

    @Override
    public Date getCreated_at() {
        return new Date(date);
    }

    @Override
    public String getAndroidQPath() {
        return null;
    }

    @Override
    public String getEventId() {
        return momentId;
    }

    @Override
    public long getDduration() {
        return duration;
    }

    /**
     * Maps to string states: uploaded when the flag is set or the state is 201, fatal for an error
     * code, and wait_for_upload otherwise.
     */
    @Override
    public String getState() {
        return isUploaded || uploadState == 201 ? "uploaded" : (THUploadTask.isErrorState(uploadState) ? "fatal" : "wait_for_upload");
    }

    /**
     * The type checks compare the stored type string exactly, so a null type makes all of them
     * false.
     */
    @Override
    public boolean isPicture() {
        return "picture".equals(type);
    }

    @Override
    public boolean isVideo() {
        return "video".equals(type);
    }

    @Override
    public boolean isText() {
        return "text".equals(type);
    }

    @Override
    public boolean isRichText() {
        return "rich_text".equals(type);
    }

    @Override
    public boolean isAudio() {
        return "audio".equals(type);
    }
}
