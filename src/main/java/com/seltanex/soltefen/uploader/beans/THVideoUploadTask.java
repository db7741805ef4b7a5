/*
 * Uploads one video moment and registers it with the server. createTask builds a Runnable that
 * moves through a chain of setState calls. A beauty moment may first have its edited video
 * produced from cached parameters. It then sends up to four files in a fixed order (original
 * cover, original video, beauty cover, beauty video), skipping each one whose online value is
 * already set, and hands off to createMoment4NewBBMemo. A plain video first gets a cover from a
 * cache, a custom cover or a grabbed frame and uploads it, then uploads the video, unless a shared
 * URL or an existing server path lets it finish at once. uploadedToNotifyServer copies the
 * uploaded paths, duration and size onto the stored moment, and setProgress folds each stage's
 * progress into one figure from 0 to 1.
 */
package com.seltanex.soltefen.uploader.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.chat.provider.LocalUploadMsgProvider;
import com.seltanex.soltefen.views.mice2020.camera.process.SVideoEditCoreProcessor;
import com.seltanex.soltefen.views.mice2020.camera.process.beans.SVideoParameterBean;
import com.seltanex.soltefen.views.mice2020.camera.process.db.SVideoUploadCacheORM;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.util.HashMap;

import kotlin.Pair;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

/**
 * Video variant of the image upload task. It reuses the parent's upload, key and state handling
 * and adds the cover and beauty-video stages. The moment it works on must be an NMoment, because
 * nearly every step casts to it.
 */
public class THVideoUploadTask extends THImageUploadTask {
    /**
     * Set from the source at construction. When it is zero, the plain path fills it from the
     * file's metadata and refuses to upload if it is still zero.
     */
    public long duration;
    /**
     * Starts as the source's real picture. In run it is replaced by the server path recorded for
     * the compressed cover, which may be null or a local value, and then by the uploaded cover
     * URL. setProgress reads null here as "cover stage still running".
     */
    public String thumbPhotoPath;
    /**
     * True only once the plain path holds a server cover. Every run resets it, and the beauty path
     * never sets it.
     */
    private boolean isCoverUploaded;

    /**
     * filePath is already set by super, so size and MIME type come from that file. tmpServerPath
     * starts as the original local video path, and run later compares it with the video's upload
     * key. srcData must be an NMoment or the cast throws ClassCastException.
     */
    public THVideoUploadTask(UploadFileInterface srcData) {
        super(srcData);

        size = new File(filePath).length();
        mime_type = FileUtils.getMimeType(filePath);
        duration = srcData.getDduration();
        thumbPhotoPath = srcData.getRealPicture();

        tmpServerPath = ((NMoment)srcData).getOriginalVideoLocal();

        type4Statistics = "video";
        duration4Statistics = duration;
    }

