/*
 * An upload task for one audio file, built from an upload interface object, a stored AVUploadDTO
 * record or a bare file path. A constructor that finds no usable path sets FILE_NOT_FOUND and
 * returns early. Otherwise it reads the size and MIME type from the file. createTask returns a
 * Runnable that checks the network, the file and the upload token, reuses an earlier server URL or
 * key kept in MultiUploadProcessDBA for this path, and otherwise uploads under a new server file
 * name.
 */
package com.seltanex.soltefen.uploader.beans;

import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.repository.db.models.AVUploadDTO;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;

import java.io.File;
import java.util.UUID;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

public class THAudioUploadTask extends THUploadTask{
    public long date_taken;
    public String mime_type;
    public float latitude;
    public float longitude;
    public long size;
    public long duration;

    public THAudioUploadTask(UploadFileInterface mData){
        super(mData);

        // On this early return, size stays 0 and mime_type stays null.
        if(filePath==null){
            setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND);
            return;
        }

        File file=new File(filePath);
        // File.length is 0 for a file that does not exist.
        size=file.length();
        mime_type= FileUtils.getMimeType(filePath);
        date_taken=mData.getTaken_at_gmt();
        duration=mData.getDduration();
        type4Statistics="audio";
        duration4Statistics=duration;
    }

    public THAudioUploadTask(AVUploadDTO uploadDTO){
        id=uploadDTO.id;
        filePath=uploadDTO.filePath;
        // taken_at_gmt is the construction time. The DTO's own date goes to date_taken below. The
        // moment id becomes the tag.
        taken_at_gmt= System.currentTimeMillis();
        babyId=uploadDTO.babyId;
        tag=uploadDTO.momentId;

        if(filePath==null){
            setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND);
            return;
        }

        File file=new File(filePath);
        size=file.length();
        mime_type= FileUtils.getMimeType(filePath);
        date_taken=uploadDTO.date;
        duration=uploadDTO.duration;
        type4Statistics="audio";
        duration4Statistics=duration;
    }

    public THAudioUploadTask(String filePath){
        // A random UUID gives the task its own id. This form leaves date_taken, duration and
        // duration4Statistics at 0.
        this.id= UUID.randomUUID().toString();
        this.filePath=filePath;
        this.taken_at_gmt=System.currentTimeMillis();

        if(!FileUtils.isFileExists(filePath)){
            setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND);
            return;
        }

        File file=new File(filePath);
        size=file.length();
        mime_type= FileUtils.getMimeType(filePath);
        type4Statistics="audio";
    }

    @Override
    public Runnable createTask(final ITHUploadTaskListener listener) {
        super.createTask(listener);
        return new Runnable() {
            @Override
            public void run() {
                // A task in WAIT state is skipped, and its state is left unchanged.
                if(getState()== UPLOAD_TASK_STATE_WAIT)
                    return;

                LogHelper.e("THUPLOADER_TAG", "上传音频:" + filePath);
                // The state steps DEFAULT, then PREPARE, then DONE or an error state, so listeners
                // can follow how far the run got.
                setState(UPLOAD_TASK_STATE_DEFAULT);//开始上传。。。
                if(!isNetworkForUploadAvailable()){
                    setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);//无网络
                    return ;
                }
                if(!FileUtils.isFileExists(filePath)){
                    setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND,filePath);//文件不存在
                    return ;
                }

                setState(UPLOAD_TASK_STATE_PREPARE);//准备上传...

                uploadToken= UploaderTokenManager.getUploaderToken();
                if(uploadToken==null) {
                    setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                    return ;
                }

                String serverPath=MultiUploadProcessDBA.getInstance().getUploadedUrlByLocalPath(filePath);
                // If an earlier upload of this path is recorded with a server URL, the task
                // finishes at once with that URL and no transfer.
                if(isTHServerUri(serverPath)){
                    setState(UPLOAD_TASK_STATE_DONE,serverPath);//已经上传
                }else {
                    // The key is looked up by path, token and the "audio" type, so a later run for
                    // the same file and token uses the same server name. A null result falls back
                    // to a fresh name.
                    String key = MultiUploadProcessDBA.getInstance().getKeyByLocalPath(filePath, uploadToken, "audio");
                    if (key == null) {
                        key = createUploadServerFileName("audio", filePath);
                    }

                    uploadToServer(filePath, key);

                    holdTask();
                }
            }
        };
    }
}
