/*
 * Uploads one local file. It checks the network, whether the file exists and whether an upload
 * token can be had, and each failure ends the run with its own error state. If the path already
 * maps to a server URI, the task finishes at once as DONE with that URI. Otherwise a stored upload
 * key for the path is reused or a new one is made, and the upload is started.
 */
package com.seltanex.soltefen.uploader.beans;

import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

public class THUploadFileTask extends THUploadTask {

    public THUploadFileTask(UploadFileInterface m) {
        super(m);
        type4Statistics = "file";
    }

    @Override
    public Runnable createTask(final ITHUploadTaskListener l) {
        super.createTask(l);
        return new Runnable() {
            @Override
            public void run() {
                if (getState() == UPLOAD_TASK_STATE_WAIT) {
                    return;
                }
                LogHelper.e("THUPLOADER_TAG", "上传文件:" + filePath);
                setState(UPLOAD_TASK_STATE_DEFAULT);

                // The network is checked before the file, so an offline run reports a network
                // error even when the file is missing.
                if (!isNetworkForUploadAvailable()) {
                    setState(UPLOAD_TASK_ERROR_NETWORK_ERROR);
                    return;
                }

                boolean isExist = FileUtils.isFileExists(filePath);
                if (!isExist) {
                    setState(UPLOAD_TASK_ERROR_FILE_NOT_FOUND, filePath);
                    return;
                }
                setState(UPLOAD_TASK_STATE_PREPARE);

                uploadToken = UploaderTokenManager.getUploaderToken();
                if (uploadToken == null) {
                    setState(UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
                    return;
                }

                //检测是否已经上传,如已经上传则直接返回完成
                String uploadedUri = MultiUploadProcessDBA.getInstance().getUploadedUrlByLocalPath(filePath);
                // A file uploaded by an earlier run is not sent again.
                if (isTHServerUri(uploadedUri)) {
                    setState(UPLOAD_TASK_STATE_DONE, uploadedUri);
                    return;
                }

                //检测上传断点
                String uploadKey = MultiUploadProcessDBA.getInstance().getKeyByLocalPath(filePath, uploadToken, "picture");
                // A stored key keeps the same server name for the path; "picture" is passed as the
                // kind for every file.
                if (uploadKey == null) {
                    uploadKey = createUploadServerFileName("picture", filePath);
                }
                uploadToServer(filePath, uploadKey);
                holdTask();
            }
        };
    }

}
