/*
 * Abstract base for one media upload job: it holds a moment's local file, upload token, progress
 * and an integer state (100 prepare, 2xx done, 3xx in progress, 400 delete, 500 wait, 600–699
 * errors). uploadToServer hands the file to a lazily built Aliyun or S3 helper, chosen by the
 * token's service, and both helpers report back through one shared internal listener that routes
 * into setState. setState is the hub: it stores the state, asks THUploadTaskManager to reset the
 * task for retryable errors, clears token or path caches, posts statistics and notifies registered
 * listeners. On DONE it starts a 40-second watchdog and, on the prime thread, passes the server
 * path to processTaskUploadDone, which ends in the uploadedToNotifyServer hook. Pause, restart,
 * delete and reset each change state and then forward to whichever helper the token selects.
 */
package com.seltanex.soltefen.uploader.beans;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.repository.db.dba.WhisperDBA;
import com.seltanex.soltefen.uploader.helpers.AliyunUploadHelper;
import com.seltanex.soltefen.uploader.helpers.AmazonUploadHelper;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadMethod;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.Subscription;

/**
 * Tasks sort by capture time through compareTo, and the class supplies getEventId for
 * ITHUploadMethod.
 */
public abstract class THUploadTask implements ITHUploadMethod, Comparable<THUploadTask> {

    //600-699 为错误状态
    public static final int UPLOAD_TASK_STATE_PREPARE                           = 100;//上传资源文件准备阶段
    public static final int UPLOAD_TASK_STATE_DONE                              = 200;//上传资源文件成功，可以跟服务器通信了
    public static final int UPLOAD_TASK_STATE_TH_DONE                           = 201;//上传TimeHut成功
    public static final int UPLOAD_TASK_STATE_BEAUTY_PART_DONE                  = 202;//美化视频类片子上传中第一部分数据上传完成状态
    public static final int UPLOAD_TASK_STATE_BEAUTY_UPLOADING                  = 302;//美化过的新照片(B)上传中
    public static final int UPLOAD_TASK_STATE_UPLOADING                         = 300;//正在上传中
    public static final int UPLOAD_TASK_STATE_VIDEO_ASYNC_PROCESSING            = 301;//通知服务器，服务器异步处理
    public static final int UPLOAD_TASK_STATE_VIDEO_U1                          = 303;
    public static final int UPLOAD_TASK_STATE_VIDEO_U2                          = 304;
    public static final int UPLOAD_TASK_STATE_VIDEO_WAIT_ASYNC_PROCESS          = 305;//等待asyncprocess

    /**
     * isErrorState counts every code from 600 through 699 as an error, including the beauty and S3
     * codes below. 600 itself is the generic error, and it never replaces a more specific code
     * already held.
     */
    public static final int UPLOAD_TASK_STATE_ERROR                             = 600;//出错了,以下为失败的具体分类
    public static final int UPLOAD_TASK_ERROR_NETWORK_ERROR                     = 601;
    public static final int UPLOAD_TASK_ERROR_FILE_NOT_FOUND                    = 602;
    public static final int UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_REPEAT             = 603;
    public static final int UPLOAD_TASK_ERROR_SDK                               = 604;
    public static final int UPLOAD_TASK_ERROR_OUT_OF_MEMORY                     = 605;
    public static final int UPLOAD_TASK_ERROR_COMPRESS_ERROR                    = 606;
    public static final int UPLOAD_TASK_ERROR_GET_TOKEN_FAIL                    = 607;
    public static final int UPLOAD_TASK_ERROR_INVALID_ARGUMENT                  = 608;
    public static final int UPLOAD_TASK_ERROR_VIDEO_THUMBNAIL                   = 609;
    public static final int UPLOAD_TASK_ERROR_EXIST                             = 610;

    public static final int UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_CREATE_ERROR       = 611;
    public static final int UPLOAD_TASK_ERROR_TIMEOUT                           = 612;
    public static final int UPLOAD_TASK_ERROR_SPACE_OVERFLOW                    = 613;

    public static final int UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_FILE_TOO_SMALL     = 614;
    public static final int UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_EXISTS             = 615;
    public static final int UPLOAD_TASK_ERROR_QINIU_ETAG_ERROR                  = 616;
    public static final int UPLOAD_TASK_ERROR_ALI_INVALID_ACCESS_KEY_ID         = 617;
    public static final int UPLOAD_TASK_ERROR_VIDEO_PATH_WRONG                  = 618;
    public static final int UPLOAD_TASK_ERROR_VIDEO_DURATION_NULL               = 619;
    public static final int UPLOAD_TASK_ERROR_VIDEO_TO_PHOTO                    = 620;
    public static final int UPLOAD_TASK_ERROR_SERVER_PATH_NULL                  = 621;
    public static final int UPLOAD_TASK_ERROR_UPLOAD_TOKEN_SERVICE_UNSUPPORT    = 622;
    public static final int UPLOAD_TASK_ERROR_FILE_FORAMT_NOT_SUPPORT           = 623;
    public static final int UPLOAD_TASK_ERROR_ALI_NO_SUCH_404                   = 624;
    public static final int UPLOAD_TASK_ERROR_SSL_HANDSHAKE_TIME_OUT            = 625;
    public static final int UPLOAD_TASK_ERROR_THUMB_URL_ERROR                   = 626;//视频封面上传失败，删除Url，重新上传视频
    public static final int UPLOAD_TASK_ERROR_ALI_CACHE_CANT_CREATE             = 628;
    public static final int UPLOAD_TASK_ERROR_ALI_CONNECT_TIMED_OUT             = 629;
    public static final int UPLOAD_TASK_ERROR_ALI_MD5_INVALID                   = 627;//的文件的MD5与OSS上的MD5不一致
    public static final int UPLOAD_TASK_ERROR_ALI_DIVIDE_BY_ZERO                = 631; //OSS Internal Error: java.lang.ArithmeticException: divide by zero
    public static final int UPLOAD_TASK_ERROR_ALI_MULTIPART_CANCEL              = 632;
    public static final int UPLOAD_TASK_ERROR_ALI_TIME_OUT                      = 630;//connect time out
    public static final int UPLOAD_TASK_ERROR_SOLTEFEN_502                       = 633;
    public static final int UPLOAD_TASK_ERROR_SOLTEFEN_NOT_ALLOW                 = 634;//403 not allow

