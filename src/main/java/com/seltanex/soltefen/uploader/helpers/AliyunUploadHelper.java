/*
 * Uploads one local file to an OSS bucket with the supplied token. Files under the threshold use a
 * single put and larger ones use a resumable multipart upload. uploadWithAliyun validates its
 * inputs, updates the static endpoint, starts the asynchronous request and adds an upload-monitor
 * record. Both request kinds share one completion callback, which reports success with the object
 * key and records speed, or maps client and service errors to task error codes. The client and
 * endpoint are static and shared by all instances, and mTask lets deleteUpload and pauseUpload
 * cancel the running request.
 */
package com.seltanex.soltefen.uploader.helpers;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.monitor.database.dba.UploadStateMonitorDBA;
import com.seltanex.soltefen.monitor.upload.beans.UploadStateMonitorBean;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.io.IOException;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

public class AliyunUploadHelper extends BaseUploadHelper {

    /**
     * Endpoint of the shared client. When a later call brings a different endpoint, recycler runs
     * so the client is rebuilt against it.
     */
    private static String endpoint;
    private OSSAsyncTask mTask;
    private long startTime;
    private String mLocalFilePath;
    /**
     * Token from the most recent uploadWithAliyun call, read only by the 403 branch to log its
     * fields.
     */
    private UploadTokenFile token4Test;
    /**
     * Directory where resumable uploads keep their part records. It stays null if the
     * constructor's lookup throws.
     */
    private String recordDirectory;
    /**
     * Time of the last forwarded resumable progress event, used to throttle those events.
     */
    private long lastUploadProgressTime;

    public AliyunUploadHelper(ITHUploadTaskListener listener) {
        super(listener);
        try {
            // Part records go under the app's external "oss_record" files dir, or under the
            // internal cache dir when external storage is unavailable. Any exception is swallowed
            // and leaves recordDirectory null.
            File externalCacheDir = SolteFenApplication.getInstance().getExternalFilesDir("oss_record");
            //若无SDCard使用内存的CacheDir，防止产生FileNotFound等异常
            if (externalCacheDir == null) {
                externalCacheDir = SolteFenApplication.getInstance().getCacheDir();
            }
            recordDirectory = externalCacheDir.getAbsolutePath();
        } catch (Throwable e) { /* ignore */ }
    }

