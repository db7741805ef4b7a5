/*
 * Uploads a rich-text entry one item at a time. The item list comes from a time capsule, a moment
 * or a plain list, checked in that order. Each local picture, video or audio item is uploaded by a
 * child task that runs on this same thread. Its server path is then posted through NMomentFactory,
 * and the server's reply replaces the item both in the list and in WhisperDBA. Text items are
 * skipped and non-local media are only rewrapped. Listeners get progress per item, and the task
 * ends in TH_DONE unless a step left an error state.
 */
package com.seltanex.soltefen.uploader.beans;

import android.text.TextUtils;

import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.repository.db.dba.WhisperDBA;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichImageDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.soltefen.thcommon.util.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class THDiaryUploadTask extends THUploadTask implements ITHUploadTaskListener {
    /**
     * Position of the item being processed; notifyUploadProgress reads it to scale overall
     * progress.
     */
    private int mIndex;
    private NMoment mNMoment;
    private NEvents mEvents;
    private List<RichMetaDataModel> mDiaryData;
    /**
     * The most recent child upload task; its error state is copied on failure and deleteTask is
     * passed on to it.
     */
    private THUploadTask mCurrentTask;

    /**
     * No content source is set here, so getContent returns null and a run ends with
     * FILE_NOT_FOUND.
     */
    public THDiaryUploadTask() {
        super();
        init();
        quickUpload4Statistics = true;
    }

    public THDiaryUploadTask(NMoment mm) {
        super();
        mNMoment = mm;
        init();
    }

    public THDiaryUploadTask(NEvents ce) {
        super();
        mEvents = ce;
        init();
        // Set after init so that "time_capsule" overrides the "rich_text" that init writes.
        type4Statistics = "time_capsule";
    }

    public THDiaryUploadTask(List<RichMetaDataModel> d) {
        super();
        mDiaryData = d;
        init();
    }

    /**
     * Only the superclass receives the item; no content list is set, so getContent returns null.
     */
    public THDiaryUploadTask(UploadFileInterface d) {
        super(d);
        init();
    }

    private void init() {
        type4Statistics = "rich_text";
    }

    @Override
    public Runnable createTask(ITHUploadTaskListener l) {
        super.createTask(l);
        return new Runnable() {
            @Override
            public void run() {
                // A task in the wait state is left untouched and nothing is uploaded.
                if (getState() == UPLOAD_TASK_STATE_WAIT) {
                    return;
                }

                // The loop continues only while the state stays default, so any error or delete
                // state set during the run stops it.
                setState(UPLOAD_TASK_STATE_DEFAULT);
                List<RichMetaDataModel> list = getContent();
                if (list == null) {
                    setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND);
                    return;
                }

                // Each run starts again from the first item.
                mIndex = 0;
                while (getState() == UPLOAD_TASK_STATE_DEFAULT && mIndex < list.size()) {
                    RichMetaDataModel tmpData = list.get(mIndex);
                    if (!tmpData.isText()) {
                        RichMetaDataModel model = null;
                        if (tmpData.isPicture()) {
                            model = uploadImage(tmpData);
                        } else if (tmpData.isVideo()) {
                            model = uploadVideo(tmpData);
                        } else if (tmpData.isAudio()) {
                            model = uploadAudio(tmpData);
                        }

                        // Once the task is in the delete state, the item is neither replaced nor
                        // marked as an error; the loop stops because the state is no longer
                        // default.
                        if (getState() != UPLOAD_TASK_STATE_DELETE) {
                            if (model == null) {
                                // An item that is none of picture, video or audio also gives null.
                                // The state is then copied from the child task if it failed, or
                                // otherwise set to 600.
                                if (mCurrentTask != null && isErrorState(mCurrentTask.getState())) {
                                    setState(mCurrentTask.getState(), mCurrentTask.getStateInfo());
                                } else {
                                    setState(UPLOAD_TASK_STATE_ERROR, String.format("%s=%s", tmpData.type, tmpData.getPicture()));
                                }
                                break;
                            }
                            // Copies these paths from the item that was sent onto the replacement
                            // built from the server reply.
                            model.audio_path = tmpData.audio_path;
                            model.video_path = tmpData.video_path;
                            // This writes into the live list from getContent, so the moment,
                            // capsule or caller's list now holds the server version.
                            list.set(mIndex, model);
                        }
                    }
                    // Reported for every item, text ones included; with 3 items the progress goes
                    // 33, 66, 100.
                    notifyUploadProgress(100);
                    mIndex++;
                }

                // An error state left by the loop is kept; any other state becomes TH_DONE.
                if (!isErrorState(getState())) {
                    setState(UPLOAD_TASK_STATE_TH_DONE);
                }
            }
        };
    }

    /**
     * Local items go through a THImageUploadTask. Null comes back if the child ends in any state
     * but DONE, or if the whisper post fails, after catchUploadException has run.
     */
    private RichImageDataModel uploadImage(RichMetaDataModel tmpData) {
        if (!tmpData.isLocal()) {
            return new RichImageDataModel(tmpData);
        }

        RichImageDataModel richImageDataModel = null;

        THImageUploadTask it = new THImageUploadTask(tmpData);
        mCurrentTask = it;
        // The child's runnable is run directly rather than queued, so its state can be read right
        // after; its progress comes back through onTHUploadTaskStateChangedListener.
        it.createTask(this).run();
        if (it.getState() != UPLOAD_TASK_STATE_DONE) {
            return null;
        }

        // The server path and the token's service are written onto the item before it is posted.
        tmpData.setPicture(it.serverPath);
        tmpData.service = it.uploadToken.service;
        Response<RichMetaDataModel> whisper = uploadWhisper(tmpData);
        RichMetaDataModel result;
        if (whisper != null && whisper.isSuccessful()) {
            result = processWhisper(whisper, tmpData);
        } else {
            catchUploadException(whisper, tmpData);
            result = null;
        }
        if (result != null) {
            richImageDataModel = new RichImageDataModel(result);
        } else {
            return null;
        }

        return richImageDataModel;
    }

    /**
     * Works like uploadImage but uses a THVideoUploadTask and also sends the thumbnail and the
     * video size.
     */
    private RichVideoDataModel uploadVideo(RichMetaDataModel tmpData) {
        if (!tmpData.isLocal()) {
            return new RichVideoDataModel(tmpData);
        }

        RichVideoDataModel richVideoDataModel = null;
        THVideoUploadTask vt = new THVideoUploadTask(tmpData);
        mCurrentTask = vt;

        vt.createTask(this).run();
        if (vt.getState() != UPLOAD_TASK_STATE_DONE) {
            return null;
        }

        // The picture field takes the thumbnail path, while the video path takes the uploaded
        // file.
        tmpData.setPicture(vt.thumbPhotoPath);
        tmpData.setVideoPath(vt.serverPath);

        tmpData.service = vt.uploadToken.service;
        tmpData.picture_width = vt.width;
        tmpData.picture_height = vt.height;

        Response<RichMetaDataModel> whisper = uploadWhisper(tmpData);
        RichMetaDataModel result;
        if (whisper != null && whisper.isSuccessful()) {
            result = processWhisper(whisper, tmpData);
        } else {
            catchUploadException(whisper, tmpData);
            result = null;
        }
        if (result != null) {
            richVideoDataModel = new RichVideoDataModel(result);
        } else {
            return null;
        }

        return richVideoDataModel;
    }

    /**
     * Works like uploadImage but uses a THAudioUploadTask and stores the server path as the audio
     * path.
     */
    private RichVoiceDataModel uploadAudio(RichMetaDataModel tmpData) {
        if (!tmpData.isLocal()) {
            return new RichVoiceDataModel(tmpData);
        }

        RichVoiceDataModel voiceDataModel = null;

        THAudioUploadTask at = new THAudioUploadTask(tmpData);
        mCurrentTask = at;
        at.createTask(this).run();
        if (at.getState() != UPLOAD_TASK_STATE_DONE) {
            return null;
        }

        tmpData.setAudioPath(at.serverPath);
        tmpData.service = at.uploadToken.service;
        Response<RichMetaDataModel> whisper = uploadWhisper(tmpData);
        RichMetaDataModel result;
        if (whisper != null && whisper.isSuccessful()) {
            result = processWhisper(whisper, tmpData);
        } else {
            catchUploadException(whisper, tmpData);
            result = null;
        }
        if (result != null) {
            voiceDataModel = new RichVoiceDataModel(result);
        } else {
            return null;
        }

        return voiceDataModel;
    }

    /**
     * percent is 0–100 within the current item. Empty lists never report progress.
     */
    private void notifyUploadProgress(int percent) {
        int count = 0;
        if(getContent() != null)
            count = getContent().size();
        if (count < 1) {
            return;
        }
        // Example with 5 items (count 5): index 2 at 100 gives (200 + 100) * 100 / 500 = 60. Index
        // 4 at 100 gives 100.
        progress = (mIndex * 100 + percent) * 100 / (count * 100);
        // A child percent above 100 could push the value past 100, so it is capped.
        if (progress > 100) {
            progress = 100;
        }
        // Listeners are held as SoftReferences, and any that have been cleared are skipped.
        Iterator<SoftReference<ITHUploadTaskListener>> iterator = getAllUploadTaskListener();
        if (iterator != null) {
            while (iterator.hasNext()) {
                SoftReference<ITHUploadTaskListener> listener = iterator.next();
                if (listener != null && listener.get() != null) {
                    listener.get().onTHUploadTaskStateChangedListener(id, progress, UPLOAD_TASK_STATE_UPLOADING, null);
                }
            }
        }
    }

    /**
     * Returns the server response as is; callers check it for null and for success.
     */
    public Response<RichMetaDataModel> uploadWhisper(RichMetaDataModel data) {
        return NMomentFactory.getInstance().createMomentResponseToServer(data);
    }

    /**
     * Takes the reply body, marks it as not local, and carries over the two local resource paths
     * from the item that was sent.
     */
    public RichMetaDataModel processWhisper(Response<RichMetaDataModel> response, RichMetaDataModel oldData) {
        RichMetaDataModel data = response.body();
        data.isLocal = false;
        data.local_res_path = oldData.local_res_path;
        data.local_res_path_2 = oldData.local_res_path_2;

        // The stored entry keyed by the old client id is removed before the server version is
        // added.
        WhisperDBA.getInstance().deleteWhisper(oldData.client_id);
        WhisperDBA.getInstance().addWhisper(data);

        return data;
    }

    /**
     * Acts only when the network is available and the server error code is 1020, and returns true
     * only in that case.
     */
    public boolean catchUploadException(Response response, RichMetaDataModel data) {
        if (NetworkUtils.isNetAvailable()) {
            ServerError serverError = THNetworkHelper.getServerError(response);

            if (serverError != null) {
                if (serverError.code == 1020) {
                    //清除缓存
                    data.setPicture(null);
                    data.setVideoPath(null);
                    data.setAudioPath(null);
                    // Removes the upload records keyed by the item's local paths, so a later
                    // upload cannot reuse a stored URL or key for them.
                    MultiUploadProcessDBA.getInstance().deleteByKey(data.local_res_path);
                    if(!TextUtils.isEmpty(data.local_res_path_2))
                        MultiUploadProcessDBA.getInstance().deleteByKey(data.local_res_path_2);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean deleteTask() {
        if (mCurrentTask != null) {
            mCurrentTask.deleteTask();
        }
        return super.deleteTask();
    }

    /**
     * Returns the live list, not a copy. For a time capsule, every item is stamped with the
     * capsule's baby id on each call.
     */
    private List<RichMetaDataModel> getContent() {
        if (mEvents != null && mEvents instanceof TimeCapsule) {
            TimeCapsule capsule = (TimeCapsule) mEvents;
            List<RichMetaDataModel> contentList = capsule.content.moments;
            if (contentList != null) {
                Iterator<RichMetaDataModel> iterator = contentList.iterator();
                while (iterator.hasNext()) {
                    RichMetaDataModel metaDataModel = iterator.next();
                    metaDataModel.baby_id = capsule.baby_id;
                }
            }
            return contentList;
        } else if (mNMoment != null) {
            return mNMoment.fields.moments;
        } else if (mDiaryData != null) {
            return mDiaryData;
        }
        return null;
    }

    @Override
    public void onTHUploadTaskStateChangedListener(String taskId, double progress, int state, String stateInfo) {
        notifyUploadProgress((int) (progress * 100));
    }
}