    public static final int UPLOAD_TASK_ERROR_ALI_CONNECT_RESET                 = 635;// java.io.IOEception: Connection reset

    public static final int UPLOAD_TASK_ERROR_SOLTEFEN_500                     = 636;// 500 服务器异常
    public static final int UPLOAD_TASK_ERROR_BABY_DELETED                      = 637;// 服务器返回宝宝无效(已删除）
    public static final int UPLOAD_TASK_ERROR_NEED_FAMILY                       = 638;// 需要加入家庭
    public static final int UPLOAD_TASK_ERROR_ALI_BROKEN_PIPE                   = 639;// 上传中断
    public static final int UPLOAD_TASK_ERROR_ALI_READ_TIME_OUT                 = 640;// 访问阿里读超时
    public static final int UPLOAD_TASK_ERROR_ALI_SERVER_CANT_CONNECT           = 641;// 网络连不上阿里的服务器
    public static final int UPLOAD_TASK_ERROR_ALI_SOFTWARE_CAUSED_CONNECTION_ABORT  = 642;// Software caused connection abort
    public static final int UPLOAD_TASK_ERROR_ALI_UNEXPECTED_CONNECTION         = 643;// Connect reset
    public static final int UPLOAD_TASK_ERROR_CERT_PATH_VALIDATOR_EXCEPTION     = 644;// java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.
    public static final int UPLOAD_TASK_ERROR_PHOTO_PATH                        = 645;
    public static final int UPLOAD_TASK_ERROR_NETWORK_UNABLE_TO_RESOLVE_HOST    = 646;// java.net.UnknownHostException: Unable to resolve host
    public static final int UPLOAD_TASK_ERROR_NETWORK_NO_ROUTE_TO_HOST          = 647;// java.net.NoRouteToHostException: No route to host
    public static final int UPLOAD_TASK_ERROR_STREAM_WAS_RESET                  = 648;
    public static final int UPLOAD_TASK_ERROR_CONNECTION_CLOSE_BY_PEER          = 649;// java.io.IOException: Connection closed by peer;
    public static final int UPLOAD_TASK_ERROR_NETWORK_SSL_HANDSHAKE_ABORTED     = 650;// javax.net.ssl.SSLException: SSL handshake aborted
    public static final int UPLOAD_TASK_ERROR_RECVFROM_FAILED                   = 651;// java.net.SocketException: recvfrom failed: ETIMEDOUT (Connection timed out)
    public static final int UPLOAD_TASK_ERROR_UNEXPECTED_END                    = 652;// java.io.EOFException: Unexpected end of input stream, 接收数据时提前结束
    public static final int UPLOAD_TASK_ERROR_PRIVACY_PARAM_ERROR               = 653;
    public static final int UPLOAD_TASK_ERROR_FILE_FORMAT_HEIF_ERROR            = 654;
    public static final int UPLOAD_TASK_ERROR_USER_LOGOUT                       = 655;// 用户退出登录（导致的没有宝宝）
    public static final int UPLOAD_TASK_ERROR_TH_SERVER_CANT_CONNECT            = 656;// TH服务器连不上
    public static final int UPLOAD_TASK_ERROR_TH_LOGIC_TIMEOUT                  = 657;// TH服务器还没回server_path就超时了，这重新来过吧
    public static final int UPLOAD_TASK_ERROR_S3_TIMEOUT                         = 658;// S3 Timeout
    public static final int UPLOAD_TASK_ERROR_S3_SSL_TIMEOUT                    = 659;// S3 SSL Timeout
    public static final int UPLOAD_TASK_ERROR_S3_CONNECTION_RESET               = 660;// S3 Connection Reset
    public static final int UPLOAD_TASK_ERROR_S3_TIMEOUT_X                      = 661;// S3 Timeout x
    public static final int UPLOAD_TASK_ERROR_S3_Access_Denied                  = 662;// S3 Access Denied
    public static final int UPLOAD_TASK_ERROR_CREATE_MOMENT_UUID                = 663;// 创建Moment时UUID被修改
    public static final int UPLOAD_TASK_ERROR_ANDROID_Q_READ_FILE_RUI_ERROR     = 664;
    public static final int UPLOAD_TASK_ERROR_UPLOAD_ORIGINAL_FILE              = 665;

    public static final int UPLOAD_TASK_ERROR_BEAUTY_VIDEO_ERROR                = 680;
    public static final int UPLOAD_TASK_ERROR_BEAUTY_VIDEO_LOG_LOST             = 681;

