/*
 * Uploads a file to an S3 bucket through a shared TransferUtility and resumes earlier transfers.
 * Each server file name is mapped to a transfer id in S3UploadCacheDBA. upload either resumes the
 * stored transfer or starts a new one and records its id, then attaches a listener that forwards
 * progress, completion and classified errors. The observer of the current transfer is held per
 * instance, so pause, cancel and delete act on it. The TransferUtility is static and is built once
 * from the first token until clearS3Core clears it.
 */
package com.seltanex.soltefen.uploader.helpers;

import android.net.Uri;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.monitor.database.dba.UploadStateMonitorDBA;
import com.seltanex.soltefen.repository.db.dba.S3UploadCacheDBA;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

public class AmazonUploadHelper extends BaseUploadHelper {

    /**
     * Shared by all instances. Built on first use from that call's token and reused afterwards
     * regardless of later tokens.
     */
    private static TransferUtility mS3TU;
    private TransferObserver mS3TO;
    private String serverFileName;

    public static void clearS3Core() {
        mS3TU = null;
    }

    /**
     * Session credentials and region come from the token. Failed requests are retried up to 3
     * times, with connection and socket timeouts of 501,000 ms each.
     */
    private TransferUtility getS3Core(UploadTokenFile token) {
        if(mS3TU == null) {
            BasicSessionCredentials creds;

            creds = new BasicSessionCredentials(token.access_key_id, token.secret_access_key, token.session_token);
            ClientConfiguration configuration = new ClientConfiguration();
            configuration.setMaxErrorRetry(3);
            configuration.setConnectionTimeout(501000);
            configuration.setSocketTimeout(501000);
            AmazonS3Client s3Client = new AmazonS3Client(creds, Region.getRegion(token.region), configuration);
            mS3TU = TransferUtility.builder()
                    .context(SolteFenApplication.getInstance())
                    .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                    .s3Client(s3Client)
                    .build();
        }

        return mS3TU;
    }

    public AmazonUploadHelper(ITHUploadTaskListener listener) {
        super(listener);
    }

    public void upload(UploadTokenFile token, String serverFileName, String localFilePath, Uri uri) {
        mS3TO = null;
        this.serverFileName = serverFileName;
        TransferUtility s3Core = getS3Core(token);
        // A transfer id stored for this server file name means an earlier attempt exists, so it is
        // resumed. If resuming yields no observer, a new upload starts below.
        Integer transferID = S3UploadCacheDBA.getInstance().getTaskId(serverFileName);
        if (transferID != null) {
            //TransferID Exists
            mS3TO = s3Core.resume(transferID);
        }

        if (mS3TO == null) {
            String bucketName = token.bucket;
            // On newer Android versions with a content URI, the file to send is resolved through
            // FileUtils. A failure there is only logged and leaves the observer null, which
            // triggers the error below.
            if(DeviceUtils.isUpAsQ() && uri != null && uri.toString().startsWith("content://")) {
                try {
                    File orf = FileUtils.getBBMediaFileByOriginalFilePath(localFilePath);
                    mS3TO = s3Core.upload(bucketName, serverFileName, orf);
                }catch (Exception exception) {
                    LogHelper.e("H5c", "S3 UPLOAD START ERROR:"+exception);
                }
            }else{
                mS3TO = s3Core.upload(bucketName, serverFileName, new File(localFilePath));
            }

            if(mS3TO == null) {
                //文件异常
                notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ANDROID_Q_READ_FILE_RUI_ERROR, localFilePath+"-"+uri);
                return;
            }else {
                // Stores the new transfer id under the server file name so a later upload call
                // with the same name resumes this transfer.
                S3UploadCacheDBA.getInstance().addData(mS3TO.getId(), serverFileName);
            }
        }
        mS3TO.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only completion is handled here. Other state changes are ignored, and failures
                // arrive through onError.
                if (TransferState.COMPLETED == state) {
                    uploadSuccess();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Progress is a float fraction, e.g. 2,500,000 of 10,000,000 bytes gives 0.25.
                float progress = ((float)bytesCurrent/((float)bytesTotal));
                notifyListener(progress, THUploadTask.UPLOAD_TASK_STATE_UPLOADING, progress+"");
            }

            @Override
            public void onError(int id, Exception e) {
                LogHelper.e("H5c", "EEE:"+e);
                if(!NetworkUtils.isNetAvailable()) {
                    notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_NETWORK_ERROR);
                }else if (e != null) {
                    String exception = e.getMessage();
                    if(exception != null) {
                        // Matching uses the trimmed, lowercased message while listeners get the
                        // original one. Suffix checks run before substring checks, so "Read
                        // timeout" maps to S3_TIMEOUT, while "timeout while reading" reaches
                        // S3_TIMEOUT_X.
                        exception = exception.trim();
                        exception = exception.toLowerCase();
                    }

                    if(exception != null) {
                        if (exception.endsWith("timeout")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_S3_TIMEOUT, e.getMessage());
                        } else if (exception.endsWith("ssl handshake timed out")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_S3_SSL_TIMEOUT, e.getMessage());
                        } else if (exception.endsWith("connection reset by peer")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_S3_CONNECTION_RESET, e.getMessage());
                        } else if (exception.contains("timeout") || exception.contains("timedout") || exception.contains("time out")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_S3_TIMEOUT_X, e.getMessage());
                        } else if (exception.contains("access denied")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_S3_Access_Denied, e.getMessage());
                        } else {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_S3_UNKNOW, e.getMessage());
                        }
                    }else{
                        notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_S3_UNKNOW, e.getMessage());
                    }

                }else {
                    notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_S3_UNKNOW, ""+e);
                }
                LogHelper.e("H6c", "S3 ERROR:"+e+"="+(e != null ? e.getMessage() : null));
                // Marks the monitor record failed, keyed by the server file name and carrying the
                // helper's current state code.
                UploadStateMonitorDBA.getInstance().setUploadError(serverFileName, ""+getState());
            }
        });
        // A resumed transfer may already be complete, so success is reported at once. Otherwise
        // the current progress is sent once without waiting for the first listener event.
        if(TransferState.COMPLETED == mS3TO.getState()) {
            uploadSuccess();
        }else {
            float progress = ((float)mS3TO.getBytesTransferred()/((float)mS3TO.getBytesTotal()));
            notifyListener(progress, THUploadTask.UPLOAD_TASK_STATE_UPLOADING, progress+"");
        }
    }

    private void uploadSuccess() {
        notifyListener(0, THUploadTask.UPLOAD_TASK_STATE_DONE, serverFileName);
        // Clearing the observer makes later pause, cancel and delete calls do nothing.
        mS3TO = null;
    }

    public void pauseUpload() {
        // Pausing keeps the transfer record, so a later upload call can resume it.
        if(mS3TU != null && mS3TO != null)
            mS3TU.pause(mS3TO.getId());
    }

    public void resetUpload() {
    }

    public void clearUpload() {
        // Cancels the transfer but keeps its record.
        if(mS3TU != null && mS3TO != null)
            mS3TU.cancel(mS3TO.getId());
    }

    @Override
    public void deleteUpload() {
        if(mS3TU != null && mS3TO != null) {
            // Cancels the transfer, deletes its record and drops the observer, so a repeated call
            // does nothing.
            mS3TU.cancel(mS3TO.getId());
            mS3TU.deleteTransferRecord(mS3TO.getId());
            mS3TO = null;
        }
    }
}
