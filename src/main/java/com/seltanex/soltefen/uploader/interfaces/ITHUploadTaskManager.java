/*
 * Declares an upload manager that takes typed tasks: moments through UploadFileInterface, and
 * photo, video, audio, diary and calendar tasks through their own bean types. It answers queries
 * keyed by moment, baby or event id. Progress queries return an int. State queries return a
 * THUploadStateCount aggregate, except the single-moment query, which returns an int. The last
 * method lists the tasks that are uploading, waiting or in error.
 */
package com.seltanex.soltefen.uploader.interfaces;

import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.uploader.beans.THAudioUploadTask;
import com.seltanex.soltefen.uploader.beans.THCalendarUploadTask;
import com.seltanex.soltefen.uploader.beans.THDiaryUploadTask;
import com.seltanex.soltefen.uploader.beans.THImageUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadStateCount;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.beans.THVideoUploadTask;

import java.util.List;

public interface ITHUploadTaskManager {

    void addMomentTask(UploadFileInterface task);

    void addPhotoTask(THImageUploadTask task);

    void addVideoTask(THVideoUploadTask task);

    void addAudioTask(THAudioUploadTask task);

    void addDiaryTask(THDiaryUploadTask task);

    void addCalendarTask(THCalendarUploadTask task);

    int getMomentUploadProgressById(String momentId);

    int getBabyUploadProgressById(String babyId);

    int getEventUploadProgressById(String eventId);

    THUploadStateCount getAllTaskState();

    THUploadStateCount getBabyUploadStateById(String babyId);

    THUploadStateCount getEventUploadStateById(String eventId);

    int getMomentUploadStateById(String momentId);

    List<THUploadTask> getAllUploadingAndWaitingAndErrorTasks();
}