    public static final int UPLOAD_TASK_ERROR_BEAUTY_VIDEO_FILE_MISS            = 682;
    public static final int UPLOAD_TASK_ERROR_BEAUTY_PHOTO_FILE_MISS            = 683;
    public static final int UPLOAD_TASK_ERROR_BEAUTY_VIDEO_O_THUMB_FILE_MISS    = 684;
    public static final int UPLOAD_TASK_ERROR_BEAUTY_VIDEO_O_FILE_MISS          = 685;
    public static final int UPLOAD_TASK_ERROR_BEAUTY_VIDEO_B_THUMB_FILE_MISS    = 685;
    public static final int UPLOAD_TASK_ERROR_BEAUTY_VIDEO_PROCESS_ERROR        = 686;
    public static final int UPLOAD_TASK_ERROR_BEAUTY_UNKNOW                     = 689;
    public static final int UPLOAD_TASK_ERROR_S3_UNKNOW                         = 698;
    public static final int UPLOAD_TASK_ERROR_UNKNOW                            = 699;

    /**
     * 690 lies inside both the general error range and the 680–690 range checked by
     * isVideoBeautyErrorState.
     */
    public static final int UPLOAD_TASK_ERROR_BEAUTY_VIDEO_DEBUG                = 690;

    /**
     * These three codes lie outside 600–699, so none counts as an error. releaseThread treats 0 as
     * active but 400 and 500 as released.
     */
    public static final int UPLOAD_TASK_STATE_DELETE                            = 400;//被删除
    public static final int UPLOAD_TASK_STATE_WAIT                              = 500;//等待中(暂停)
    public static final int UPLOAD_TASK_STATE_DEFAULT                           = 0;

    public long babyId;
    public long onceUploadTime;
    /**
     * One counter is shared by every retry branch in setState and is compared before it is
     * incremented. A "< 5" test therefore allows five resets, at counter values 0 to 4. Only
     * resetRetryTimes sets it back to zero.
     */
    public int retryTimes;
    public long duration4Statistics;
    public String type4Statistics;
    /**
     * Read once from a per-user preference when the task is built. setState switches it to true,
     * and stores that in the preference, after a server-exists error under an Aliyun token.
     */
    public boolean isNeedDelayToCreateMoment = SharedPreferenceProvider.getInstance().getUserSPBoolean("DELAY_TO_CREATE_MOMENT", false);

    //Cache 变量
    private final AtomicInteger state = new AtomicInteger(0);
    private String stateInfo;
    /**
     * Entries are keyed by the listener's class name, so a second listener of the same class
     * replaces the first. Soft references let an otherwise unreferenced listener be collected
     * under memory pressure, and notifyState skips such entries.
     */
    private final HashMap<String, SoftReference<ITHUploadTaskListener>> mListenerCache = new HashMap<>(2);//本次上传任务所关联的所有listener
    /**
     * resetTask sets this so releaseThread returns true at once and a thread blocked in holdTask
     * can leave. uploadToServer clears it when a new upload starts.
     */
    private boolean forceRelease = false;//本task是否已经被强制释放线程
    private static final long lastTipsTime = 0;

    public String id;
    /**
     * After the moment constructor this is never null; it is an empty string when no local path
     * could be found, which setState reads as a deleted task.
     */
    public String filePath;
    public Uri qUri;
    /**
     * Filled from stateInfo when the helper reports DONE. resetTask and clearDBPathCache clear it.
     */
    public String serverPath;
    /**
     * Decides which helper uploadToServer and the pause, restart, delete and reset methods talk
     * to. resetToken replaces it asynchronously.
     */
    public UploadTokenFile uploadToken;
    public boolean skipCompress;
    public  boolean skipNetworkCheck;
    public boolean indieTask;
    public UploadFileInterface moment;

    //moments and nevents
    public double progress;
    public long taken_at_gmt;
    public String tag;
    public boolean quickUpload4Statistics;

    /**
     * Created on first use and shared by both upload helpers, so each helper callback funnels into
     * this task's setState.
     */
    private ITHUploadTaskListener mTaskListener;
    private Subscription checkLogicTimeoutSub;
    private AliyunUploadHelper mAliyunUploadHelper;
    private AmazonUploadHelper mS3Uploader;

    public THUploadTask() {}

    /**
     * The moment must be non-null. A beauty moment without a direct path falls back to its
     * original photo, and a still-missing path becomes "". The Uri comes from the moment's Android
     * Q path when one is present; otherwise it is derived from the local path.
     */
    public THUploadTask(UploadFileInterface moment) {
        this.moment = moment;
        id = moment.getClientId();
        filePath = FileUtils.getDirectFilePathWithQ(moment.getLocalResPath());
        if(TextUtils.isEmpty(filePath) && moment.isBeautyNMoment())
        {
            filePath = ((NMoment)moment).getOriginalPhotoLocal();
        }

        if(filePath == null)
            filePath = "";
        qUri = moment.getAndroidQPath() == null? ImageHelper.getUriByFilePath(moment.getLocalResPath()):Uri.parse(moment.getAndroidQPath());
        taken_at_gmt = moment.getTaken_at_gmt();
        babyId = moment.getBabyId();
        tag = moment.getEventId();
        THStatisticsUtils.recordEventOnlyToFB("A_create_upload_task");
    }

    /**
     * With the upload-over-Wi-Fi preference on, only Wi-Fi counts; otherwise any connection does.
     */
    public static boolean isNetworkForUploadAvailable() {
        return Global.getUploadWifi() ? NetworkUtils.isWifiAvailable() : NetworkUtils.isNetAvailable();
    }

    public void setState(int state) {
        setState(state, null);
    }

