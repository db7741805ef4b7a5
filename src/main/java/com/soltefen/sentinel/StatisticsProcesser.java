/*
 * Collects app analytics events, stamps them with device and account fields, and sends them as
 * JSON to a statistics server through Retrofit, falling back to a local log file when a send fails
 * or setup does not finish in time. The single instance must be set up by init, which stores the
 * context, server list and executor, builds the HTTP service and schedules a delayed upload of
 * saved log files. Every post method builds a StatisticsBean and funnels it into postStatistics.
 * saveStatisticsToLocalFile and flushDataToServer handle the offline queue on disk. A network
 * interceptor signs each request and rotates to the next server URL on connection-level failures,
 * and a separate install-attribution flow records a "from app" value in storage and marker files.
 */
package com.soltefen.sentinel;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.soltefen.sentinel.dao.AppActiveDao;
import com.soltefen.sentinel.utils.FileUtils;
import com.soltefen.sentinel.utils.Util;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 统计信息
 */
public final class StatisticsProcesser {
    /**
     * Set once by init; postStatistics waits on it and init returns early when it is already true.
     */
    private boolean inited = false;
    private Application mContext;
    private String mServerUrl = DEFAULT_SERVER_URL;
    private String[] mServerUrls;
    private String mAccountRegion;
    private String mChannel;
    private String mServerLang;
    private String mVersionName;
    private int mVersionCode;
    private long mUserId;
    public boolean mIsVIP;
    public boolean mIsFamilyVersion;
    private String mDeviceName;
    private String mDeviceUUID;
    private String mAdID;
    private String mByteDancyID;
    private String mArea;
    private String mSystemVersion;
    private String mLang;
    private String mCountry;
    private String mSignUpFrom;
    public boolean launchStatisticsFlag;
    private Executor mExecutor;
    /**
     * Shared monitor that keeps executor tasks from interleaving their log-file append, move and
     * upload steps.
     */
    private static final byte[] lock = {0};
    private String mFilePath;
    private static final String DEFAULT_SERVER_URL = "https://dc.stats-primary.example";
    private Retrofit mRetrofit;
    private StatisticsService mStatisticsService;
    /**
     * Last reported HTTP error as errorCode, errorMessage, domain and path, used by
     * postHttpStatistics to drop back-to-back repeats.
     */
    private String[] httpErrorCache = new String[4];
    private String lastErrorUrl;
    /**
     * Set by any 5xx upload response; this class only ever sets it to true, so after that every
     * later flush pass stops before sending a file.
     */
    private boolean isServerError = false;
    private String mUserAgent;
    /**
     * Log file paths already handed to an upload in this process, so the same file is not sent
     * twice while an earlier request is still running.
     */
    private HashSet<String> sendFileCache = new HashSet<>();
    private int mCurrentHostIndex = 0;
    private long lastChangeHostTime = 0;

    /**
     * Lazy holder: INSTANCE is built when getInstance first touches this class, and the JVM runs
     * that class setup only once, even across threads.
     */
    private static final class HolderClass {
        private static final StatisticsProcesser INSTANCE = new StatisticsProcesser();
    }

    public static StatisticsProcesser getInstance() {
        return HolderClass.INSTANCE;
    }

    private StatisticsProcesser() {
    }

    /**
     * Lets the context-based helpers such as getAppVersionCode and isFirstInstall work before init
     * has run; init later sets the context again.
     */
    public void preSetContext(Application context) {
        mContext = context;
    }

