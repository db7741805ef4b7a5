/*
 * Singleton that queues recorded audio and video clips and hands each clip to the uploader once.
 * addUploadTask appends a clip to a shared list and marks its id as dispatched, and startUpload
 * dispatches each listed id found in neither id cache. A video becomes a new video moment; an
 * audio clip is added to one rich-text diary moment, whose id is kept in diaryMomentId until
 * clearDiaryMomentId. Upload listeners copy state and percent back to the clip, and on completion
 * setUploadTaskUploaded or removeUploadTask drops it from the list and marks its id finished. When
 * an audio upload finishes, an io thread adds the voice entry and the main thread saves the diary
 * to the server.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.models.AVUploadDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.beans.THAudioUploadTask;
import com.seltanex.soltefen.uploader.beans.THDiaryUploadTask;
import com.seltanex.soltefen.uploader.beans.THImageUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.beans.THVideoUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListGetDataDoneEvent;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AVUploadTaskManager {
    /**
     * Set only while startUpload runs its loop. That method is synchronized, so another thread
     * waits on the lock instead; the flag only turns away a call that re-enters on the same
     * thread.
     */
    private boolean isUploading = false;
    /**
     * Ids already dispatched to an uploader. Only this class changes these two lists, and removes
     * an id only from the first, for a clip that got no moment and so was never dispatched. An id
     * in either list is not dispatched again by startUpload.
     */
    private final List<String> isUploadingTaskCache = new CopyOnWriteArrayList<>();
    private final List<String> isRemoveingTaskCache = new CopyOnWriteArrayList<>();
    /**
     * Null until the first addUploadTask, then a CopyOnWriteArrayList, so startUpload can walk a
     * snapshot while upload callbacks remove entries.
     */
    private List<AVUploadDTO> mData;

    /**
     * Id of the rich-text moment that audio clips are added to. uploadAudio sets it from the first
     * moment it gets and it lasts until clearDiaryMomentId, so successive clips share one moment.
     */
    private String diaryMomentId;

    private AVUploadTaskManager() {
    }

    public static AVUploadTaskManager getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, when getInstance first touches
     * this class.
     */
    private static final class HolderClass {
        private static final AVUploadTaskManager INSTANCE = new AVUploadTaskManager();
    }

    /**
     * Does nothing when mData is null. Each clip's id goes into isUploadingTaskCache before
     * dispatch, so a later call skips it. Anything that is not a video goes to uploadAudio.
     */
    public synchronized void startUpload() {
        if (isUploading) {
            return;
        }
        isUploading = true;
        List<AVUploadDTO> avUploadDTOS = getData();
        if (avUploadDTOS != null) {
            for (AVUploadDTO bean : avUploadDTOS) {
                // Example: with clips a and b listed, a already in isUploadingTaskCache and b in
                // neither cache, only b is dispatched.
                if (!isUploadingTaskCache.contains(bean.id) && !isRemoveingTaskCache.contains(bean.id)) {
                    isUploadingTaskCache.add(bean.id);
                    if (bean.isVideo()) {
                        uploadVideo(bean);
                    } else {
                        uploadAudio(bean);
                    }
                }
            }
        }
        isUploading = false;
    }

    /**
     * Builds a video moment from the clip's baby, file, duration and privacy and stores it through
     * the events and moment factories. It then queues a video upload task whose listener reports
     * progress back to the clip. The result of getBabyById is used directly for the relation.
     */
    public void uploadVideo(final AVUploadDTO bean) {
        LogHelper.e("开始上传视频");
        NMoment moment = NMomentFactory.getInstance().createMoment(bean.babyId, bean.filePath, 0, new Date(System.currentTimeMillis()),
                BabyProvider.getInstance().getBabyById(bean.babyId).getRelation(), null, null, bean.duration)
                .setPrivacy(bean.privacy);
        moment.setVideoPath(bean.filePath);
        moment.type = "video";
        NEventsFactory.getInstance().createEvent(moment);
        NMomentFactory.getInstance().addOrUpdateData(moment);

        THVideoUploadTask uploadTask = new THVideoUploadTask(moment);
        //统计快速发布
        uploadTask.quickUpload4Statistics = true;
        uploadTask.createTask(new ITHUploadTaskListener() {
            @Override
            public void onTHUploadTaskStateChangedListener(String taskId, double percent, int state, String errorMsg) {
                // The listener's percent is scaled by 100, so 0.42 is stored as 42, which matches
                // the 100 that an audio clip gets on completion.
                bean.setUploadState(state, percent * 100);
                // TH_DONE ends the clip: it leaves mData and its id joins the finished cache.
                if (state == THUploadTask.UPLOAD_TASK_STATE_TH_DONE) {
                    AVUploadTaskManager.getInstance().setUploadTaskUploaded(bean);
                }
            }
        });
        THUploadTaskManager.getInstance().addVideoTask(uploadTask);
    }

    /**
     * Same flow as uploadVideo, except the moment gets no duration, no video path and no type
     * here, and the task goes to the photo queue.
     */
    public void uploadPicture(final AVUploadDTO bean) {
        LogHelper.e("开始上传照片");
        NMoment moment = NMomentFactory.getInstance().createMoment(bean.babyId, bean.filePath, 0, new Date(System.currentTimeMillis()),
                BabyProvider.getInstance().getBabyById(bean.babyId).getRelation(), null, null, null)
                .setPrivacy(bean.privacy);
        NEventsFactory.getInstance().createEvent(moment);
        NMomentFactory.getInstance().addOrUpdateData(moment);

        THImageUploadTask uploadTask = new THImageUploadTask(moment);
        //统计快速发布
        uploadTask.quickUpload4Statistics = true;
        uploadTask.createTask(new ITHUploadTaskListener() {
            @Override
            public void onTHUploadTaskStateChangedListener(String taskId, double percent, int state, String errorMsg) {
                bean.setUploadState(state, percent * 100);
                if (state == THUploadTask.UPLOAD_TASK_STATE_TH_DONE) {
                    AVUploadTaskManager.getInstance().setUploadTaskUploaded(bean);
                }
            }
        });
        THUploadTaskManager.getInstance().addPhotoTask(uploadTask);
    }

    /**
     * Reuses the moment named by diaryMomentId if the moment factory still returns it; otherwise
     * it creates an empty rich-text moment on the server. Being synchronized, two calls cannot
     * both find no moment and each create one.
     */
    public synchronized void uploadAudio(final AVUploadDTO bean) {
        LogHelper.e("开始上传音频");
        // The clip takes the current id, which may be null, so the comparison below rewrites it
        // only when a different moment ends up being used.
        bean.momentId = diaryMomentId;
        NMoment newMoment = null;
        if (!TextUtils.isEmpty(diaryMomentId)) { //已建立记录，获取到数据。
            newMoment = NMomentFactory.getInstance().getMomentById(diaryMomentId);
        }

        //建立一条空记录
        if (newMoment == null) {
            // Before it is sent, the empty moment gets an empty entry list, that list serialized
            // into fields_str, the current time and the clip's privacy.
            NMoment emptyMoment = new NMoment();
            emptyMoment.type = "rich_text";
            emptyMoment.baby_id = bean.babyId;
            emptyMoment.fields = new CapsuleServerModel(new ArrayList<RichMetaDataModel>());
            emptyMoment.fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(emptyMoment.fields);
            emptyMoment.taken_at_gmt = System.currentTimeMillis();
            emptyMoment.setPrivacy(bean.privacy);
            try {
                // If this throws, newMoment stays null and the E2 branch below marks the clip
                // failed.
                newMoment = NMomentFactory.getInstance().createMomentToServer(emptyMoment);
            } catch (Exception e) {
                reportError("E1:"+e);
                e.printStackTrace();
            }
        } else {
            // Only a reused moment gets initRichText; a newly created one does not.
            newMoment.initRichText();
        }

        THAudioUploadTask uploadTask;
        if (newMoment != null) {
            // A newly created moment, or one whose id differs from the clip's, becomes the shared
            // diary moment for later clips.
            if (!newMoment.id.equals(bean.momentId)) {
                diaryMomentId = newMoment.id;
                bean.momentId = diaryMomentId;
            }
            // The moment is stored locally before the audio task is queued, so it is in the
            // factory while the upload runs.
            NEventsFactory.getInstance().createEvent(newMoment);
            NMomentFactory.getInstance().addOrUpdateData(newMoment);

            // The moment and task are captured as finals because the listener and the Rx chain use
            // them after this method returns.
            final NMoment uploadingDiary = newMoment;
            final THAudioUploadTask audioTask = new THAudioUploadTask(bean);
            uploadTask = audioTask;
            audioTask.createTask(new ITHUploadTaskListener() {
                @Override
                public void onTHUploadTaskStateChangedListener(String taskId, double percent, final int state, String errorMsg) {
                    // DELETE drops the clip and its files. DONE starts the diary update. Any other
                    // state is only copied to the clip.
                    if (state == THUploadTask.UPLOAD_TASK_STATE_DELETE) {
                        AVUploadTaskManager.getInstance().removeUploadTask(bean);
                    } else if (state == THUploadTask.UPLOAD_TASK_STATE_DONE) {
                        // The blocking work runs on an io thread, and the updated moment, or null
                        // on any failure, is delivered to the main thread.
                        Observable.just(0).map(new Func1<Integer, NMoment>() {
                            @Override
                            public NMoment call(Integer integer) {
                                try {
                                    RichVoiceDataModel dataModel = new RichVoiceDataModel(bean.filePath, bean.duration);
                                    dataModel.baby_id = bean.babyId;
                                    // serverPath and uploadToken are read from the audio task,
                                    // which has just reported DONE.
                                    dataModel.setAudioPath(audioTask.serverPath);
                                    dataModel.service = audioTask.uploadToken.service;
                                    dataModel.content = bean.content;
                                    // When the clip has no text and the AUDIO_TO_TEXT_ENABLE
                                    // preference is on (default true), this waits up to three
                                    // seconds, rereading bean.content once a second. Example: if
                                    // text appears after two sleeps, the loop ends with i at 1.
                                    if (TextUtils.isEmpty(dataModel.content) && SharedPreferenceProvider.getInstance().getAppSPBoolean("AUDIO_TO_TEXT_ENABLE", true)) {
                                        int i = 3;
                                        while (TextUtils.isEmpty(dataModel.content)) {
                                            if (i <= 0) {
                                                break;
                                            }
                                            i--;
                                            Thread.sleep(1000);
                                            dataModel.content = bean.content;
                                        }
                                    }
                                    // The voice entry is always uploaded without content; any text
                                    // on the clip is added further down as its own text entry.
                                    dataModel.content = null;
                                    THDiaryUploadTask diaryTask = new THDiaryUploadTask();
                                    Response<RichMetaDataModel> whisper = diaryTask.uploadWhisper(dataModel);
                                    RichMetaDataModel whisperModel;
                                    if (whisper.isSuccessful()) {
                                        whisperModel = diaryTask.processWhisper(whisper, dataModel);
                                    } else {
                                        // When catchUploadException returns true, the clip is
                                        // removed and its upload task deleted. Either way
                                        // whisperModel is null, so the chain yields null.
                                        boolean catchResult = diaryTask.catchUploadException(whisper, dataModel);
                                        if (catchResult) {
                                            AVUploadTaskManager.getInstance().removeUploadTask(bean);
                                            THUploadTaskManager.getInstance().deleteTask(audioTask.id);
                                        }
                                        whisperModel = null;
                                    }

                                    // A null result reaches onNext, which shows the network toast
                                    // and does not save.
                                    if (whisperModel == null) return null;
                                    if (uploadingDiary.fields == null) {
                                        uploadingDiary.fields = new CapsuleServerModel(new ArrayList<RichMetaDataModel>());
                                    }
                                    // Placement: with more than one entry and an empty text or
                                    // rich-text entry last, the voice goes just before that last
                                    // entry; otherwise it is appended. Example: [text "hi", text
                                    // ""] of size 2 becomes [text "hi", voice, text ""], while
                                    // with size 0 or 1 the voice is simply appended.
                                    int size = uploadingDiary.fields.moments.size();
                                    if (size > 1) {
                                        RichMetaDataModel metaDataModel = uploadingDiary.fields.moments.get(size - 1);
                                        if ((metaDataModel.isText() || metaDataModel.isRichText()) && TextUtils.isEmpty(metaDataModel.content)) {
                                            uploadingDiary.fields.moments.add(size - 1, new RichVoiceDataModel(whisperModel));
                                        } else {
                                            uploadingDiary.fields.moments.add(new RichVoiceDataModel(whisperModel));
                                        }
                                    } else {
                                        uploadingDiary.fields.moments.add(new RichVoiceDataModel(whisperModel));
                                    }
                                    // Non-empty clip text is appended at the very end, after any
                                    // trailing empty entry.
                                    if (!TextUtils.isEmpty(bean.content))
                                        uploadingDiary.fields.moments.add(new RichTextDataModel(bean.content));

                                    uploadingDiary.resetRichText();

                                    //隐私设置
                                    if (!uploadingDiary.getPrivacy().equals(bean.privacy)) {
                                        // The diary's privacy changes only in these cases. A
                                        // public diary takes any clip value; a private one takes
                                        // anything but public; a parents one takes only myself;
                                        // any other value stays. Example: diary private and clip
                                        // parents gives parents, while diary parents and clip
                                        // public stays parents.
                                        switch (uploadingDiary.getPrivacy()) {
                                            case "public":
                                                uploadingDiary.setPrivacy(bean.privacy);
                                                break;
                                            case "private":
                                                if(!"public".equals(bean.privacy)) {
                                                    uploadingDiary.setPrivacy(bean.privacy);
                                                }
                                                break;
                                            case "parents":
                                                if("myself".equals(bean.privacy)) {
                                                    uploadingDiary.setPrivacy(bean.privacy);
                                                }
                                                break;
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception here, including an interrupted sleep, is
                                    // reported as E3 and becomes a null result.
                                    reportError("E3:"+e);
                                    return null;
                                }
                                return uploadingDiary;
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseRxSubscriber<NMoment>() {
                                    @Override
                                    public void onNext(NMoment moment) {
                                        // The clip is marked done and removed only after the
                                        // server save succeeds. Only then are the moment stored
                                        // locally, the events posted and the baby's last upload
                                        // time saved.
                                        if (moment != null) {
                                            NMomentFactory.getInstance().updateRichTextToServer(moment, new THDataCallback<NMoment>() {
                                                @Override
                                                public void dataLoadSuccess(int network_id, NMoment moment) {
                                                    // Only here does the audio task reach TH_DONE, after
                                                    // the diary save has succeeded.
                                                    audioTask.setState(THUploadTask.UPLOAD_TASK_STATE_TH_DONE);
                                                    bean.setUploadState(THUploadTask.UPLOAD_TASK_STATE_TH_DONE, 100);
                                                    AVUploadTaskManager.getInstance().setUploadTaskUploaded(bean);
                                                    NMomentFactory.getInstance().addOrUpdateData(moment);
                                                    EventBus.getDefault().post(new UpdateMomentContentEvent(moment));
                                                    EventBus.getDefault().post(new HomeListGetDataDoneEvent(moment.baby_id));
                                                    // This uses the baby the clip belongs to.
                                                    Global.saveLastUploadPhotoTime(bean.babyId);
                                                }

                                                @Override
                                                public void dataLoadFail(int network_id, ServerError error) {
                                                    // On failure the clip stays in mData and its id
                                                    // stays in isUploadingTaskCache, so startUpload does
                                                    // not dispatch it again.
                                                    THToast.show(R.string.net_network_no_hint);
                                                }
                                            });
                                        } else {
                                            THToast.show(R.string.net_network_no_hint);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Reached only if something escapes the map step or
                                        // onNext. It is just reported, with no toast and no change
                                        // to the clip's state.
                                        reportError("E6:"+e);
                                    }
                                });
                    } else {
                        bean.setUploadState(state, percent * 100);
                    }
                }
            });
        } else {
            // No moment could be obtained, so no task is queued: the clip shows as failed, the user
            // is told, and as it was never dispatched startUpload dispatches it again.
            reportError("E2:"+diaryMomentId);
            bean.setUploadState(THUploadTask.UPLOAD_TASK_STATE_ERROR, 0);
            isUploadingTaskCache.remove(bean.id);
            THToast.show(R.string.net_network_no_hint);
            return;
        }
        //统计快速发布
        uploadTask.quickUpload4Statistics = true;
        // Reached only when a moment was found, because the E2 branch returns first; so uploadTask
        // is always assigned here.
        THUploadTaskManager.getInstance().addTask(uploadTask, false);
    }

    private void reportError(String content) {
        // Every message gets a fixed tag and an E: prefix, so a missing moment is logged as E:E2:
        // followed by the diary id.
        LogForServer.e("创建AV日记失败", "E:"+content);
    }

    public List<AVUploadDTO> getData() {
        return mData;
    }

    /**
     * The id goes into isUploadingTaskCache as the clip is appended, so startUpload treats the
     * clip as already dispatched. A repeated id is added to the cache again, since the list allows
     * duplicates.
     */
    public void addUploadTask(AVUploadDTO bean) {
        isUploadingTaskCache.add(bean.id);
        if (getData() == null) {
            mData = new CopyOnWriteArrayList<>();
            getData().add(bean);
        } else {
            getData().add(bean);
        }
    }

    /**
     * Marks the id finished, drops the clip and deletes its file. A .wav file also loses the .pcm
     * beside it; for example, /x/a.wav also deletes /x/a.pcm if that file exists.
     */
    public void removeUploadTask(AVUploadDTO bean) {
        isRemoveingTaskCache.add(bean.id);
        if (mData != null) {
            mData.remove(bean);
        }

        if(FileUtils.isFileExists(bean.filePath)) {
            File f = new File(bean.filePath);
            f.delete();
            if(bean.filePath.endsWith(".wav")) {
                File f2 = new File(bean.filePath.replace(".wav", ".pcm"));
                if(f2.exists()) {
                    f2.delete();
                }
            }
        }
    }

    /**
     * Same bookkeeping as removeUploadTask, but the file stays on disk.
     */
    public void setUploadTaskUploaded(AVUploadDTO bean) {
        isRemoveingTaskCache.add(bean.id);
        if (mData != null) {
            mData.remove(bean);
        }
    }

    /**
     * After this, the next audio clip creates a fresh diary moment instead of adding to the
     * current one.
     */
    public void clearDiaryMomentId() {
        diaryMomentId = null;
    }
}