    @Override
    public Runnable createTask(ITHUploadTaskListener listener) {
        // Only the parent's work with the listener is used; the Runnable it returns is discarded
        // in favour of the one built here.
        super.createTask(listener);

        return new Runnable() {
            @Override
            public void run() {
                // Cleared first so a rerun does not report a cover from an earlier attempt.
                isCoverUploaded = false;

                // A task parked in the wait state does nothing when its Runnable runs.
                if(getState() == UPLOAD_TASK_STATE_WAIT)
                    return;

                LogHelper.e("THUPLOADER_TAG", "上传视频:"+filePath+"==="+ moment);

                setState(UPLOAD_TASK_STATE_DEFAULT);
                // A beauty moment with no beauty video path must first have that video produced
                // from cached edit parameters. The parameters are looked up by the original local
                // video path, and a missing entry or a missing source file ends the run.
                if(moment.isBeautyNMoment()){
                    if(TextUtils.isEmpty(((NMoment) moment).getBeautyVideo())) {
                        SVideoParameterBean bean = SVideoUploadCacheORM.INSTANCE.getTaskById(((NMoment) moment).getOriginalVideoLocal());
                        if(bean == null) {
                            setState(UPLOAD_TASK_ERROR_BEAUTY_VIDEO_LOG_LOST);
                            return;
                        }
                        if (!FileUtils.isFileExists(bean.getVideo_path())) {
                            setState(UPLOAD_TASK_ERROR_BEAUTY_VIDEO_FILE_MISS);
                            return;
                        }
                        setState(UPLOAD_TASK_STATE_VIDEO_ASYNC_PROCESSING);

                        Pair<Integer,String> result;
                        try {
                            // processTask returns a (code, value) pair. Code 300 means the
                            // processor is busy, so this polls once a second, with no retry limit,
                            // until another code comes back. Any exception releases the
                            // processor's current task and ends the run with its message.
                            while (true) {
                                result = SVideoEditCoreProcessor.INSTANCE.processTask(bean);
                                if (result.getFirst() == 300) {
                                    setState(UPLOAD_TASK_STATE_VIDEO_WAIT_ASYNC_PROCESS);
                                    SystemClock.sleep(1000);
                                } else {
                                    break;
                                }
                            }
                        } catch (Throwable e){
                            SVideoEditCoreProcessor.INSTANCE.releaseCurrentTask();
                            setState(UPLOAD_TASK_ERROR_BEAUTY_VIDEO_PROCESS_ERROR, e.getMessage());
                            return;
                        }
                        // An upload error code is passed straight through, and 400 carries an
                        // error message in the second value. Any other code means the second value
                        // is the produced video path.
                        int resultCode = result.getFirst();
                        if(THUploadTask.isErrorState(resultCode)){
                            setState(resultCode);
                            return;
                        }
                        if(resultCode == 400){
                            setState(UPLOAD_TASK_ERROR_BEAUTY_VIDEO_ERROR, result.getSecond());
                            return;
                        }
                        // The produced path becomes the file to upload. It is stored in the global
                        // per-task cache, in the moment store and on the in-memory moment, so a
                        // later run takes the else branch and skips processing.
                        filePath = result.getSecond();
                        if(GlobalData.videoAsyncProcessCache == null)
                            GlobalData.videoAsyncProcessCache = new HashMap<>();
                        GlobalData.videoAsyncProcessCache.put(id, filePath);
                        NMomentFactory.getInstance().updateLocalBeautyVideoPath(moment.getId(), filePath);
                        ((NMoment)moment).l_beauty_video = filePath;
                    }else{
                        filePath = ((NMoment)moment).getBeautyVideo();
                    }
                }

                // These checks come after local processing, so processing can finish even while
                // offline. Each failure ends the run with its own error state.
                if(!THUploadTask.isNetworkForUploadAvailable()){
                    setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
                    return;
                }

                if(TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                    setState(UPLOAD_TASK_ERROR_USER_LOGOUT);
                    return;
                }

                IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
                // A baby flagged isNeedMoney blocks the upload; a missing member or baby does not.
                if(member != null && member.getBaby() != null && member.getBaby().isNeedMoney()) {
                    setState(UPLOAD_TASK_ERROR_SOLTEFEN_NOT_ALLOW);
                    return;
                }

                //上传美化内容
                if(moment.isBeautyNMoment()){
                    uploadToken = UploaderTokenManager.getUploaderToken();
                    if(uploadToken == null) {
                        setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                        return;
                    }

                    //上传原始缩略图
                    String thumb = moment.getRealPicture();
                    String originalThumb = ((NMoment) moment).getOriginalPhotoLocal();
                    // Each beauty stage works the same way. It is skipped when its online value is
                    // set, and it fails with the local path when the local file is gone. Otherwise
                    // it uploads, waits in holdTask, stops on an error state, and stores
                    // serverPath on the moment and in the store. Because of the skips, a rerun
                    // resumes after the last stage that succeeded.
                    if(TextUtils.isEmpty(thumb)) {
                        if(!FileUtils.isFileExists(originalThumb)){
                            setState(UPLOAD_TASK_ERROR_BEAUTY_VIDEO_O_THUMB_FILE_MISS, originalThumb);
                            return;
                        }
                        uploadToServer(originalThumb, getUploadServerKey(originalThumb));
                        holdTask();
                        if(isErrorState())
                            return;
                        // serverPath is read here as the URL of the file just uploaded.
                        moment.setPicture(serverPath);
                        NMomentFactory.getInstance().updateOriginalPath(moment.getId(), serverPath);

                        LogHelper.e("THUPLOADER_TAG", "上传原始缩略图成功:"+serverPath);
                    }
                    // The states set between stages record how far the chain got.
                    setState(UPLOAD_TASK_STATE_VIDEO_U1);

                    //上传原始视频
                    String originalVideoOnline = ((NMoment)moment).getOriginalVideoOnline();
                    String originalVideoLocal = ((NMoment)moment).getOriginalVideoLocal();
                    if(TextUtils.isEmpty(originalVideoOnline)) {
                        if(!FileUtils.isFileExists(originalVideoLocal)){
                            setState(UPLOAD_TASK_ERROR_BEAUTY_VIDEO_O_FILE_MISS, originalVideoLocal);
                            return;
                        }
                        uploadToServer(originalVideoLocal, getUploadServerKey(originalVideoLocal));
                        holdTask();
                        if(isErrorState()) {
                            return;
                        }
                        moment.setVideoPath(serverPath);
                        NMomentFactory.getInstance().replacePicturePath(moment.getId(), serverPath);

                        LogHelper.e("THUPLOADER_TAG", "上传原始视频成功:"+serverPath);
                    }
                    setState(UPLOAD_TASK_STATE_BEAUTY_UPLOADING);

                    //上传美化缩略图
                    String beautyThumb = ((NMoment)moment).beauty_picture;
                    String l_beautyThumb = ((NMoment)moment).l_beauty_picture;
                    if(TextUtils.isEmpty(beautyThumb)) {
                        if(!FileUtils.isFileExists(l_beautyThumb)){
                            setState(UPLOAD_TASK_ERROR_BEAUTY_VIDEO_B_THUMB_FILE_MISS, l_beautyThumb);
                            return;
                        }
                        uploadToServer(l_beautyThumb, getUploadServerKey(l_beautyThumb));
                        holdTask();
                        if(isErrorState())
                            return;
                        ((NMoment)moment).beauty_picture = serverPath;
                        NMomentFactory.getInstance().updateBeautyPath(moment.getId(), serverPath);

                        LogHelper.e("THUPLOADER_TAG", "上传美化图成功:"+serverPath);
                    }
                    setState(UPLOAD_TASK_STATE_VIDEO_U2);

                    //上传美化视频
                    String beautyVideo = ((NMoment)moment).beauty_video_path;
                    String l_beautyVideo = ((NMoment)moment).l_beauty_video;
                    if(TextUtils.isEmpty(beautyVideo)) {
                        if(!FileUtils.isFileExists(l_beautyVideo)){
                            setState(683, l_beautyVideo);
                            return;
                        }
                        uploadToServer(l_beautyVideo, getUploadServerKey(l_beautyVideo));
                        holdTask();
                        if(isErrorState())
                            return;
                        ((NMoment)moment).beauty_video_path = serverPath;
                        NMomentFactory.getInstance().updateBeautyVideoPath(moment.getId(), serverPath);

                        LogHelper.e("THUPLOADER_TAG", "上传美化视频成功:"+serverPath);
                    }
                    // All four files are online here; registration or syncing with a parent
                    // happens in createMoment4NewBBMemo.
                    setState(UPLOAD_TASK_STATE_DONE);

                    createMoment4NewBBMemo();
                }else{//上传普通视频和缩略图
                    // Only zero fields are filled from the file's metadata. videoDuration is
                    // integer-divided by 1000, so 12500 gives 12 and anything under 1000 gives 0,
                    // which the next check rejects.
                    if(duration == 0L || width == 0 || height == 0) {
                        VideoHelper.VideoInfoBean info = VideoHelper.getVideoInfo(filePath);
                        if (duration == 0L)
                            duration = info.videoDuration / 1000;
                        if (width == 0)
                            width = info.videoWidth;
                        if (height == 0)
                            height = info.videoHeight;
                    }

                    if(duration == 0L) {
                        setState(UPLOAD_TASK_ERROR_VIDEO_DURATION_NULL, "D1:" + duration + "=" + new File(filePath).length() + "=" + filePath);
                        return;
                    }

                    duration4Statistics = duration;

                    // The file check comes after metadata is read, so a missing file may already
                    // have produced a zero duration and failed above.
                    if(TextUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)) {
                        setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND, filePath);
                        return;
                    }

                    uploadToken = UploaderTokenManager.getUploaderToken();
                    if (uploadToken == null) {
                        setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                        return;
                    }

                    // Where isUpAsQ holds, an existing compressed copy found for the original path
                    // replaces filePath. Any exception keeps the original path.
                    if(DeviceUtils.isUpAsQ()){
                        try{
                            File originalCompressFile = FileUtils.getBBMediaFileByOriginalFilePath(filePath);
                            if(originalCompressFile != null && FileUtils.isFileExists(originalCompressFile.getAbsolutePath())){
                                filePath = originalCompressFile.getAbsolutePath();
                            }
                        }catch (Throwable e){}
                    }

                    // The cover's local path is derived from the video path and orientation. A
                    // server path recorded earlier for it lets this run skip the cover upload.
                    processedFilePath = getCompressFilePath(filePath, orientation);
                    thumbPhotoPath = MultiUploadProcessDBA.getInstance().getServerPathByLocalPath(processedFilePath);
                    // A cover is produced and uploaded when the recorded path is not a server URI
                    // or points to a video.
                    if(!isTHServerUri(thumbPhotoPath) || isVideoFilePath(thumbPhotoPath)) {
                        // hasCache reuses an existing compressed cover. Otherwise a custom cover
                        // or a frame of the video is decoded and saved to the compressed path at
                        // quality 100.
                        if (hasCache(filePath, orientation)) {
                            processedFilePath = getCompressFilePath(filePath, orientation);
                        } else {
                            // prefer the user's custom cover, otherwise grab a frame from the video
                            Bitmap bmp = null;
                            String customVideoCover = VideoHelper.getVideoCustomCoverPath(filePath);
                            if(FileUtils.isFileExists(customVideoCover)){
                                bmp = BitmapFactory.decodeFile(customVideoCover);
                            }else {
                                bmp = ImageHelper.createVideoFrame(filePath, 2);
                            }
                            if (bmp == null || bmp.isRecycled()) {
                                setState(UPLOAD_TASK_ERROR_VIDEO_THUMBNAIL, filePath);
                                return;
                            }
                            // Width and height still zero after the metadata step are taken from
                            // the bitmap. If they stay zero this is only logged and the upload
                            // goes on.
                            if(height == 0 || width == 0) {
                                height = bmp.getHeight();
                                width = bmp.getWidth();
                            }
                            if(height == 0 || width == 0){
                                LogForServer.e("A无法修复视频高宽吗", "h:" + height+" w:"+width+"="+bmp.getByteCount()+"="+bmp.getHeight()+"="+bmp.getWidth()+"="+bmp.isRecycled()+"P:"+filePath);
                            }
                            processedFilePath = saveBmpToFile(bmp, getCompressFilePath(filePath, orientation), 100);
                        }
                        if (!FileUtils.isFileExists(processedFilePath)) {
                            setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR, "视频缩略图压缩失败" + filePath+"="+FileUtils.isFileExists(filePath));
                            return;
                        }
                        // orientation is cleared once the cover file exists, so anything reading
                        // it afterwards sees 0.
                        orientation = 0;

                    LogHelper.e("THUPLOADER_TAG", "视频缩略图开始上传");
                    setState(UPLOAD_TASK_STATE_PREPARE);
                    // The cover gets a freshly made picture key rather than a key stored for its
                    // local path.
                    String uploadServerKey = createUploadServerFileName("picture", processedFilePath);
                    setState(UPLOAD_TASK_STATE_UPLOADING);
                    uploadToServer(processedFilePath, uploadServerKey);
                    holdTask();

                        // Any state other than DONE ends the run, and a state that is not an error
                        // is first passed to resetTask.
                        if (getState() != UPLOAD_TASK_STATE_DONE) {
                            if (!isErrorState()) {
                                resetTask();
                            }
                            LogForServer.e("上传缩略图出错", "ST:" + getState()+"="+tmpServerPath + "=" + uploadServerKey+"="+filePath+"="+processedFilePath+"="+thumbPhotoPath+"="+duration);
                            return;
                        }
                        // The cover's server path must be non-empty and must not look like a video
                        // path.
                        thumbPhotoPath = serverPath;
                        if(TextUtils.isEmpty(thumbPhotoPath)){
                            setState(UPLOAD_TASK_ERROR_SERVER_PATH_NULL,"RE:"+retryTimes+"="+processedFilePath+"="+serverPath);
                            return;
                        }

                        if(isVideoFilePath(thumbPhotoPath)){
                            LogForServer.e("上传缩略图变视频了", "path:" + tmpServerPath + "=" + uploadServerKey+"="+filePath+"="+processedFilePath+"="+thumbPhotoPath+"="+duration);
                            setState(UPLOAD_TASK_ERROR_VIDEO_TO_PHOTO, tmpServerPath);
                            return;
                        }

                        LogHelper.e("THUPLOADER_TAG", "视频缩略图上传完成");
                        if(getState() != UPLOAD_TASK_STATE_DONE)
                            return;

                        // Recording the pair lets the next run find the cover through
                        // getServerPathByLocalPath and skip the whole cover block.
                        MultiUploadProcessDBA.getInstance().simpleInsertAUploadedUrl(processedFilePath, thumbPhotoPath);
                    }

                    isCoverUploaded = true;
                    setState(UPLOAD_TASK_STATE_PREPARE);
                    // A server URL already recorded for this video file finishes the task with
                    // that URL, marked as shared, without uploading.
                    String shareUrl = MultiUploadProcessDBA.getInstance().getUploadedUrlByLocalPath(filePath);
                    if(THUploadTask.isTHServerUri(shareUrl)) {
                        isShareUrl = true;
                        serverPath = shareUrl;
                        setState(UPLOAD_TASK_STATE_DONE, shareUrl);
                        return;
                    }

                    // A key stored for this file, token and type is reused; otherwise a new video
                    // key is made. An empty key is reported as a token failure.
                    String uploadServerKey = MultiUploadProcessDBA.getInstance().getKeyByLocalPath(
                            filePath,
                            uploadToken,
                            "video"
                    );
                    if(uploadServerKey == null)
                        uploadServerKey = createUploadServerFileName("video", filePath);
                    if (TextUtils.isEmpty(uploadServerKey)) {
                        setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                        return;
                    }

                    // When tmpServerPath is already a server URI, or equals the upload key, the
                    // task is done without sending the file. Otherwise progress restarts at 0 and
                    // the video is uploaded.
                    if (THUploadTask.isTHServerUri(tmpServerPath)) {
                        if(tmpServerPath == null || tmpServerPath.contains("DCIM")) {
                            LogForServer.e("上传逻辑存在缺陷9", tmpServerPath);
                        }
                        setState(UPLOAD_TASK_STATE_DONE, tmpServerPath);
                    } else if (uploadServerKey.equals(tmpServerPath)) {
                        setState(UPLOAD_TASK_STATE_DONE, tmpServerPath);
                    } else {

                        setProgress(0.00f);
                        setState(UPLOAD_TASK_STATE_UPLOADING);
                        uploadToServer(filePath, uploadServerKey);
                        holdTask();
                    }
                }
            }
        };
    }

    /**
     * Maps the current upload's 0-to-1 progress onto the whole task.
     */
    @Override
    public void setProgress(double progress) {
        // Beauty stages are weighted 10%, 40%, 10% and 40% in upload order, and the stage is the
        // first one whose online value is still empty. For example, with both originals online and
        // beauty_picture empty, 0.5 maps to 0.5 + 0.1 × 0.5 = 0.55. With all four set, the plain
        // rule below applies.
        if(((NMoment)moment).isBeautyNMoment()){
            if(TextUtils.isEmpty(moment.getRealPicture())){
                this.progress = 0.1 * progress;
                return;
            }
            if(TextUtils.isEmpty(((NMoment)moment).getOriginalVideoOnline())){
                this.progress = 0.1 + 0.4 * progress;
                return;
            }
            if(TextUtils.isEmpty(((NMoment)moment).beauty_picture)){
                this.progress = 0.5 + 0.1 * progress;
                return;
            }
            if(TextUtils.isEmpty(((NMoment)moment).beauty_video_path)){
                this.progress = 0.6 + 0.4 * progress;
                return;
            }
        }
        // Plain videos give the cover 10% and the video 90%, so 0.5 on the video maps to 0.1 + 0.9
        // × 0.5 = 0.55.
        if (thumbPhotoPath == null) {
            this.progress = 0.1 * progress;
        } else {
            this.progress = 0.1 + 0.9 * progress;
        }
    }

    /**
     * Fills the stored moment from what the upload produced, saves it, and creates the server
     * moment only once a server video path is present.
     */
    @Override
    public void uploadedToNotifyServer(String url) {
        // Works on the stored copy found by the task's client id. Nothing happens when that copy
        // is missing or isLocal is false.
        NMoment nMoment = NMomentFactory.getInstance().getDataByClientId(id, false);
        if(nMoment == null || nMoment.isLocal == false) {
            return;
        }

        // For beauty moments, empty stored fields are filled from the in-memory moment that the
        // upload stages updated.
        if(nMoment.isBeautyNMoment()){
            if(TextUtils.isEmpty(nMoment.getOriginalPhotoOnlineServerKey())){
                nMoment.setPicture(((NMoment)moment).getOriginalPhotoOnlineServerKey());
            }
            if(TextUtils.isEmpty(nMoment.video_path)){
                nMoment.video_path = ((NMoment)moment).video_path;
            }
            if(TextUtils.isEmpty(nMoment.beauty_picture)){
                nMoment.beauty_picture = ((NMoment) moment).beauty_picture;
            }
            if(TextUtils.isEmpty(nMoment.beauty_video_path)){
                nMoment.beauty_video_path = ((NMoment) moment).beauty_video_path;
            }
            nMoment.local_res_path = ((NMoment)moment).local_res_path;
        }else {
            nMoment.isSharedMoment = isShareUrl;//标记分享
            // Duration falls back to the task's value only when the stored one is zero, and a
            // duration still zero fails the task. Width and height likewise fall back to the
            // task's values.
            if(nMoment.getDduration() == 0)
                nMoment.duration = duration;
            if(nMoment.getDduration() == 0) {
                LogForServer.e("A视频时长为0", "M:" + nMoment.id+" L:"+nMoment.getDduration()+" R:"+ VideoHelper.getVideoDuration(nMoment.getLocalResPath()));
                setState(UPLOAD_TASK_ERROR_VIDEO_DURATION_NULL, "D2:" + nMoment.getDduration());
                return;
            }

            if(nMoment.picture_height == 0 || nMoment.picture_width == 0){
                nMoment.picture_height = height;
                nMoment.picture_width = width;
            }
            if(nMoment.picture_height == 0 || nMoment.picture_width == 0){
                LogForServer.e("B视频高宽还是可能为0", "H:" + nMoment.picture_height+"="+height+ "W:" + nMoment.picture_width+"="+width+ "P:" + nMoment.getPicture()+"="+ nMoment.getRealPicture()+"="+nMoment.getLocalResPath());
            }
            // For example, orientation 90 with 1920 × 1080 stored becomes 1080 × 1920 with
            // orientation 0. Orientations 0 and 180 are left as they are.
            if(nMoment.orientation % 180 != 0){// swap width and height for rotated videos
                int tmpWidth = nMoment.picture_width;
                nMoment.picture_width = nMoment.picture_height;
                nMoment.picture_height = tmpWidth;
                nMoment.orientation = 0;
            }

            // When no cover path is known but serverPath is a server photo URL, such as a shared
            // cover, that URL becomes the cover.
            if(TextUtils.isEmpty(thumbPhotoPath)
                    && (THUploadTask.isTHServerUri(serverPath) && THUploadTask.isPhotoFilePath(serverPath))){
                thumbPhotoPath = serverPath;
            }
            // A stored moment with no picture takes the cover only if it is a server URI that is
            // not a video path. A moment that already has a picture fails when the cover path is
            // non-empty but not a server URI. Both failures clear thumbPhotoPath.
            if(TextUtils.isEmpty(nMoment.getRealPicture())){
                if(THUploadTask.isTHServerUri(thumbPhotoPath)){
                    if(THUploadTask.isVideoFilePath(thumbPhotoPath)) {
                        LogForServer.e("视频缩略图错误", nMoment.getClientId()+"="+thumbPhotoPath + "=" + serverPath + "=" + nMoment.isVideo() + "===RETRY:" + retryTimes);
                        setState(UPLOAD_TASK_ERROR_VIDEO_PATH_WRONG, thumbPhotoPath);
                        thumbPhotoPath = null;
                        return;
                    }else {
                        nMoment.setPicture(thumbPhotoPath);
                    }
                }
            }else if(!TextUtils.isEmpty(thumbPhotoPath) && !THUploadTask.isTHServerUri(thumbPhotoPath)){
                LogForServer.e("小明发现的缩略图路径错误", nMoment.getClientId()+"="+thumbPhotoPath + "=" + serverPath + "=" + nMoment.isVideo() + "===RETRY:" + retryTimes);
                setState(UPLOAD_TASK_ERROR_THUMB_URL_ERROR, thumbPhotoPath);
                thumbPhotoPath = null;
                return;
            }

            // serverPath becomes the video path only when it is a server video URL. A server URL
            // that is neither video nor photo fails, and a photo URL leaves the video path
            // unchanged.
            if(!THUploadTask.isTHServerUri(nMoment.getOriginalVideoLocal()) && THUploadTask.isTHServerUri(serverPath)){
                if(THUploadTask.isVideoFilePath(serverPath)){
                    nMoment.setVideoPath(serverPath);
                }else if(!THUploadTask.isPhotoFilePath(serverPath)) {
                    LogForServer.e("A视频上传不是MP4", "文件:" + serverPath);
                    setState(UPLOAD_TASK_ERROR_FILE_FORAMT_NOT_SUPPORT, thumbPhotoPath);
                    return;
                }
            }

            // The stored moment is saved before the check, so the filled-in values persist even
            // when the video is not online yet.
            NMomentFactory.getInstance().addOrUpdateDataNoNotify(nMoment);
            // only continue once the video itself is on the server
            if(!isTHServerUri(nMoment.video_path) || !isVideoFilePath(nMoment.video_path)){
                return;
            }
        }

        // A non-null result counts as a successful server creation.
        NMoment tMoment = createMomentToServer(nMoment);
        if (tMoment != null) {
            // For a moment uploaded in a tag, the server copy takes over the client id and the
            // local record is deleted.
            if (nMoment.isUploadedInTag()) {
                tMoment.client_id = nMoment.client_id;
                NMomentFactory.getInstance().deleteDataById(nMoment.id);
            }
            // The server copy keeps this task's local file paths before it replaces the stored
            // data and is added to the offline uploaded table.
            if(!tMoment.isBeautyNMoment())
                tMoment.local_res_path = filePath;
            tMoment.l_original_video_thumb = ((NMoment)moment).l_original_video_thumb;
            tMoment.l_beauty_video = ((NMoment)moment).l_beauty_video;
            NMomentFactory.getInstance().updateMomentFromServer(tMoment);
            NMomentUploadedDaoOfflineDBA.getInstance().addData(tMoment.id, nMoment);
            setState(UPLOAD_TASK_STATE_TH_DONE);
        } else {
            // On failure the cover path is cleared and the moment saved. No network gives a
            // network error. The server-create error replaces only a non-error state or the
            // generic ERROR or UNKNOW states, so a more specific earlier error is kept.
            thumbPhotoPath = null;
            NMomentFactory.getInstance().addOrUpdateDataNoNotify(nMoment);
            if (!NetworkUtils.isNetAvailable()) {
                setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
            } else if (!isErrorState() || getState() == UPLOAD_TASK_STATE_ERROR || getState() == UPLOAD_TASK_ERROR_UNKNOW) {
                setState(UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_CREATE_ERROR, nMoment.isVideo() + "=" + nMoment.getLocalResPath() + "=ErrorCode:" + serverErrorCode);
            }
            LogHelper.e("THUPLOADER_TAG", "创建Moment失败:");
        }
    }

    /**
     * Tells whether the current or last run got past the plain cover stage.
     */
    public boolean isCoverUploaded() {
        return isCoverUploaded;
    }

    /**
     * Also forgets the cover path, so setProgress treats the cover stage as unfinished until run
     * resolves it again.
     */
    @Override
    public void clearDBPathCache() {
        super.clearDBPathCache();
        thumbPhotoPath = null;
    }

    /**
     * new memo
     */
    @Override
    public void createMoment4NewBBMemo() {
        // A hidden moment has its beauty keys, local paths, size, edits and message map synced
        // onto the parent found by parent client id. On success the hidden moment is deleted and
        // the task ends in TH_DONE; otherwise it fails with BEAUTY_UNKNOW. Any other moment is
        // registered through uploadedToNotifyServer.
        if(moment.isHidden()){
            boolean isSuccess = NMomentFactory.getInstance().syncBeautyPath(NMomentFactory.getInstance().getMomentIdByClientId(moment.getParentMomentId()),
                    LocalUploadMsgProvider.getInstance().getMap(moment),
                    width,
                    height,
                    ((NMoment)moment).getBeautyPhotoOnlineServerKey(),
                    ((NMoment)moment).getBeautyVideoOnlineServerKey(),
                    ((NMoment)moment).l_beauty_picture,
                    ((NMoment)moment).l_beauty_video,
                    (moment instanceof NMoment)?((NMoment)moment).getEdits():null);
            if(isSuccess){
                NMomentFactory.getInstance().deleteMoment(moment.getId());
                setState(UPLOAD_TASK_STATE_TH_DONE);
            }else{
                setState(UPLOAD_TASK_ERROR_BEAUTY_UNKNOW);
            }
        }else {
            uploadedToNotifyServer(serverPath);
        }
    }
}