    /**
     * Synchronized so only the first caller's values stick; any later call returns at once without
     * touching the fields.
     */
    public synchronized void init(Application context,
                                  String[] urls,
                                  Executor executor,
                                  String accountRegion,
                                  String channel,
                                  String serverLang,
                                  String versionName,
                                  int versionCode,
                                  long userId,
                                  boolean isVIP,
                                  String deviceName,
                                  String deviceUUID,
                                  String adID,
                                  String byteDacncyID,
                                  String systemVersion,
                                  String lang,
                                  String country) {
        if (inited) return;
        mContext = context;
        mServerUrls = urls;
        mExecutor = executor;
        mAccountRegion = accountRegion;
        mChannel = channel;
        mServerLang = serverLang;
        mVersionName = versionName;
        mVersionCode = versionCode;
        mUserId = userId;
        mIsVIP = isVIP;
        mDeviceName = deviceName;
        mDeviceUUID = deviceUUID;
        mAdID = adID;
        mByteDancyID = byteDacncyID;
        mSystemVersion = systemVersion;
        mLang = lang;
        mCountry = country;

        inited = true;
        // Uses the first URL of the list as the starting host; with a null or empty list the
        // built-in default stays, and changeHost rotates from index 0.
        if (mServerUrls != null && mServerUrls.length > 0) {
            mServerUrl = mServerUrls[0];
        }

        // Builds the Retrofit service for mServerUrl now, so the first post does not pay for it.
        getStatisticsService();
        // Passing true makes the executor task sleep 8 seconds before scanning the cache folder
        // for saved log files.
        flushDataToServer(true);
        getUserAgent();
    }

    public void setIsVIPAccount(boolean isVIP) {
        mIsVIP = isVIP;
    }