    /**
     * The new stateInfo is stored before any early return, so getStateInfo reflects the latest
     * call even when the state itself does not change.
     */
    public void setState(int state, String stateInfo) {
        this.stateInfo = stateInfo;

        // Progress ticks arrive as repeated UPLOADING calls. Listeners hear about each tick at
        // once, carrying the current state and progress. The stored state moves to UPLOADING only
        // from PREPARE; from any other state, such as VIDEO_U1, the call ends here and the finer
        // state is kept.
        if(state == UPLOAD_TASK_STATE_UPLOADING) {
            if(stateInfo != null) {
                LogHelper.e("THUPLOADER_TAG", "上传中:" + stateInfo);
            }
            notifyState(stateInfo);
            if(this.state.get() != UPLOAD_TASK_STATE_PREPARE) return;
        }

        // Setting the state it already holds does nothing, not even a notification. The internal
        // listener's DELETE fall-through depends on this, since its second setState call stops
        // here.
        if(this.state.get()== state) return;

        if(isErrorState(state)) {
            // A generic ERROR arriving after a specific error code is dropped, so the detailed
            // code is kept for retries and statistics.
            if(isErrorState() && state == UPLOAD_TASK_STATE_ERROR) return;

            // The previous state is kept so that a server-create error can put back a repeat code
            // (603) that was already held.
            final int prevState = this.state.get();
            this.state.set(state);

            // Audio and diary tasks only record the error and notify. They get no retries, cache
            // clearing or statistics.
            if(this instanceof THAudioUploadTask || this instanceof THDiaryUploadTask) {
                notifyState(stateInfo);
                return;
            }

            //如果没有源文件，认为本任务已经被用户删除
            if(TextUtils.isEmpty(filePath) && !moment.isBeautyNMoment()) {
                THUploadTaskManager.getInstance().deleteTask(id);
                return;
            }
            switch (state) {
                // An SDK failure under an Aliyun token turns on OSS logging and sets a preference
                // flag asking for the upload log to be reported.
                case UPLOAD_TASK_ERROR_SDK: {
                    final UploadTokenFile token = uploadToken;
                    if(token != null && token.isAliyunUpload()) {
                        SharedPreferenceProvider.getInstance().getBoostSP().edit().putBoolean("REPORT_UPLOAD_LOG", true).apply();
                        OSSLog.enableLog();
                    }
                    break;
                }
                // Memory or compression failures mark the device as low-end in app preferences and
                // make this task skip compression from now on. No retry is issued here, so the
                // task goes on to logging and statistics.
                case UPLOAD_TASK_ERROR_OUT_OF_MEMORY:
                case UPLOAD_TASK_ERROR_COMPRESS_ERROR:
                    skipCompress = true;
                    SharedPreferenceProvider.getInstance().getAppSPEditor()
                            .putBoolean("IS_LOW_DEVICE", true).apply();
                    break;
                case UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_CREATE_ERROR:

                    // If a repeat code was already held, it is restored and the method returns
                    // without notifying or posting statistics.
                    if(prevState == UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_REPEAT) {
                        this.state.set(prevState);
                        return;
                    }

                    // The progress row stored under filePath is removed before the retry. With
                    // retryTimes at 0, resets happen at counter values 0 through 4, and the sixth
                    // such error falls through to logging.
                    clearDBUrlCache();
                    if(retryTimes++ < 5) {
                        // Every branch that calls the manager's resetTask returns early. The error
                        // code stays stored, but listeners are not notified and no statistics are
                        // sent for that attempt.
                        THUploadTaskManager.getInstance().resetTask(id);
                        return;
                    }
                    break;
                case UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_FILE_TOO_SMALL:
                    skipCompress = true;
                    if(retryTimes++ < 5) {
                        THUploadTaskManager.getInstance().resetTask(id);
                        return;
                    }
                    break;
                // These network errors are retried here only when the server supports upload
                // acceleration; otherwise they go straight to logging. Starting from 0, the first
                // two errors reset at once. The third fails the "< 2" test (counter 2 becomes 3),
                // but if the manager's token is accelerated, 3 < 5 resets again (counter becomes
                // 4). The fourth error moves the counter to 5 and then 6 and stops.
                case UPLOAD_TASK_ERROR_SSL_HANDSHAKE_TIME_OUT:
                case UPLOAD_TASK_ERROR_ALI_CONNECT_TIMED_OUT:
                case UPLOAD_TASK_ERROR_ALI_TIME_OUT:
                case UPLOAD_TASK_ERROR_NETWORK_UNABLE_TO_RESOLVE_HOST:
                case UPLOAD_TASK_ERROR_NETWORK_NO_ROUTE_TO_HOST:
                    // 阿里云的问题
                case UPLOAD_TASK_ERROR_ALI_READ_TIME_OUT:
                case UPLOAD_TASK_ERROR_ALI_SOFTWARE_CAUSED_CONNECTION_ABORT:
                case UPLOAD_TASK_ERROR_ALI_UNEXPECTED_CONNECTION:
                case UPLOAD_TASK_ERROR_ALI_SERVER_CANT_CONNECT:
                case UPLOAD_TASK_ERROR_ALI_CONNECT_RESET:
                    if(GlobalData.gServerSupportUploadAcc != null && GlobalData.gServerSupportUploadAcc){
                        if(retryTimes++ < 2) {
                            THUploadTaskManager.getInstance().resetTask(id);
                            return;
                        }

                        // The global failure count covers all tasks. Below 15 with an
                        // unaccelerated token, a fresh token is requested. Above 15, resumable
                        // big-file upload is switched off globally. At exactly 15, neither
                        // happens.
                        if(GlobalData.gNeedUploadAccTimes == null){
                            GlobalData.gNeedUploadAccTimes = 1;
                        }else{
                            GlobalData.gNeedUploadAccTimes++;
                        }

                        // 尝试是否是传输加速的问题
                        if(!UploaderTokenManager.getUploaderToken().has_accelerate && GlobalData.gNeedUploadAccTimes < 15){
                            resetToken();
                        }else if(GlobalData.gNeedUploadAccTimes > 15){
                            GlobalData.gBigFileResumeableUpload = false;
                        }

                        if(UploaderTokenManager.getUploaderToken().has_accelerate && retryTimes++ < 5){
                            THUploadTaskManager.getInstance().resetTask(id);
                            return;
                        }
                    }
                    break;
                // Token failures toggle the global count between null and 1, then fall through: a
                // fresh token, cleared server paths and up to five resets.
                case UPLOAD_TASK_ERROR_GET_TOKEN_FAIL:
                case UPLOAD_TASK_ERROR_ALI_INVALID_ACCESS_KEY_ID:
                    if(GlobalData.gNeedUploadAccTimes != null){
                        GlobalData.gNeedUploadAccTimes = null;//重新上传一轮
                    }else{
                        GlobalData.gNeedUploadAccTimes = 1;//第一次上传失败
                    }
                    // fall through
                case UPLOAD_TASK_ERROR_EXIST:
                case UPLOAD_TASK_ERROR_QINIU_ETAG_ERROR:
                case UPLOAD_TASK_ERROR_ALI_NO_SUCH_404:
                case UPLOAD_TASK_ERROR_ALI_MD5_INVALID:
                    resetToken();
                    // fall through
                case UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_EXISTS:
                    // A server-exists reply under an Aliyun token switches this user to delayed
                    // moment creation, persisted in user preferences. For the other codes that
                    // fall through here, the check does nothing.
                    if(state == UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_EXISTS&&!isNeedDelayToCreateMoment)
                    {
                        final UploadTokenFile token = uploadToken;
                        if(token != null && token.isAliyunUpload()) {
                            isNeedDelayToCreateMoment = true;
                            SharedPreferenceProvider.getInstance().putUserSPBoolean("DELAY_TO_CREATE_MOMENT", true);
                        }
                    }
                    // fall through
                case UPLOAD_TASK_ERROR_THUMB_URL_ERROR:
                case UPLOAD_TASK_ERROR_PHOTO_PATH:
                case UPLOAD_TASK_ERROR_CREATE_MOMENT_UUID:
                    clearDBPathCache();
                    // fall through
                case UPLOAD_TASK_ERROR_TIMEOUT://中断错误及超时采用重试
                case UPLOAD_TASK_ERROR_VIDEO_PATH_WRONG:
                case UPLOAD_TASK_ERROR_VIDEO_TO_PHOTO:
                case UPLOAD_TASK_ERROR_SERVER_PATH_NULL:
                case UPLOAD_TASK_ERROR_ALI_CACHE_CANT_CREATE:
                case UPLOAD_TASK_ERROR_ALI_DIVIDE_BY_ZERO:
                case UPLOAD_TASK_ERROR_ALI_BROKEN_PIPE:
                    if(retryTimes++ < 5) {
                        THUploadTaskManager.getInstance().resetTask(id);
                        return;
                    }
                    break;
            }

            // Reached only when no retry returned early. Plain network errors (601) are not sent
            // to the server log or statistics. All errors then fall to the common set-and-notify
            // step below.
            if(state != UPLOAD_TASK_ERROR_NETWORK_ERROR) {
                LogForServer.e("上传错误" + state, state + ":" + stateInfo);
                postStatisticsToTHServer(state);
            }
        }
        else if(state == UPLOAD_TASK_STATE_DONE) {
            // A beauty moment only records the server path. It skips the watchdog and the
            // completion hand-off.
            if(moment.isBeautyNMoment())
            {
                this.serverPath = stateInfo;
                this.state.set(UPLOAD_TASK_STATE_BEAUTY_PART_DONE);
            }
            else {
                this.serverPath = stateInfo;
                this.state.set(state);
                //本段逻辑主要处理服务器在返回server_path后逻辑卡死导致的假上传中状态，40秒后检测
                if(checkLogicTimeoutSub != null && !checkLogicTimeoutSub.isUnsubscribed()) {
                    checkLogicTimeoutSub.unsubscribe();
                }
                // The delayed emission runs on the delay operator's scheduler, not on the caller's
                // thread. That is why state is atomic and the prime-thread runnable may find 657
                // already set.
                checkLogicTimeoutSub = Single.just(0).delay(40, TimeUnit.SECONDS)
                        .subscribe(new BaseRxSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                if(getState() == UPLOAD_TASK_STATE_DONE) {
                                    setState(UPLOAD_TASK_ERROR_TH_LOGIC_TIMEOUT);
                                }
                                checkLogicTimeoutSub = null;
                            }
                        });
                // Completion work runs on the prime thread: it cancels the watchdog, restores DONE
                // if the watchdog replaced it and hands the server path on. A video's upload
                // thread may already have moved from its cover to the video, so other states stay.
                ThreadHelper.runOnPrimeThread(new Runnable() {
                    @Override
                    public void run() {
                        if(checkLogicTimeoutSub != null) {
                            checkLogicTimeoutSub.unsubscribe();
                            checkLogicTimeoutSub = null;
                        }
                        THUploadTask.this.state.compareAndSet(UPLOAD_TASK_ERROR_TH_LOGIC_TIMEOUT, UPLOAD_TASK_STATE_DONE);
                        processTaskUploadDone();
                    }
                });
                LogHelper.e("THUPLOADER_TAG", "上传完成:" + filePath);
            }
        }
        else if(state == UPLOAD_TASK_STATE_DELETE) {
            // Deletion notifies with the DELETE state and then calls recycle. The base recycle
            // empties the listener map, so the final notification at the end of this method
            // reaches nobody.
            LogHelper.e("THUPLOADER_TAG", "删除任务:" + filePath);
            this.state.set(state);
            notifyState(stateInfo);
            recycle();
        }
        else if(state == UPLOAD_TASK_STATE_WAIT) {
            // Pausing only logs here. The common step below stores 500 and notifies.
            LogHelper.e("THUPLOADER_TAG", "暂停任务:" + filePath);
        }
        else if(state != UPLOAD_TASK_STATE_UPLOADING) {
            // Returning to the default state also zeroes progress, so a restarted task reports
            // from 0.
            if(state == UPLOAD_TASK_STATE_DEFAULT) {
                setProgress(0);
            }
            else {
                LogHelper.e("THUPLOADER_TAG", "状态改变:" + state);
            }
        }

        // This common step runs for every path that did not return early, including errors that
        // exhausted their retries and DONE.
        this.state.set(state);
        notifyState(stateInfo);

        //创建Moment成功，对于本任务是全部完成
        if(state == UPLOAD_TASK_STATE_TH_DONE) {
            THStatisticsUtils.recordMomentUpload();

            postStatisticsToTHServer(0);

            LogHelper.e("THUPLOADER_TAG", "创建Moment成功:" + id);

            if(mListenerCache != null) {
                mListenerCache.clear();
            }
        }
    }

    /**
     * Runs on the prime thread after DONE. Without a server path it does nothing. A video task
     * whose server path lacks a video extension, such as a cover ending in .jpg, is skipped.
     * Otherwise the progress row is marked uploaded and the hook is called.
     */
    private void processTaskUploadDone() {

        if(TextUtils.isEmpty(serverPath)) {
            return;
        }
        if((this instanceof THVideoUploadTask) && !isVideoFilePath(serverPath)) return;


        MultiUploadProcessDBA.getInstance().setTaskToUploaded(filePath);

        uploadedToNotifyServer(serverPath);
    }


    /**
     * The service name gets an "_acc" suffix when the token is accelerated, and stays null without
     * a token. A positive state is sent as "error" with its code, 0 as "success" with "0". Any
     * exception from the statistics call is swallowed, and error codes are also recorded as an
     * event.
     */
    private void postStatisticsToTHServer(int state){
        String applyToken = null;
        if(this.uploadToken!=null){
            if(this.uploadToken.has_accelerate){
                applyToken = this.uploadToken.service + "_acc";
            }else{
                applyToken = this.uploadToken.service;
            }
        }

        try {
            StatisticsProcesser.getInstance().postUploadStatistics(id, StringHelper.MD5(filePath), state>0?"error":"success",
                    (state>0?String.valueOf(state):"0"), applyToken, type4Statistics, skipCompress,duration4Statistics,babyId,quickUpload4Statistics);
        }catch (Throwable e){}
        if(isErrorState(state)) THStatisticsUtils.recordEventOnlyToFB("upload_error", "code", "" + state);
    }

    public int getState() {
        return state.get();
    }

    public String getStateInfo() {
        return stateInfo;
    }

    /**
     * Because the key is the class name, removing a listener removes whichever instance of that
     * class is stored, even a different one.
     */
    public void addUploadTaskListener(ITHUploadTaskListener listener) {
        if(listener == null) return;

        mListenerCache.put(listener.getClass().getName(), new SoftReference<>(listener));
    }
    public void removeUploadTaskListener(ITHUploadTaskListener listener) {
        if(listener == null) return;

        mListenerCache.remove(listener.getClass().getName());
    }

    /**
     * The base version only registers the listener and returns null.
     */
    public Runnable createTask(ITHUploadTaskListener listener) {
        addUploadTaskListener(listener);
        return null;
    }

    /**
     * Returns true unless the task is actively working: 0, prepare (100), uploading (300), async
     * processing (301), beauty uploading (302), U1 (303) or U2 (304). For example, 305, DONE, any
     * error, WAIT and DELETE all release, and forceRelease releases regardless of state.
     */
    public boolean releaseThread() {
        if (forceRelease) {
            return true;
        }
        int state = getState();
        return  (state != 0
                && state != UPLOAD_TASK_STATE_PREPARE
                && state != UPLOAD_TASK_STATE_VIDEO_ASYNC_PROCESSING
                && state != UPLOAD_TASK_STATE_BEAUTY_UPLOADING
                && state != UPLOAD_TASK_STATE_VIDEO_U1
                && state != UPLOAD_TASK_STATE_VIDEO_U2
                && state != UPLOAD_TASK_STATE_UPLOADING
                );
    }

    /**
     * uploadToken must be non-null here, because it is dereferenced without a check. A video's
     * progress row is keyed by the server key with no second value, while an image's row is keyed
     * by filePath and keeps the key. A service that is neither Aliyun nor S3 becomes error 622,
     * which has no retry case.
     */
    public void uploadToServer(String key, String uploadKey) {
        if(this instanceof THVideoUploadTask) {
            MultiUploadProcessDBA.getInstance().addData(key, null, uploadKey);
        } else if(this instanceof THImageUploadTask) {
            MultiUploadProcessDBA.getInstance().addData(filePath, key, uploadKey);
        }

        forceRelease = false;
        if(uploadToken.isAliyunUpload()) {
            getAliyunUploadHelper().uploadWithAliyun(key, uploadKey, uploadToken);
        }
        else if(uploadToken.isAmazonUpload()) {
            getS3Uploader().upload(uploadToken, uploadKey, key, qUri);
        } else {
            setState(UPLOAD_TASK_ERROR_UPLOAD_TOKEN_SERVICE_UNSUPPORT);
        }
    }

    /**
     * A single adapter turns helper callbacks into setState calls. For UPLOADING, progress is
     * stored first so the notification made inside setState carries the new value.
     */
    private ITHUploadTaskListener getTaskListener() {
        if(mTaskListener == null) {
            mTaskListener = new ITHUploadTaskListener() {
                @Override
                public void onTHUploadTaskStateChangedListener(String id, double progress, int state, String stateInfo) {
                    switch (state) {
                        case UPLOAD_TASK_STATE_DONE:
                            setState(UPLOAD_TASK_STATE_DONE, stateInfo);
                            break;
                        case UPLOAD_TASK_STATE_UPLOADING:
                            setProgress(progress);
                            setState(UPLOAD_TASK_STATE_UPLOADING, null);
                            break;
                        case UPLOAD_TASK_STATE_DELETE:
                            // The default branch then repeats DELETE with stateInfo, and that call
                            // ends at the same-state check in setState.
                            setState(UPLOAD_TASK_STATE_DELETE);
                            // fall through
                        default:
                            setState(state, stateInfo);
                            break;
                    }
                }
            };
        }

        return mTaskListener;
    }

    public AliyunUploadHelper getAliyunUploadHelper() {
        if(mAliyunUploadHelper == null) {
            mAliyunUploadHelper = new AliyunUploadHelper(getTaskListener());
        }
        return mAliyunUploadHelper;
    }

    public AmazonUploadHelper getS3Uploader(){
        if(mS3Uploader == null){
            mS3Uploader = new AmazonUploadHelper(getTaskListener());
        }
        return mS3Uploader;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    //Basic operation
    public boolean restartTask() {
        if(getState() == UPLOAD_TASK_STATE_WAIT || isErrorState() || getState() == UPLOAD_TASK_ERROR_NETWORK_ERROR) {
            setState(UPLOAD_TASK_STATE_DEFAULT);
            if(uploadToken != null) {
                if(uploadToken.isAliyunUpload()) {
                    getAliyunUploadHelper().resetUpload();
                } else if(uploadToken.isAmazonUpload()) {
                    getS3Uploader().resetUpload();
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Waiting, failed, deleted and DONE tasks cannot be paused. Otherwise the state becomes WAIT
     * before the helper is told to pause.
     */
    public boolean pauseTask() {
        if(getState() == UPLOAD_TASK_STATE_WAIT || isErrorState() || getState() == UPLOAD_TASK_STATE_DELETE || getState() == UPLOAD_TASK_STATE_DONE) {
            return false;
        }

        setState(UPLOAD_TASK_STATE_WAIT);
        if(uploadToken != null) {
            if(uploadToken.isAliyunUpload()) {
                getAliyunUploadHelper().pauseUpload();
            } else if(uploadToken.isAmazonUpload()) {
                getS3Uploader().pauseUpload();
            }
        }
        return true;
    }

    /**
     * The state changes first, so listeners hear DELETE before the helper stops. The prime-thread
     * step removes the moment and its whisper, and also its event when the event id is a UUID with
     * no moments left.
     */
    public boolean deleteTask() {
        if(getState() == UPLOAD_TASK_STATE_DELETE) return false;
        setState(UPLOAD_TASK_STATE_DELETE);
        if(uploadToken != null) {
            if(uploadToken.isAliyunUpload()) {
                getAliyunUploadHelper().deleteUpload();
            } else if(uploadToken.isAmazonUpload()) {
                getS3Uploader().deleteUpload();
            }
        }

        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                String eid = NMomentFactory.getInstance().getEventIdByMomentId(id);
                NMomentFactory.getInstance().deleteMoment(id);
                WhisperDBA.getInstance().deleteWhisper(id);
                if(StringHelper.isUUID(eid) && NMomentFactory.getInstance().getMomentCountByEventId(eid) < 1) {
                    NEventsFactory.getInstance().deleteNEventsInDBById(eid);
                }
            }
        });
        return true;
    }

    //说明该任务不能再进行了，需要重新创建任务。
    public boolean resetTask() {
        if(getState() == UPLOAD_TASK_STATE_DEFAULT) return false;
        setState(UPLOAD_TASK_STATE_DEFAULT);
        serverPath = null;

        if(uploadToken != null) {
            if(uploadToken.isAliyunUpload()) {
                getAliyunUploadHelper().resetUpload();
            } else if(uploadToken.isAmazonUpload()) {
                getS3Uploader().resetUpload();
            }
        }

        forceRelease = true;
        return true;
    }

    /**
     * Blocks the calling thread, polling once a second until releaseThread is true. It never
     * returns while the task stays in an active state without forceRelease.
     */
    public void holdTask() {
        while (!releaseThread()) {
            SystemClock.sleep(1000);
        }
    }

    /**
     * The stored token is cleared immediately, but the new one is fetched on the prime thread.
     * uploadToken keeps its old value until that runnable runs.
     */
    public void resetToken() {
        UploadTokenFile.clearUplaodToken();
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                uploadToken = UploaderTokenManager.getUploaderToken(true);
            }
        });
    }

    public void resetRetryTimes() {
        retryTimes = 0;
    }

    /**
     * The iterator can yield references whose listener has already been collected.
     */
    public Iterator<SoftReference<ITHUploadTaskListener>> getAllUploadTaskListener() {
        return mListenerCache == null ? null : mListenerCache.values().iterator();
    }

    /**
     * Each live listener receives the task id, current progress and current state, so a caller
     * that notifies before changing state reports the old state.
     */
    public void notifyState(String stateInfo) {
        if(mListenerCache != null) {
            final Iterator<SoftReference<ITHUploadTaskListener>> itListener = getAllUploadTaskListener();
            while (itListener.hasNext()) {
                SoftReference<ITHUploadTaskListener> listener = itListener.next();
                if(listener != null && listener.get() != null) {
                    listener.get().onTHUploadTaskStateChangedListener(id, progress, state.get(), stateInfo);
                }
            }
        }
    }

    /**
     * Supports the types "picture", "video" and "audio". Any other type, or a missing token,
     * yields null.
     */
    public String createUploadServerFileName(String type, String serverPath) {
        if(uploadToken == null) return null;

        if ("picture".equals(type)) {
            return uploadToken.getUploadKeyForPicture(id, serverPath);
        } else if ("video".equals(type)) {
            return uploadToken.getUploadKeyForVideo(id, serverPath, null);
        } else if ("audio".equals(type)) {
            return uploadToken.getUploadKeyForAudio(id, serverPath);
        }

        return null;
    }

    /**
     * Earlier capture times sort first, and equal times compare as 0.
     */
    @Override
    public int compareTo(THUploadTask o) {
        if (taken_at_gmt > o.taken_at_gmt) {
            return 1;
        } else if (taken_at_gmt == o.taken_at_gmt) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public String getEventId() {
        return tag;
    }

    public boolean isErrorState() {
        return isErrorState(getState());
    }

    /**
     * Util Methods Below:
     */
    public static boolean isTHServerUri(String localPath) {
        return !TextUtils.isEmpty(localPath) && !isLocalPath(localPath) && !(localPath.startsWith("http://") || localPath.startsWith("https://"));
    }

    /**
     * The match is a case-sensitive prefix or substring test. For example,
     * "/storage/emulated/0/DCIM/a.jpg" matches on "storage/", while "/STORAGE/a.jpg" matches
     * nothing.
     */
    public static boolean isLocalPath(String localPath) {
        return !TextUtils.isEmpty(localPath)
                && (localPath.startsWith("/mnt/")
                || localPath.startsWith("/data/")
                || localPath.startsWith("/Removable/")
                || localPath.startsWith("content://")
                || localPath.contains("Android")
                || localPath.contains("storage/")
                || localPath.contains("emulated/")
                || localPath.contains("sdcard/")
                || localPath.contains("/MicroSD/")
                || localPath.contains("/Camera/")
                || localPath.contains("/Wallpapers/")
                || localPath.contains("/DCIM/")
        );
    }

    public static boolean isErrorState(int state) {
        return state >= UPLOAD_TASK_STATE_ERROR && state <= UPLOAD_TASK_ERROR_UNKNOW;
    }

    public static boolean isVideoBeautyErrorState(int state) {
        return state >= UPLOAD_TASK_ERROR_BEAUTY_VIDEO_ERROR && state <= UPLOAD_TASK_ERROR_BEAUTY_VIDEO_DEBUG;
    }
    /**
     * Only lowercase extensions match, so ".JPG" returns false. A null path throws.
     */
    public static boolean isPhotoFilePath(String filePath) {
        return filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png") || filePath.endsWith(".gif");
    }
    /**
     * Only fully lowercase or fully uppercase extensions match, so ".Mp4" returns false.
     */
    public static boolean isVideoFilePath(String filePath) {
        return filePath.endsWith(".mp4") || filePath.endsWith(".MP4") || filePath.endsWith(".3gp") || filePath.endsWith(".3GP") || filePath.endsWith(".mkv") || filePath.endsWith(".MKV") || filePath.endsWith(".wmv") || filePath.endsWith(".WMV") || filePath.endsWith(".rmvb") || filePath.endsWith(".RMVB") || filePath.endsWith(".avi") || filePath.endsWith(".AVI") || filePath.endsWith(".mpg") || filePath.endsWith(".MPG") || filePath.endsWith(".mov") || filePath.endsWith(".MOV");
    }
    /**
     * Empty in the base class. processTaskUploadDone calls it on the prime thread after the
     * progress row is marked uploaded.
     */
    public void uploadedToNotifyServer(String serverPath) {

    }

    /**
     * Removes only the progress row stored under filePath.
     */
    public void clearDBUrlCache() {
        MultiUploadProcessDBA.getInstance().deleteByKey(filePath);
    }

    /**
     * The moment's picture, video and audio server paths are cleared and saved. serverPath is
     * cleared even when no moment matches the id.
     */
    public void clearDBPathCache() {
        NMoment nMoment = NMomentFactory.getInstance().getDataByClientId(id, false);
        if (nMoment != null) {
            nMoment.setPicture(null);
            nMoment.video_path = null;
            nMoment.audio_path = null;
            NMomentFactory.getInstance().addOrUpdateData(nMoment);
        }

        serverPath = null;
    }

    /**
     * Please override me to recycle something!
     */
    public void recycle() {
        if(mListenerCache != null) {
            mListenerCache.clear();
        }
    }
}