    /**
     * Returns early, with a listener error and no monitor record, when the file does not exist or
     * when the token is null, not marked for this service, or lacks an endpoint, key id, secret or
     * STS token.
     */
    public void uploadWithAliyun(String localFilePath, String serverFileName, UploadTokenFile token) {
        if(!FileUtils.isFileExists(localFilePath)) {
            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_FILE_NOT_FOUND);
            return;
        }
        if(token == null || !token.isAliyunUpload() || TextUtils.isEmpty(token.endpoint) || TextUtils.isEmpty(token.access_key_id) || TextUtils.isEmpty(token.access_key_secret) || TextUtils.isEmpty(token.sts_token)) {
            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_GET_TOKEN_FAIL);
            return;
        }

        // The comparison must run before endpoint is overwritten below. Otherwise a changed
        // endpoint would reuse a client built for the old one.
        if (endpoint != null && !endpoint.equals(token.endpoint)) {
            LogHelper.e("THUPLOADER_TAG", "切换Endpoint");
            recycler();
        }
        // These fields must be set before the upload starts, because getAliOSS reads the static
        // endpoint and isUseResumeableUpload reads mLocalFilePath.
        this.token4Test = token;
        endpoint = token.endpoint;
        mLocalFilePath = localFilePath;

        LogHelper.e("THUPLOADER_TAG", "阿里云开始上传:" + localFilePath + "=" + serverFileName+"="+endpoint);

        if (isUseResumeableUpload()) {
            uploadResumable(token, serverFileName, localFilePath);
        }else {
            uploadDirect(token, serverFileName, localFilePath);
        }

        // The start time is taken right after the asynchronous request is queued. onSuccess uses
        // it to compute speed.
        startTime = System.currentTimeMillis();
        // Monitor bookkeeping is keyed by the object key and lowercased MIME type. Any error here
        // is swallowed so it never affects the upload.
        try {
            String mimeType = FileUtils.getMimeType(localFilePath);
            UploadStateMonitorDBA.getInstance().addData(new UploadStateMonitorBean(endpoint, mimeType.toLowerCase(), new File(localFilePath).length(), serverFileName));
        } catch (Throwable throwable) {
            // ignore
        }
    }

    // Files of at least 30 MB use resumable upload when enabled
    private boolean isUseResumeableUpload() {
        // Resumable upload needs all three conditions: the user id differs from a fixed value, the
        // global flag is on, and the file is at least 31,457,280 bytes. A 20 MB file therefore
        // always goes through uploadDirect.
        File file = new File(mLocalFilePath);
        return UserProvider.getUserId() != 1622752
                && GlobalData.gBigFileResumeableUpload
                && file.length() >= 30 * 1024 * 1024;
    }

    /**
     * Builds the shared client lazily against the static endpoint, with 30-second connection and
     * socket timeouts. Credentials come from AliOSSAuthCredentialsProvider, not from the token
     * argument, and the client is reused until recycler clears it.
     */
    private OSS getAliOSS(UploadTokenFile token) {
        if(mOSSClient == null) {
            AliOSSAuthCredentialsProvider credentialProvider = new AliOSSAuthCredentialsProvider();
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            clientConfiguration.setConnectionTimeout(30 * 1000);
            clientConfiguration.setSocketTimeout(30 * 1000);

            mOSSClient = new OSSClient(SolteFenApplication.getInstance(), endpoint, credentialProvider, clientConfiguration);
            LogHelper.e("THUPLOADER_TAG", "ENDPOINT:" + endpoint);
        }

        return mOSSClient;
    }

    private static OSSClient mOSSClient;
    /**
     * Clears the shared client so the next getAliOSS call by any instance builds a fresh one.
     */
    public static void recycler() {
        mOSSClient = null;
    }

    private void uploadResumable(UploadTokenFile token, String serverFileName, String localFilePath) {
        // Creates the record directory before the request is built. This is skipped when the
        // constructor could not resolve a directory.
        if (!TextUtils.isEmpty(recordDirectory)) {
            File recordDir = new File(recordDirectory);
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }
        }
        // 创建断点上传请求
        ResumableUploadRequest request = new ResumableUploadRequest(token.bucket, serverFileName, localFilePath, recordDirectory);
        // 设置断点上传进度回调
        request.setDeleteUploadOnCancelling(false);
        // Part size comes from the app preference "ALI_PART_SIZE" and falls back to ALI_PART_SIZE
        // when the preference is unset.
        request.setPartSize(SharedPreferenceProvider.getInstance().getAppSPLong("ALI_PART_SIZE", ALI_PART_SIZE));
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // Progress is the fraction of bytes sent, e.g. 15,728,640 of 62,914,560 gives
                // 0.25.
                double percent = (double) currentSize / (double) totalSize;

                // Events are forwarded at most once per second, but the final one, where
                // currentSize equals totalSize, is always sent so listeners see 1.0. Of events 0.4
                // s and 1.2 s after the last forwarded one, only the second passes.
                if (System.currentTimeMillis() - lastUploadProgressTime >= 1000 || currentSize == totalSize) {
                    lastUploadProgressTime = System.currentTimeMillis();
                    notifyListener(percent, THUploadTask.UPLOAD_TASK_STATE_UPLOADING, percent+"");
                }
            }
        });

        // 异步调用断点上传
        mTask = getAliOSS(token).asyncResumableUpload(request, createOSSCompletedCallback());
    }

    private void uploadDirect(UploadTokenFile token, String serverFileName, String localFilePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(token.bucket, serverFileName, localFilePath);
        // Asks the SDK to verify the upload with a CRC64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // If the MD5 cannot be computed, the IOException is printed and the put proceeds with no
        // metadata at all, so the content type is not set either.
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("application/octet-stream");
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(localFilePath));//手机端回传给OSS以验证MD5
            put.setMetadata(metadata);
        } catch (IOException e) {
            e.printStackTrace();
        }
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress below a thousandth is reported as 0. For example, 5,000 of 10,000,000
                // bytes gives 10,000,000 / 5,000 = 2000, which exceeds 1000.
                if(totalSize/currentSize>1000) {
                    notifyListener(0, THUploadTask.UPLOAD_TASK_STATE_UPLOADING, "0");
                }else {
                    double percent = (double) currentSize / (double) totalSize;
                    notifyListener(percent, THUploadTask.UPLOAD_TASK_STATE_UPLOADING, percent + "");
                }
            }
        });

        // The task handle is kept so deleteUpload can cancel it.
        mTask = getAliOSS(token).asyncPutObject(put, createOSSCompletedCallback());
    }

    /**
     * Default part size of 3,145,728 bytes.
     */
    private static final long ALI_PART_SIZE = 3 * 1024 * 1024L;

    /**
     * One callback handles both request types, which is why the handlers read the object key
     * through getServerPathByOSSRequest.
     */
    private OSSCompletedCallback createOSSCompletedCallback() {
        return new OSSCompletedCallback<OSSRequest, OSSResult>() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                String callBackString = getServerPathByOSSRequest(request);
                LogHelper.e("THUPLOADER_TAG", "阿里云上传完成:"+callBackString);
                // 请求成功
                if(callBackString != null && callBackString.endsWith("}")) {
                    // An object key ending in "}" is also recorded as an event on the app's own
                    // statistics server. The upload is still reported done below.
                    THStatisticsUtils.recordEventOnlyToOurServer("A_record_aliyun_upload_fail_path", callBackString);
                }
                // The object key is passed as the result string, so listeners receive the server
                // path on success.
                notifyListener(0, THUploadTask.UPLOAD_TASK_STATE_DONE, callBackString);

                if(startTime > 0) {
                    File file = new File(mLocalFilePath);
                    // Elapsed time is counted in tenths of a second, so speed is bytes per 100 ms.
                    // For example, 5,000,000 bytes in 2.5 s gives 5,000,000 / 25 = 200,000.
                    // Uploads finishing within 100 ms record no speed.
                    long timeUsed = (System.currentTimeMillis() - startTime)/100;
                    if (timeUsed > 0) {
                        long speed = file.length()/timeUsed;
                        THUploadSpeedMonitor.getInstance().insertSpeed(speed);
                    }
                }
                Global.reportAliyunLog();

                // The monitor record created in uploadWithAliyun is closed using the same object
                // key.
                UploadStateMonitorDBA.getInstance().setUploadFinish(callBackString);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if(!NetworkUtils.isNetAvailable() && (clientException == null || !clientException.isCanceledException())) {
                    // With no network and no cancellation, the failure becomes a network error
                    // with monitor code "601". Returning here skips the detailed classification,
                    // reportAliyunLog and the final setUploadError.
                    notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_NETWORK_ERROR);
                    UploadStateMonitorDBA.getInstance().setUploadError(getServerPathByOSSRequest(request), "601");
                    return;
                }

                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    // The message is classified by prefix, and the checks are case-sensitive, so
                    // some prefixes are listed in both capitalizations. "connect timed out" is
                    // tested before the bare "timeout" prefix, and "Broken pipe" matches anywhere
                    // in the message.
                    final String exception = clientException.getMessage();

                    if(clientException.isCanceledException()) {
                        // A cancellation removes the monitor record and returns without notifying
                        // the listener or reporting the log.
                        UploadStateMonitorDBA.getInstance().deleteData(getServerPathByOSSRequest(request));
                        return;
                    }else {
                        if (exception.startsWith("SSL handshake timed out")) {
                            // The request is always one of the two types created in this class, so
                            // the bucket and local path are read through whichever cast applies.
                            String bucket = request instanceof ResumableUploadRequest ? ((ResumableUploadRequest) request).getBucketName() : ((PutObjectRequest) request).getBucketName();
                            String myPath = request instanceof ResumableUploadRequest ? ((ResumableUploadRequest) request).getUploadFilePath() : ((PutObjectRequest) request).getUploadFilePath();
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_SSL_HANDSHAKE_TIME_OUT, "阿里云3:" + exception + "=" + bucket + "=" + myPath);
                        } else if (exception.startsWith("[ErrorMessage]: Can't create file at path:")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_CACHE_CANT_CREATE, exception);
                        }else if(exception.startsWith("connect timed out")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_CONNECT_TIMED_OUT, exception);
                        }else if(exception.startsWith("timeout")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_TIME_OUT, exception);
                        }else if(exception.startsWith("divide by zero")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_DIVIDE_BY_ZERO, exception);
                        }else if(exception.startsWith("Connection reset")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_CONNECT_RESET, exception);
                        }else if (exception.contains("Broken pipe")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_BROKEN_PIPE, exception);
                        }else if(exception.startsWith("Read timed out")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_READ_TIME_OUT, exception);
                        }else if(exception.startsWith("Failed to connect to") || exception.startsWith("failed to connect to")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_SERVER_CANT_CONNECT, exception);
                        }else if(exception.startsWith("Unable to resolve host") || exception.startsWith("unable to resolve host")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_NETWORK_UNABLE_TO_RESOLVE_HOST, exception);
                        }else if(exception.startsWith("No route to host") || exception.startsWith("no route to host")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_NETWORK_NO_ROUTE_TO_HOST, exception);
                        }else if(exception.startsWith("Software caused connection abort")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_SOFTWARE_CAUSED_CONNECTION_ABORT, exception);
                        }else if(exception.startsWith("unexpected end of stream on Connection")) {
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_UNEXPECTED_CONNECTION, exception);
                        }
                        else {
                            // Unrecognised messages count as SDK errors when the network is up and
                            // as network errors otherwise. The SDK error text includes both
                            // exceptions for diagnosis.
                            if (NetworkUtils.isNetAvailable()) {
                                notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_SDK, "阿里云1:" + exception+"==="+clientException+"=X="+serviceException);
                            } else {
                                notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_NETWORK_ERROR, exception);
                            }
                        }
                    }
                    LogHelper.e("THUPLOADER_TAG", "网络异常:" + exception);
                }
                // This block is independent of the client block, so a failure carrying both
                // exceptions notifies the listener twice.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    // 400 is treated as an MD5 mismatch, 403 as an invalid key id, and 404 as a
                    // missing object. Every other status goes to the generic SDK error with its
                    // code.
                    switch(serviceException.getStatusCode()) {
                        case 400:
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_MD5_INVALID, serviceException.getRawMessage());
                            break;
                        case 403:
                            // Logs the server message together with the key id, endpoint and
                            // expiry fields of token4Test, so the credentials involved can be
                            // compared against the current time.
                            LogForServer.e("阿里云上传DEBUG错误", serviceException.getRawMessage()+"=Time:"+System.currentTimeMillis()+"=AKI:"+token4Test.access_key_id+"=EP:"+token4Test.endpoint+"=EX:"+token4Test.expiration+"=EI:"+token4Test.expires_in);
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_INVALID_ACCESS_KEY_ID, serviceException.getRawMessage());
                            break;
                        case 404:
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_ALI_NO_SUCH_404, serviceException.getRawMessage());
                            break;
                        default:
                            notifyListener(0, THUploadTask.UPLOAD_TASK_ERROR_SDK, "阿里云2:" + serviceException.getStatusCode() + "=" + serviceException.getRawMessage());
                            break;
                    }
                    LogHelper.e("THUPLOADER_TAG", "服务异常:" + serviceException.getStatusCode() + "=" + serviceException.getRawMessage());
                }
                Global.reportAliyunLog();

                // The monitor record is marked failed with the helper's current state code, as set
                // by the notifyListener calls above.
                UploadStateMonitorDBA.getInstance().setUploadError(getServerPathByOSSRequest(request), ""+getState());
            }
        };
    }

    /**
     * Returns the object key of a resumable or put request, and null for a null request or any
     * other type.
     */
    public String getServerPathByOSSRequest(OSSRequest request) {
        String serverFilePath = null;
        if(request != null) {
            if(request instanceof ResumableUploadRequest) {
                serverFilePath = ((ResumableUploadRequest)request).getObjectKey();
            }else if (request instanceof PutObjectRequest) {
                serverFilePath = ((PutObjectRequest)request).getObjectKey();
            }

        }
        return serverFilePath;
    }

    @Override
    public void deleteUpload() {
        // Cancels the running request and drops the handle, so repeated calls do nothing.
        if(mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    public void pauseUpload() {
        // Pausing is a cancel. Because resumable requests keep their upload on cancelling and
        // store part records, a later upload of the same file can continue from those records.
        deleteUpload();
    }

    public void resetUpload() {
    }
}