    public void setIsFamilyVersion(boolean isFamilyVersion) {
        mIsFamilyVersion = isFamilyVersion;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public void setArea(String area) {
        mArea = area;
    }

    public void setAccountRegion(String accountRegion) {
        mAccountRegion = accountRegion;
    }

    /*******************************************POST****************************************************/

    public void postLaunchStatistics(boolean isBackgroundLaunch,
                                     String notificationType1,
                                     String notificationType2) {
        // Sends at most one launch event per instance; the flag is set only when postStatistics
        // returns true, so a launch that gave up waiting for init can be sent again by a later
        // call.
        if (launchStatisticsFlag) {
            return;
        }
        StatisticsBean statisticsBean = new StatisticsBean("app_launch");
        statisticsBean.datasource.backgroundLaunch = isBackgroundLaunch;
        // Empty types become "default", so two empty inputs give the notification value
        // "default_default".
        if (TextUtils.isEmpty(notificationType1)) notificationType1 = "default";
        if (TextUtils.isEmpty(notificationType2)) notificationType2 = "default";
        statisticsBean.datasource.notification = notificationType1 + "_" + notificationType2;
        boolean postStatistics = postStatistics(true, statisticsBean);
        if (postStatistics) {
            launchStatisticsFlag = true;
        }
    }

    public void postPaymentShowStatistics(String source,
                                          long babyID,
                                          String vipState) {
        postPaymentStatistics("show", source, null, null, null, babyID, vipState);
    }

    public void postPaymentBuyStatistics(String source,
                                         String method,
                                         long babyID,
                                         String vipState) {
        postPaymentStatistics("buy", source, method, null, null, babyID, vipState);
    }

    public void postPaymentUpgradeStatistics(String source,
                                             String product,
                                             long babyID,
                                             String vipState) {
        postPaymentStatistics("upgrade", source, null, product, null, babyID, vipState);
    }

    /**
     * Shared by the show, buy and upgrade helpers, which pass null for the fields they lack; an
     * empty source is sent as "default".
     */
    public void postPaymentStatistics(String state,
                                      String source,
                                      String method,
                                      String product,
                                      String appID,
                                      long babyID,
                                      String vipState) {
        StatisticsBean statisticsBean = new StatisticsBean("app_payment");
        statisticsBean.datasource.state = state;
        statisticsBean.datasource.paymentSource = TextUtils.isEmpty(source) ? "default" : source;
        statisticsBean.datasource.paymentMethod = method;
        statisticsBean.datasource.vipState = vipState;
        statisticsBean.datasource.product = product;
        statisticsBean.datasource.appId = appID;
        statisticsBean.datasource.babyId = babyID;
        postStatistics(true, statisticsBean);
    }

    /**
     * Queued with isImmediate false; postStatistics never reads that flag, so this goes out the
     * same way as immediate events.
     */
    public void postUploadStatistics(String uuid,
                                     String originFileETag,
                                     String result,
                                     String code,
                                     String service,
                                     String type,
                                     boolean originalImage,
                                     long duration,
                                     long babyID,
                                     boolean quickUpload) {
        StatisticsBean statisticsBean = new StatisticsBean("app_upload");
        statisticsBean.datasource.uuid = uuid;
        statisticsBean.datasource.status = result;
        statisticsBean.datasource.upload_md5 = originFileETag;
        statisticsBean.datasource.errorCode = code;
        statisticsBean.datasource.service = service;
        statisticsBean.datasource.originalImage = originalImage;
        statisticsBean.datasource.type = type;
        statisticsBean.datasource.duration = duration;
        statisticsBean.datasource.babyId = babyID;
        statisticsBean.datasource.quickUpload = quickUpload;
        postStatistics(false, statisticsBean);
    }

    public void postHttpStatistics(String errorCode,
                                   String errorMessage,
                                   String domain,
                                   String path
    ) {
        // Each field counts as a repeat when it is the same reference (two nulls match) or an
        // equal non-empty string; for example ("500","err","host","/a") twice in a row sends once,
        // while a change to the path stores the new four values and sends.
        try {
            if ((errorCode == httpErrorCache[0] || (!TextUtils.isEmpty(httpErrorCache[0]) && httpErrorCache[0].equals(errorCode)))
                    && (errorMessage == httpErrorCache[1] || (!TextUtils.isEmpty(httpErrorCache[1]) && httpErrorCache[1].equals(errorMessage)))
                    && (domain == httpErrorCache[2] || (!TextUtils.isEmpty(httpErrorCache[2]) && httpErrorCache[2].equals(domain)))
                    && (path == httpErrorCache[3] || (!TextUtils.isEmpty(httpErrorCache[3]) && httpErrorCache[3].equals(path)))
            ) {
                // 重复错误，不发送
                return;
            } else {
                // 不重复，设置
                httpErrorCache[0] = errorCode;
                httpErrorCache[1] = errorMessage;
                httpErrorCache[2] = domain;
                httpErrorCache[3] = path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatisticsBean statisticsBean = new StatisticsBean("app_http");
        statisticsBean.datasource.errorCode = errorCode;
        statisticsBean.datasource.serverCode = errorMessage;
        statisticsBean.datasource.errorDomain = domain;
        statisticsBean.datasource.url = path;
        postStatistics(false, statisticsBean);
    }

    public void postImageLoadError(String errorMessage, String url) {
        // Only the last failing URL is remembered, so URLs A, A, B, A send A, B and then A again.
        if (TextUtils.isEmpty(url) || url.equals(lastErrorUrl)) return;
        lastErrorUrl = url;
        StatisticsBean statisticsBean = new StatisticsBean("app_http");
        statisticsBean.datasource.errorCode = errorMessage;
        statisticsBean.datasource.serverCode = "图片加载错误";
        statisticsBean.datasource.isImage = true;
        statisticsBean.datasource.url = url;
        postStatistics(false, statisticsBean);
    }

    public void postEvent(long babyId, String event, String unit, String value) {
        StatisticsBean statisticsBean = new StatisticsBean("client_event");
        // A babyId of -1 is sent as 0, and empty texts are sent as empty strings, not null.
        statisticsBean.datasource.babyId = babyId == -1 ? 0 : babyId;
        statisticsBean.datasource.eventName = TextUtils.isEmpty(event) ? "" : event;
        statisticsBean.datasource.eventValue = TextUtils.isEmpty(unit) ? "" : unit;
        statisticsBean.datasource.eventSubValue = TextUtils.isEmpty(value) ? "" : value;
        postStatistics(false, statisticsBean);
    }

    /**
     * Returns false for a null bean or when init did not finish during the wait, and true once a
     * request has been queued, whatever its outcome.
     */
    private boolean postStatistics(boolean isImmediate, StatisticsBean bean) {
        if (bean == null) return false;
        // Polls the calling thread with sleeps of 2, 3, 4 and 5 seconds; if init is still missing
        // after the fourth sleep, about 14 seconds in all, the bean is saved to the log file
        // instead.
        int checkTimes = 1;
        while (!inited) {
            checkTimes++;
            if (checkTimes > 5) break;
            try {
                Thread.sleep(checkTimes * 1000L);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (checkTimes >= 5) {
                saveStatisticsToLocalFile(bean);
                return false;
            }
        }

        // Common fields are filled in at send time, so they show the current user, VIP state and
        // region, not the values at the moment the event was made.
        bean.datasource.timestamp = System.currentTimeMillis() / 1000;
        bean.datasource.accountRegion = mAccountRegion;
        bean.datasource.channel = mChannel;
        bean.datasource.serverLang = mServerLang;
        bean.datasource.versionName = mVersionName;
        bean.datasource.versionCode = mVersionCode;
        bean.datasource.userId = mUserId;
        bean.datasource.source = "android";
        bean.datasource.deviceName = mDeviceName;
        bean.datasource.systemVersion = mSystemVersion;
        bean.datasource.lang = mLang;
        bean.datasource.country = mCountry;
        bean.datasource.deviceUUID = mDeviceUUID;
        bean.datasource.isVIP = mIsVIP;
        bean.datasource.familyVersion = mIsFamilyVersion;
        // The sign-up value has the form "<app>#<position>"; for example "THUA_abc#home" gives
        // fromApp "abc" and fromAppPosition "home", and a value that ends in ".end" has been used
        // up and adds nothing.
        if (!TextUtils.isEmpty(mSignUpFrom) && !mSignUpFrom.endsWith(".end")) {
            String parts[] = mSignUpFrom.split("\\#");
            if (parts != null && parts.length > 0) {
                bean.datasource.fromApp = parts[0];
                if (bean.datasource.fromApp == null) {
                    bean.datasource.fromApp = "";
                } else {
                    bean.datasource.fromApp = bean.datasource.fromApp.replace("THUA_", "");
                }
            }
            if (parts.length > 1) {
                bean.datasource.fromAppPosition = !TextUtils.isEmpty(parts[1]) ? parts[1] : "";
            }
        }

        // Resolution is written as width "x" height in pixels, for example 1080x2340.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (dm != null) {
            //宽度像素
            int widthPixels = dm.widthPixels;
            //高度像素
            int heightPixels = dm.heightPixels;
            bean.datasource.resolution = widthPixels + "x" + heightPixels;
        }
        StatisticsServerBean statisticsServerBean = new StatisticsServerBean(bean);
        // Sent asynchronously; an HTTP error response counts as delivered, and only a transport
        // failure puts the bean in the log file.
        getStatisticsService()
                .postStatistics(statisticsServerBean)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failure: the event is appended to the local log so a later
                        // flushDataToServer can send it again.
                        saveStatisticsToLocalFile(bean);
                    }
                });
        return true;
    }

    /**
     * Without an executor, a new thread appends the bean and hands off the log file with no lock
     * and no follow-up upload; with one, the same steps run under the shared lock and then start
     * an upload pass at once.
     */
    private void saveStatisticsToLocalFile(StatisticsBean bean) {
        try {
            if (mExecutor == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        flushDataToFile(bean);
                        forceToServer();
                    }
                }).start();
            } else {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Holding the lock keeps two failed sends from appending to the log and
                        // moving it at the same time.
                        synchronized (lock) {
                            flushDataToFile(bean);
                            forceToServer();
                            flushDataToServer(false);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the path once, inside the app's external cache folder, and caches it; until a context
     * is set it returns null.
     */
    private String getLogFilePath() {
        if (mFilePath == null && mContext != null) {
            try {
                mFilePath = mContext.getExternalCacheDir() + "/TH_Statistics.log";
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mFilePath;
    }

    /**
     * Each bean is written as one Gson JSON string through FileUtils.flushDataToFile on the shared
     * log path.
     */
    private void flushDataToFile(StatisticsBean bean) {
        try {
            FileUtils.flushDataToFile(getLogFilePath(), new Gson().toJson(bean));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the log path to FileUtils.moveFile only when the file exists and is not empty, so
     * flushDataToServer can pick up what it produces.
     */
    private void forceToServer() {
        try {
            File file = new File(getLogFilePath());
            if (file.exists() && file.length() > 0) {
                FileUtils.moveFile(getLogFilePath());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the pass when the network type is "none" or "unknown", or when no executor was given
     * to init.
     */
    public void flushDataToServer(final boolean delay) {
        if ("none".equals(Util.getNetWorkType()) || "unknown".equals(Util.getNetWorkType())) {
            return;
        }

        if (mExecutor == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (delay) {
                    try {
                        Thread.sleep(8000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                FileUtils.THLog("尝试发送统计信息");
                List<String> fileList = null;
                try {
                    // If listing the cache folder throws, the whole pass ends quietly and the
                    // files wait for the next call.
                    fileList = FileUtils.getFilesOfFolder(mContext.getExternalCacheDir(), "TH_Statistics");
                } catch (Throwable e) {
                    return;
                }
                for (final String fFilePath : fileList) {
                    // Checked before each file, so one 5xx response stops sending the rest of this
                    // pass and all later passes.
                    if (isServerError) return;
                    // A path is tried once per cache lifetime; a failed send leaves the file on
                    // disk but skips it until the cache is cleared.
                    if (sendFileCache.contains(fFilePath)) continue;
                    // The size is checked before adding, so the set grows to 101 paths, and the
                    // next new path clears it and starts again with one entry.
                    if (sendFileCache.size() > 100) {
                        sendFileCache.clear();
                    }
                    sendFileCache.add(fFilePath);
                    List<String> contents = FileUtils.readDataFromFile(fFilePath);
                    StatisticsServerBean statisticsServerBean = new StatisticsServerBean(contents);
                    // Files whose contents build no data are skipped and stay on disk.
                    if (statisticsServerBean.data == null) continue;
                    getStatisticsService()
                            .postStatistics(statisticsServerBean)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // Only a successful response deletes the file; other results
                                    // keep it for a later pass.
                                    if (response.isSuccessful()) {
                                        new File(fFilePath).delete();
                                    } else {
                                        // Errors of 500 or more set isServerError and stop later
                                        // sends; every non-success code is also logged with the
                                        // user id.
                                        if (response != null && response.code() >= 500) {
                                            isServerError = true;
                                        }
                                        Sentinel.L(String.valueOf(response.code()), "TH_Statistics", mUserId);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Sentinel.L(t.getMessage(), "TH_Statistics", mUserId);
                                }
                            });
                }
            }
        });
    }

    /*******************************************NETWORK****************************************************/

    private interface StatisticsService {
        /**
         * The relative path resolves against the base URL plus the "/" added in getRetrofit.
         */
        @POST("datasource/app")
        Call<ResponseBody> postStatistics(@Body StatisticsServerBean bean);

        /**
         * The app parameter is fixed in the path, and the other four values come from init and
         * setArea.
         */
        @GET("app/active?app=soltefen")
        Call<AppActiveDao> requestAppActive(@Query("ad_id") String byteDancingID,
                                            @Query("area") String area,
                                            @Query("app_version") int versionCode,
                                            @Query("device_id") String deviceID);
    }

    /**
     * Created lazily; changeHost sets it back to null so the next call builds one for the new
     * host.
     */
    private StatisticsService getStatisticsService() {
        if (mStatisticsService == null) {
            mStatisticsService = getRetrofit().create(StatisticsService.class);
        }
        return mStatisticsService;
    }

    /**
     * Rebuilt only after changeHost clears it; OkHttp's own retry is off, so one failed connection
     * reaches the interceptor's host switch at once.
     */
    private Retrofit getRetrofit() {
        if (mRetrofit == null) {
            // The pool keeps up to 5 idle connections for 10 seconds.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(5, 10, TimeUnit.SECONDS))
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            try {
                                Request.Builder builder = original.newBuilder();
                                // Seconds since the epoch, the same value in the timestamp header
                                // and in the signed text.
                                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                                builder.header("User-Agent", getUserAgent());
                                builder.header("timestamp", timestamp);
                                // The signature is the MD5 hex of the fixed prefix, the timestamp
                                // and the user agent joined with colons, so the header only
                                // matches for that exact timestamp and agent.
                                builder.header("signature", MD5("YOUR_SIGNATURE_SECRET:" + timestamp + ":" + getUserAgent()));
                                builder.method(original.method(), original.body());
                                return chain.proceed(builder.build());
                            } catch (IOException e) {
                                // Only these connection-level errors switch hosts; the current
                                // call still fails, since the exception is thrown again after the
                                // switch.
                                if (e instanceof SSLHandshakeException || e instanceof SocketTimeoutException
                                        || e instanceof UnknownHostException || e instanceof ConnectException) {
                                    changeHost();
                                }
                                throw e;
                            }
                        }
                    });
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mServerUrl + "/")
                    .client(clientBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
        }
        return mRetrofit;
    }

    /**
     * Cached after the first call, as "<system http.agent> <package>/<versionName> (android
     * <release>, <model without parentheses> ,Kidsalbum_Statistics) (SOURCE/<channel>,
     * VERSION_CODE/<code>)".
     */
    public String getUserAgent() {
        if (mUserAgent == null) {
            String deviceStr = "";
            try {
                deviceStr = (getOSName() + ", " + getModel().replace("(", "").replace(")", "") + " ,Kidsalbum_Statistics");
            } catch (Exception e) {
            }
            // If building the device part throws, deviceStr stays empty and the rest of the agent
            // is still built.
            mUserAgent = getPackageName() + "/" + getAppVersionName() + " (android " + deviceStr + ") " + "(SOURCE/" + getAppChannel() + ", VERSION_CODE/" + getAppVersionCode() + ")";
            mUserAgent = System.getProperty("http.agent") + " " + mUserAgent;
        }
        return mUserAgent;
    }

    /**
     * Returns true only when a different host was picked; callers then get a new Retrofit from
     * getStatisticsService.
     */
    private boolean changeHost() {
        if (Util.getNetWorkType().equals("none") || Util.getNetWorkType().equals("unknown")) {
            return false;
        }
        // At most one attempt per 60 seconds; the time is stored before the URL is chosen, so even
        // an attempt that finds no new host starts the wait again.
        if (System.currentTimeMillis() - lastChangeHostTime < 60000) {
            return false;
        }
        lastChangeHostTime = System.currentTimeMillis();
        String serverUrl = null;
        if (mServerUrls != null && mServerUrls.length > 0) {
            // Cycles round the list: with three URLs the index goes 1, 2, 0, 1, and with a single
            // URL it stays 0, which matches the current host and gives false.
            mCurrentHostIndex = (mCurrentHostIndex + 1) % mServerUrls.length;
            serverUrl = mServerUrls[mCurrentHostIndex];
        }
        if (serverUrl == null) {
            serverUrl = DEFAULT_SERVER_URL;
        }
        // A null or empty list falls back to the default URL, which is no change when the default
        // is already in use.
        if (mServerUrl.equals(serverUrl)) {
            return false;
        }
        mServerUrl = serverUrl;
        // Dropping both cached objects makes the next request use the new base URL.
        mRetrofit = null;
        mStatisticsService = null;
        return true;
    }

    /**
     * Also loads mSignUpFrom as a side effect, first from SharedPreferences, then MMKV, then from
     * a "THUA_" marker file in the external storage root; it returns true only when all three have
     * nothing.
     */
    public boolean isFirstInstall() {
        if (mContext == null) return false;
        File parent = new File(getCacheFilePath());
        // A stored empty string is not null, so once requestAppActive has saved any answer, later
        // calls return false.
        mSignUpFrom = mContext.getSharedPreferences("SolteFen_Globe", Context.MODE_PRIVATE).getString("APP_ACTIVE_FROM_APP", null);
        if (mSignUpFrom == null) {
            mSignUpFrom = MMKV.defaultMMKV().getString("APP_ACTIVE_FROM_APP", null);
        }
        if (mSignUpFrom == null) {
            // A marker file name such as "THUA_abc" becomes the sign-up value as it is, prefix
            // included; postStatistics and getSignUpFrom strip the prefix.
            File[] files = parent.listFiles();
            if (files != null) {
                for (File item : files) {
                    if (item.getName().startsWith("THUA_")) {
                        mSignUpFrom = item.getName();
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The root of external storage, where the "THUA_" marker files are created and read.
     */
    private String getCacheFilePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Asks the server for the install source only when isFirstInstall finds no stored value; a
     * failed request stores nothing, so it can be asked again on a later call.
     */
    public synchronized void requestAppActive() {
        if (isFirstInstall()) {
            getStatisticsService()
                    .requestAppActive(mByteDancyID, mArea, getAppVersionCode(), mDeviceUUID)
                    .enqueue(new Callback<AppActiveDao>() {
                        @Override
                        public void onResponse(Call<AppActiveDao> call, Response<AppActiveDao> response) {
                            try {
                                // A missing body or from_app is stored as "", which still counts
                                // as answered on later isFirstInstall checks.
                                mSignUpFrom = response.body() != null ? response.body().from_app : null;
                                if (mSignUpFrom == null) {
                                    mSignUpFrom = "";
                                }
                                MMKV.defaultMMKV().putString("APP_ACTIVE_FROM_APP", mSignUpFrom);
                                String markerPath = getCacheFilePath() + "/THUA_" + mSignUpFrom;
                                // The marker is created only when it lands right under the storage
                                // root; a value such as "a/b" would put it in a subfolder, so no
                                // file is made.
                                if (isDirectChildOf(getCacheFilePath(), markerPath)) {
                                    new File(markerPath).createNewFile();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<AppActiveDao> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Falls back to MMKV with "" as default, and returns the value without "THUA_", or null when
     * it is empty or ends in ".end"; for example "THUA_x" gives "x" and "x.end" gives null.
     */
    public String getSignUpFrom() {
        if (mSignUpFrom == null) {
            mSignUpFrom = MMKV.defaultMMKV().getString("APP_ACTIVE_FROM_APP", "");
        }
        return !TextUtils.isEmpty(mSignUpFrom) && !mSignUpFrom.endsWith(".end") ? mSignUpFrom.replace("THUA_", "") : null;
    }

    /**
     * Marks the sign-up value as used: MMKV gets the value plus ".end" and the marker file is
     * renamed the same way; for example "THUA_x" stores "THUA_x.end" and renames THUA_x to
     * THUA_x.end.
     */
    public void setSignUpFromUsed() {
        if (mSignUpFrom != null && !mSignUpFrom.endsWith(".end")) {
            String newPath = mSignUpFrom + ".end";
            MMKV.defaultMMKV().putString("APP_ACTIVE_FROM_APP", newPath);
            // The value may or may not carry the "THUA_" prefix, depending on whether it came from
            // a file name or from MMKV, so it is removed before the marker names are built.
            String fileName = mSignUpFrom.startsWith("THUA_") ? mSignUpFrom.substring("THUA_".length()) : mSignUpFrom;
            String oldFile = getCacheFilePath() + "/THUA_" + fileName;
            String newFile = getCacheFilePath() + "/THUA_" + fileName + ".end";
            if (isDirectChildOf(getCacheFilePath(), oldFile) && isDirectChildOf(getCacheFilePath(), newFile)) {
                FileUtils.renameFile(oldFile, newFile);
            }
            // The empty string makes postStatistics and getSignUpFrom stop reporting the value for
            // the rest of this process.
            mSignUpFrom = "";
        }
    }

    /**
     * Resolves both paths canonically, so ".." segments and links are followed, and compares the
     * folder with the resolved parent; any IOException counts as not a direct child.
     */
    private static boolean isDirectChildOf(String folder, String path) {
        try {
            File base = new File(folder).getCanonicalFile();
            File parent = new File(path).getCanonicalFile().getParentFile();
            return base.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    /*******************************************APP****************************************************/

    public String getAppChannel() {
        // Reads the "UMENG_CHANNEL" meta-data entry of this package; it returns null when the
        // package is not found.
        try {
            return mContext.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the package info cannot be read.
     */
    public String getAppVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns 0 when the package info cannot be read, and that 0 is then sent as app_version.
     */
    public int getAppVersionCode() {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Returns null on any failure, which then appears as the text "null" in the user agent.
     */
    public String getPackageName() {
        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
        return packageInfo.packageName;
    }

    /***************************************DEVICE**************************************************/

    public String getOSName() {
        // The Android release string, such as "14", used in the user agent.
        return Build.VERSION.RELEASE;
    }

    /**
     * The device model, used in the user agent with its parentheses removed.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, 32
     * characters long, or "" when MD5 is not available.
     */
    public static String MD5(String src) {
        byte[] unDigest = null;
        StringBuilder strBuf = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bt = src.getBytes();
            md5.update(bt);
            unDigest = md5.digest();
            for (int i = 0; i < unDigest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString
                // gives "ff" and not a sign-extended value.
                int v = unDigest[i] & 0xFF;
                String str = Integer.toHexString(v);
                // Single-digit values get a leading zero, so the byte 0x0a becomes "0a" and every
                // byte takes two characters.
                if (str.length() == 1) {
                    strBuf.append("0");
                }
                strBuf.append(Integer.toHexString(v));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return strBuf.toString();
    }
}
