/*
 * Holds the app's network state in static fields and methods. It chooses server base URLs from a
 * server-supplied ServerUrls set, falling back to stored or resource defaults, and it builds one
 * shared OkHttpClient plus Retrofit instances cached per base URL. It also keeps the auth token,
 * cookies and CDN choice. init loads the default URLs from preferences, then on an io thread
 * restores ServerUrls from stored JSON, warms Retrofit and may call the hello endpoint.
 * setServerUrls, clearAreaInfoWithHello and reset replace or clear that state. The URL getters
 * advance an index on switch requests and fall back to the default once the index passes the list
 * length.
 */
package com.seltanex.soltefen.network;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenAppHelper;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.DebugUtils;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.network.converter.gson.GsonConverterFactory;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ServerUrls;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.model.date.DateTypeAdapterForSolteFen;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.ProcessUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.executor.BackTaskEngine;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class THNetworkHelper {
    /**
     * 1000*60*3 = 180,000 ms, or three minutes. getAPIServerUrl and getTokenServerUrl move to the
     * next host at most once per interval, however many failing requests ask to switch.
     */
    public static final long SWITCH_URL_INTERVAL = 1000*60*3;
    public static final String ACCOUNT_REGION = "ACCOUNT_REGION";
    public static final String SERVER_URLS = "SERVER_URLS";
    /**
     * Stays null until forceChangeToBackupHost first runs, which then keeps it cycling through 1,
     * 2 and 0. sayHelloToServer reads it before calling hello.
     */
    private static Integer forceChangeToBackupHostIndex = null;

    /**
     * The default URLs come from the boost preferences under UPDATE_AREA_HELLO plus a suffix, for
     * example "UPDATE_AREA_HELLOapi", and from a resource string when no value is stored. The
     * getters return these defaults, so they are null until init has run.
     */
    public static void init(boolean forceFreshServerAddress) {
        DEFAULT_API_URL = SharedPreferenceProvider.getInstance().getBoostSP().getString(UPDATE_AREA_HELLO+"api", StringHelper.getString4Res(R.string.url_api));
        DEFAULT_TOKEN_URL = SharedPreferenceProvider.getInstance().getBoostSP().getString(UPDATE_AREA_HELLO+"token", StringHelper.getString4Res(R.string.url_token_api));
        DEFAULT_WEB_URL = SharedPreferenceProvider.getInstance().getBoostSP().getString(UPDATE_AREA_HELLO +"web", StringHelper.getString4Res(R.string.url_default_address));
        DEFAULT_SHOP_URL = SharedPreferenceProvider.getInstance().getBoostSP().getString(UPDATE_AREA_HELLO +"shop", StringHelper.getString4Res(R.string.url_shop));

        // The io thread restores the persisted set only when none is in memory, so a set already
        // given through setServerUrls is kept. It then builds Retrofit against the resulting API
        // URL and may greet the server. The emitted null is ignored.
        Single.just(mServerUrls)
                .map(new Func1<ServerUrls, Object>() {
                    @Override
                    public Object call(ServerUrls serverUrls) {
                        if (serverUrls == null) {
                            String url = SharedPreferenceProvider.getInstance().getBoostSP().getString(SERVER_URLS, null);
                            if (!TextUtils.isEmpty(url)) {
                                // gson is created lazily, so it must exist before fromJson runs.
                                initGson();
                                mServerUrls = gson.fromJson(url, ServerUrls.class);
                            }
                        }

                        getRetrofit();
                        sayHelloToServer();
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber());
    }

    private static void initLogService() {
    }

    private static void initGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(Date.class, new DateTypeAdapterForSolteFen())
                    .create();
        }
    }

    private static void sayHelloToServer() {
        // Runs only in the main process and only when more than 86,400,000 ms (24 hours) have
        // passed since the stored hello time. For example, a stored 0 after reset always passes.
        // This method does not update that time itself.
        if(ProcessUtils.isMainProcess() && System.currentTimeMillis() - 24 * 60 * 60 * 1000 > getUpdateAreaWithHello() &&
                (forceChangeToBackupHostIndex == null || forceChangeToBackupHostIndex < 6)) {
            UserServerFactory.hello(new Callback<ServerUrls>() {
                @Override
                public void onResponse(Call<ServerUrls> call, Response<ServerUrls> response) {
                    ServerUrls serverUrls = response.body();
                    if (serverUrls != null) {
                        StatisticsProcesser.getInstance().setArea(serverUrls.getArea());
                    }
                    // The flag is true only for a non-null body whose one_step_sdk equals that
                    // literal. A null body writes false and overwrites an earlier true.
                    SharedPreferenceProvider.getInstance().putAppSPBoolean("ONE_STEP_SDK", serverUrls != null && "253".equals(serverUrls.one_step_sdk));
                }

                @Override
                public void onFailure(Call<ServerUrls> call, Throwable t) {
                    if(t instanceof ConnectException) return;
                }
            });
        }
    }

    /**
     * Maps each full base URL to its Retrofit instance through soft references, so the garbage
     * collector can drop an instance under memory pressure and the next call rebuilds it.
     */
    private static final Hashtable<String, SoftReference<Retrofit>> retrofitTable = new Hashtable<>();
    public static Retrofit getRetrofit() {
        Retrofit retrofit;
        // The key is the non-switching API URL joined with url_add. A host switch or a
        // TMP_LOCAL_URL override gives a new key and therefore a new Retrofit.
        String baseUrl = StringHelper.joinUrl(THNetworkHelper.getAPIServerUrl(false), Global.getString(R.string.url_add));
        // The referent is checked as well as the key, because a cleared soft reference leaves the
        // entry in place with a null value.
        if (retrofitTable.containsKey(baseUrl) && retrofitTable.get(baseUrl).get() != null) {
            retrofit = retrofitTable.get(baseUrl).get();
        } else {
            try {
                retrofit = refreshRetrofit(baseUrl);
                SoftReference<Retrofit> retrofitSoftReference = new SoftReference<>(retrofit);
                retrofitTable.put(baseUrl, retrofitSoftReference);
            } catch (Throwable throwable) {
                retrofit = null;
                throwable.printStackTrace();
            }
        }
        return retrofit;
    }


    /**
     * A "/" is appended because Retrofit requires base URLs to end in a slash. Retrofit asks
     * converters in the order they were added, so the scalars converter gets first claim on String
     * and primitive types before the Gson converter.
     */
    private static Retrofit refreshRetrofit(String baseUrl) {
        initGson();
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .client(getOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static void initStatisticsService() {
        // The member flag is read from the boost preferences under "VIP_" plus the current user id
        // and defaults to false.
        boolean isMember = SharedPreferenceProvider.getInstance().getBoostSP().getBoolean("VIP_" + UserProvider.getUserId(), false);
        String uuid = DeviceUtils.getSoltefenDeviceUUID();
        String uudi4ByteDancy = getUUDI4ByteDancy(uuid);
        StatisticsProcesser.getInstance().init(
                SolteFenApplication.getInstance(),
                mServerUrls != null ? mServerUrls.getServerStatsUrls() : new String[]{StringHelper.getString4Res(R.string.url_statistics)},
                BackTaskEngine.getInstance().getExecutor(),
                THNetworkHelper.getAccountRegion(),
                DeviceUtils.getAppChannel(),
                Global.getString(R.string.url_add),
                DeviceUtils.getAppVersionName(), DeviceUtils.getAppVersionCode(),
                UserProvider.getUserId(), isMember,
                DeviceUtils.getModel(), DeviceUtils.getSoltefenDeviceUUID(), uuid, uudi4ByteDancy, DeviceUtils.getOSName(), ResourceUtils.getResource().getConfiguration().locale.getLanguage(),
                Locale.getDefault().getCountry());
    }

    /**
     * Tries the telephony device ID first and then the fallback chain. Exceptions are swallowed,
     * for example the SecurityException thrown when the permission is missing. The result can
     * still be null or empty when every source is empty, or when the fallback block throws.
     */
    public static String getUUDI4ByteDancy(String soltefenDeviceUUID) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) SolteFenApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }catch (Throwable throwable){
        }if(TextUtils.isEmpty(deviceId)){
            // Fall back to OAID, then ANDROID_ID, then the app's own device UUID
            try{
                deviceId = SolteFenAppHelper.OAID;
                if (TextUtils.isEmpty(deviceId))
                    deviceId = Settings.Secure.getString(SolteFenApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId))
                    deviceId = soltefenDeviceUUID;
            }catch (Throwable throwable){
            }
        }
        return deviceId;
    }

    /**
     * Drops the in-memory and persisted server set and the cached services, so the getters and the
     * next init fall back to the defaults. The per-list indexes are left as they are.
     */
    public static void clearAreaInfoWithHello() {
        mServerUrls = null;
        SharedPreferenceProvider.getInstance().getBoostSP().edit().remove(SERVER_URLS).apply();
        ServerServiceFactory.clearServiceCache();
    }

    private static Long getUpdateAreaWithHello() {
        // Returns 0 when nothing is stored, which makes the 24-hour check in sayHelloToServer
        // pass.
        return SharedPreferenceProvider.getInstance().getAppSP().getLong(UPDATE_AREA_HELLO_TIME, 0L);
    }

    /**
     * reset passes 0 here to force a new hello.
     */
    public static void setUpdateAreaWithHello(long updateTime) {
        SharedPreferenceProvider.getInstance().putAppSPLong(UPDATE_AREA_HELLO_TIME, updateTime);
    }

    private static String mUserAgent = null;
    /**
     * Builds the value once and caches it for the life of the process. A result looks like
     * "pkg/1.2 (android OS, Model) (SOURCE/channel, VERSION_CODE/12)". Parentheses are stripped
     * from the model so the bracketed groups stay intact, and osInfo stays empty if reading device
     * data throws.
     */
    public static String getUserAgent() {
        if (mUserAgent == null) {
            String osInfo = "";
            try {
                osInfo = DeviceUtils.getOSName() + ", " + DeviceUtils.getModel().replace("(", "").replace(")", "");
            } catch (Exception e) {
            }
            mUserAgent = DeviceUtils.getPackageName() + "/" + DeviceUtils.getAppVersionName() + " (android " + osInfo + ") (SOURCE/" + DeviceUtils.getAppChannel() + ", VERSION_CODE/" + DeviceUtils.getAppVersionCode() + ")";
        }
        return mUserAgent;
    }

    /**
     * Parses the error body with the shared gson, so init or getRetrofit must have created it.
     * ResponseBody.string() consumes the body, so it can be read only once. Any failure returns
     * null and shows a debug toast.
     */
    public static ServerError getServerError(Response response) {
        if (response == null)
            return null;

        ServerError error = null;
        try {
            error = gson.fromJson(response.errorBody().string(), ServerError.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            THToast.debugShow(response.toString());
        }
        return error;
    }

    private static Boolean isLogin;
    /**
     * Returns true when the stored IS_LOGIN flag is set or a non-empty token exists. The token
     * check may load it lazily from preferences.
     */
    public static boolean isLogin() {
        if (SharedPreferenceProvider.getInstance().getBoostSP().getBoolean("IS_LOGIN", false))
            return true;
        if (!TextUtils.isEmpty(getAuthToken())) {
            return true;
        }

        return false;
    }

    private static String mAuthToken;
    /**
     * Loads the token from user preferences on first use. If nothing is stored, it stays null and
     * the load is repeated on each call. Loading goes through setAuthToken, which also rewrites
     * the IS_LOGIN flag.
     */
    public synchronized static String getAuthToken() {
        if (mAuthToken == null) {
            try {
                setAuthToken(SharedPreferenceProvider.getInstance().getUserSP().getString("auth_token", null));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return mAuthToken;
    }

    /**
     * Updates memory, user preferences and the IS_LOGIN flag together. A null or empty token
     * writes IS_LOGIN false, which is how reset logs out.
     */
    public synchronized static void setAuthToken(String token) {
        THNetworkHelper.mAuthToken = token;

        SharedPreferenceProvider.getInstance().putUserSPString("auth_token", token);
        isLogin = !TextUtils.isEmpty(token);
        SharedPreferenceProvider.getInstance().getBoostSP().edit().putBoolean("IS_LOGIN", isLogin).apply();
    }



    public static String DEFAULT_API_URL;
    private static int mAPIServerUrlIndex = 0;
    private static long lastChangeAPIHostTime = 0;
    public synchronized static String getAPIServerUrl(boolean switchToNextAddress) {
        // A non-empty TMP_LOCAL_URL overrides both the server list and the default.
        if (!TextUtils.isEmpty(TMP_LOCAL_URL))
            return TMP_LOCAL_URL;

        // With a two-entry list and index 0, one switch moves to api[1]. A switch more than three
        // minutes later makes the index 2, which is at least the length, so DEFAULT_API_URL is
        // returned from then on. Clearing the service cache makes services rebuild with the new
        // base URL.
        if (switchToNextAddress && System.currentTimeMillis() - lastChangeAPIHostTime > SWITCH_URL_INTERVAL) {
            lastChangeAPIHostTime = System.currentTimeMillis();
            mAPIServerUrlIndex++;
            ServerServiceFactory.clearServiceCache();
        }
        if(mServerUrls == null || mServerUrls.api == null || mAPIServerUrlIndex >= mServerUrls.api.length)
            return DEFAULT_API_URL;
        else
            return mServerUrls.api[mAPIServerUrlIndex];
    }
    /**
     * forceChangeToBackupHost sets this value, and setServerUrls clears it.
     */
    public static String TMP_LOCAL_URL = null;//仅用于开发和App出错时手动切换到固定地址
    /**
     * Only the main process takes part. Starting from null, successive calls give 1 (backup 1),
     * then 2 (backup 2), then 3, which wraps to 0 and clears the override so normal selection
     * returns.
     */
    public static void forceChangeToBackupHost() {
        if (!ProcessUtils.isMainProcess())
            return;
        if (forceChangeToBackupHostIndex == null)
            forceChangeToBackupHostIndex = 0;
        forceChangeToBackupHostIndex++;
        if (forceChangeToBackupHostIndex > 2)
            forceChangeToBackupHostIndex = 0;

        switch (forceChangeToBackupHostIndex%3) {
            case 1:
                ServerServiceFactory.clearServiceCache();
                TMP_LOCAL_URL = Global.getString(R.string.url_api_backup_1);
                break;
            case 2:
                ServerServiceFactory.clearServiceCache();
                TMP_LOCAL_URL = Global.getString(R.string.url_api_backup_2);
                break;
            default:
                TMP_LOCAL_URL = null;
                break;
        }
    }

    /**
     * Prefix for the default-URL keys read by init, followed by "api", "token", "web" or "shop".
     */
    public static final String UPDATE_AREA_HELLO = "UPDATE_AREA_HELLO";
    /**
     * App-preference key holding the time of the last hello, read against the 24-hour window.
     */
    private static final String UPDATE_AREA_HELLO_TIME = "UPDATE_AREA_HELLO_TIME";
    public static String DEFAULT_TOKEN_URL;
    private static int mTokenServerUrlIndex = 0;
    private static long lastChangeTokenHostTime = 0;
    /**
     * A non-empty DebugUtils.DEBUG_WEB_TOKEN_SERVER takes priority. Switching uses the same
     * three-minute throttle as the API host but does not clear the service cache.
     */
    public static String getTokenServerUrl(boolean switchToNextAddress) {
        if(!TextUtils.isEmpty(DebugUtils.DEBUG_WEB_TOKEN_SERVER))
            return DebugUtils.DEBUG_WEB_TOKEN_SERVER;

        if (switchToNextAddress && System.currentTimeMillis() - lastChangeTokenHostTime > SWITCH_URL_INTERVAL) {
            lastChangeTokenHostTime = System.currentTimeMillis();
            mTokenServerUrlIndex++;
        }
        if(mServerUrls == null || mServerUrls.token == null || mTokenServerUrlIndex >= mServerUrls.token.length)
            return DEFAULT_TOKEN_URL;
        else
            return mServerUrls.token[mTokenServerUrlIndex];
    }

    /**
     * Returns the first statistics URL of the server set, or null when there is no set or its list
     * is missing or empty.
     */
    public static String getCSAServer() {
        if (mServerUrls == null || mServerUrls.getServerStatsUrls() == null || mServerUrls.getServerStatsUrls().length < 1)
            return null;
        return mServerUrls.getServerStatsUrls()[0];
    }

    private static int mLogServerUrlIndex = 0;
    /**
     * Every switch request advances the index without a throttle. Once the list is used up, the
     * resource log URL is returned.
     */
    public static String getLogServerUrl(boolean switchToNextAddress) {
        if (switchToNextAddress)
            mLogServerUrlIndex++;
        if(mServerUrls == null || mServerUrls.log == null || mLogServerUrlIndex >= mServerUrls.log.length)
            return Global.getString(R.string.url_log);
        else
            return mServerUrls.log[mLogServerUrlIndex];
    }

    /**
     * With a server set present, its log array is returned as is, even when it is null. The
     * one-element resource list is used only when no set exists.
     */
    public static String[] getLogServerUrls(){
        if(mServerUrls != null)
            return mServerUrls.log;

        return new String[] {Global.getString(R.string.url_log)};
    }

    public static String DEFAULT_WEB_URL;
    private static int mWebServerUrlIndex = 0;
    /**
     * Same pattern as the log URL: there is no throttle, and the default applies after the last
     * entry.
     */
    public static String getWebServerUrl(boolean switchToNextAddress) {
        if (switchToNextAddress)
            mWebServerUrlIndex++;
        if(mServerUrls == null || mServerUrls.web == null || mWebServerUrlIndex >= mServerUrls.web.length)
            return DEFAULT_WEB_URL;
        else
            return mServerUrls.web[mWebServerUrlIndex];
    }

    public static String DEFAULT_SHOP_URL;
    private static int mShopServerUrlIndex = 0;
    /**
     * Unlike the web URL, a switch also clears the service cache so shop services pick up the new
     * host.
     */
    public static String getShopServerUrl(boolean switchToNextAddress) {
        if (switchToNextAddress) {
            mShopServerUrlIndex++;
            ServerServiceFactory.clearServiceCache();
        }
        if(mServerUrls == null || mServerUrls.shop == null || mShopServerUrlIndex >= mServerUrls.shop.length)
            return DEFAULT_SHOP_URL;
        else
            return mServerUrls.shop[mShopServerUrlIndex];
    }

    /**
     * The value comes from the server set. clearPushToken nulls it only in memory, and the
     * persisted JSON keeps it until the next setServerUrls.
     */
    public static String getPushToken() {
        return mServerUrls != null ? mServerUrls.push_service : null;
    }
    public static void clearPushToken() {
        if (mServerUrls != null)
            mServerUrls.push_service = null;
    }

    /**
     * Returns "global" when no server set is loaded.
     */
    public static String getArea() {
        if (mServerUrls != null)
            return mServerUrls.getArea();
        return "global";
    }

    /**
     * Priority order is the server set's region, then the stored region, then "cn" or "global"
     * from Global.isMainland. The chosen value is written back on every call, so the last known
     * region survives a later call without a server set.
     */
    public static String getAccountRegion() {
        String account_region = mServerUrls != null ? mServerUrls.account_region : null;
        if (TextUtils.isEmpty(account_region))
            account_region = SharedPreferenceProvider.getInstance().getUserSP().getString(ACCOUNT_REGION, Global.isMainland() ? "cn" : "global");
        SharedPreferenceProvider.getInstance().putUserSPString(ACCOUNT_REGION, account_region);
        return account_region;
    }

    public static boolean isShowShopEntry() {
        // Returns false when no server set is loaded, or for that one fixed user id.
        if(mServerUrls == null || UserProvider.getUserId() == 2644638L) return false;
        return mServerUrls.shop_entry;
    }

    public static ServerUrls mServerUrls;
    private static AuthUserModel.CDNCover gCDNCover = null;
    /**
     * Keeps the override in memory only; it is not persisted and is replaced on each call.
     */
    public static void coverCDN(AuthUserModel.CDNCover _gCDNCover) {
        gCDNCover = _gCDNCover;
    }

    /**
     * Works in two steps. The override may first rename the service key: when the override's field
     * for that key is non-empty, its value becomes the key. The key then selects a cdns list, and
     * the entry at photoCDNIndex modulo the length is used. For example, index 5 with 3 entries
     * picks entry 2. Keys without a branch below, including an override value that matches none of
     * them, return null.
     */
    public static String getCDNByService(String service) {
        if (gCDNCover != null && !TextUtils.isEmpty(service)) {
            if ("aliyun_sh".equalsIgnoreCase(service)) {
                if (!TextUtils.isEmpty(gCDNCover.aliyun_sh))
                    service = gCDNCover.aliyun_sh;
            } else if ("upyun".equalsIgnoreCase(service)) {
                if (!TextUtils.isEmpty(gCDNCover.upyun))
                    service = gCDNCover.upyun;
            } else if ("s3".equalsIgnoreCase(service)) {
                if (!TextUtils.isEmpty(gCDNCover.s3))
                    service = gCDNCover.s3;
            } else if ("aliyun_cn".equalsIgnoreCase(service)) {
                if (!TextUtils.isEmpty(gCDNCover.aliyun_cn))
                    service = gCDNCover.aliyun_cn;
            } else if ("aliyun_hk".equalsIgnoreCase(service)) {
                if (!TextUtils.isEmpty(gCDNCover.aliyun_hk))
                    service = gCDNCover.aliyun_hk;
            } else if ("aliyun_sv".equalsIgnoreCase(service)) {
                if (!TextUtils.isEmpty(gCDNCover.aliyun_sv))
                    service = gCDNCover.aliyun_sv;
            } else if ("aliyun_jp".equalsIgnoreCase(service)) {
                if (!TextUtils.isEmpty(gCDNCover.aliyun_jp))
                    service = gCDNCover.aliyun_jp;
            } else if ("aliyun_au".equalsIgnoreCase(service)) {
                if (!TextUtils.isEmpty(gCDNCover.aliyun_au))
                    service = gCDNCover.aliyun_au;
            } else if ("aliyun_sg".equalsIgnoreCase(service)) {
                if (!TextUtils.isEmpty(gCDNCover.aliyun_sg))
                    service = gCDNCover.aliyun_sg;
            }
        }

        // Returns null when there is no key, no server set or no cdns block.
        if(TextUtils.isEmpty(service) || mServerUrls == null || mServerUrls.cdns == null) return null;

        if("upyun".equalsIgnoreCase(service)) {
            return mServerUrls.cdns.upyun != null && mServerUrls.cdns.upyun.length > 0 ? mServerUrls.cdns.upyun[photoCDNIndex % mServerUrls.cdns.upyun.length].url : null;
        } else if("s3".equalsIgnoreCase(service)) {
            return mServerUrls.cdns.s3 != null && mServerUrls.cdns.s3.length > 0 ? mServerUrls.cdns.s3[photoCDNIndex % mServerUrls.cdns.s3.length].url : null;
        } else if("aliyun_cn".equalsIgnoreCase(service)) {
            return mServerUrls.cdns.aliyun_cn != null && mServerUrls.cdns.aliyun_cn.length > 0 ? mServerUrls.cdns.aliyun_cn[photoCDNIndex % mServerUrls.cdns.aliyun_cn.length].url : null;
        } else if("aliyun_hk".equalsIgnoreCase(service)) {
            return mServerUrls.cdns.aliyun_hk != null && mServerUrls.cdns.aliyun_hk.length > 0 ? mServerUrls.cdns.aliyun_hk[photoCDNIndex % mServerUrls.cdns.aliyun_hk.length].url : null;
        }else if("aliyun_sv".equalsIgnoreCase(service)) {
            return mServerUrls.cdns.aliyun_sv != null && mServerUrls.cdns.aliyun_sv.length > 0 ? mServerUrls.cdns.aliyun_sv[photoCDNIndex % mServerUrls.cdns.aliyun_sv.length].url : null;
        } else if("aliyun_jp".equalsIgnoreCase(service)) {
            return mServerUrls.cdns.aliyun_jp != null && mServerUrls.cdns.aliyun_jp.length > 0 ? mServerUrls.cdns.aliyun_jp[photoCDNIndex % mServerUrls.cdns.aliyun_jp.length].url : null;
        } else if("aliyun_au".equalsIgnoreCase(service)) {
            return mServerUrls.cdns.aliyun_au != null && mServerUrls.cdns.aliyun_au.length > 0 ? mServerUrls.cdns.aliyun_au[photoCDNIndex % mServerUrls.cdns.aliyun_au.length].url : null;
        } else if("aliyun_sg".equalsIgnoreCase(service)) {
            return mServerUrls.cdns.aliyun_sg != null && mServerUrls.cdns.aliyun_sg.length > 0 ? mServerUrls.cdns.aliyun_sg[photoCDNIndex % mServerUrls.cdns.aliyun_sg.length].url : null;
        }

        return null;
    }

    private static int photoCDNIndex = 0;
    private static int photoCDNErrorCount = 0;
    /**
     * Only URLs starting with "http" are counted, and all services share one counter. Because of
     * the post-increment, errors 1 to 20 raise the count to 20, and the next one sees 20 >= 20.
     * That advances photoCDNIndex, resets the count and posts one statistic. The index grows
     * without bound, and getCDNByService wraps it with a modulo.
     */
    public static void photoCDNLoadError(String url, String service) {
        if(TextUtils.isEmpty(url) || !url.startsWith("http")) return;

        if(photoCDNErrorCount++ >= 20) {//随便是谁，只要超过20次加载失败，就换CDN提供商
            photoCDNIndex++;
            photoCDNErrorCount = 0;
            StatisticsProcesser.getInstance().postImageLoadError(service, url);
        }
    }

    /**
     * A null argument is ignored and the current set is kept. Both debug overrides are cleared so
     * the new set takes effect at once. Services are rebuilt, and the set is written as JSON on an
     * io thread for init to restore.
     */
    public static void setServerUrls(ServerUrls _serverUrls) {
        if (_serverUrls == null)
            return;

        mServerUrls = _serverUrls;
        TMP_LOCAL_URL = null;
        DebugUtils.DEBUG_WEB_TOKEN_SERVER = null;
        ServerServiceFactory.clearServiceCache();
        Single.just(mServerUrls)
                .map(new Func1<ServerUrls, Object>() {
                    @Override
                    public Object call(ServerUrls serverUrls) {
                        Gson gson = new Gson();
                        SharedPreferenceProvider.getInstance().getBoostSP().edit().putString(THNetworkHelper.SERVER_URLS, gson.toJson(serverUrls)).apply();
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber());
    }

    /**
     * Created lazily by initGson, so it is null until init or refreshRetrofit has run.
     */
    public  static Gson gson;

    private static OkHttpClient mOkHttpClient;

    /**
     * Creates one client, guarded by synchronized, and shares it among every Retrofit instance and
     * requestAUrl, so they share the connection pool, cookie jar, interceptor and cache. The cache
     * is 1024 * 200 = 204,800 bytes in the app cache directory. The connect, read and write
     * timeouts are 30, 60 and 15 seconds.
     */
    public synchronized static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .followSslRedirects(true)
                    .cookieJar(gCookieJar)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS);
            builder.addInterceptor(new THInterceptor());
            builder.cache(new Cache(SolteFenApplication.getInstance().getCacheDir(), 1024 * 200));
            mOkHttpClient = builder.build();
        }

        return mOkHttpClient;
    }

    /**
     * Blocks until the response arrives, so it must not run on Android's main thread. The caller
     * must close the returned response.
     */
    public static okhttp3.Response requestAUrl(String url) throws IOException{
        Request request = new Request.Builder()
                .url(url)
                .build();

        okhttp3.Call call = getOkHttpClient().newCall(request);
        return call.execute();
    }
    /**
     * Runs asynchronously, and the callbacks run on an OkHttp thread. A given callback owns the
     * response and must close it. Without a callback, the response is closed here and failures are
     * dropped.
     */
    public static void requestAUrl(String url, final DataCallback<okhttp3.Response> callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        okhttp3.Call call = getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if(callback != null)
                    callback.dataLoadFail(e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if(callback != null)
                    callback.dataLoadSuccess(response);
                else
                    response.close();
            }
        });
    }

    /**
     * Walks snapshots of the dispatcher's queued and running calls and cancels those whose full
     * URL string equals the argument exactly.
     */
    public static void cancelARequestByUrl(OkHttpClient client, final String url) {
        if (client == null || TextUtils.isEmpty(url))
            return;

        Observable<okhttp3.Call> queuedCalls = Observable.from(client.dispatcher().queuedCalls());
        Observable<okhttp3.Call> runningCalls = Observable.from(client.dispatcher().runningCalls());

        Observable.merge(queuedCalls, runningCalls).subscribe(new BaseRxSubscriber<okhttp3.Call>(){
            @Override
            public void onNext(okhttp3.Call call) {
                if (url.equals(call.request().url().toString())) {
                    call.cancel();
                }
            }
        });
    }

    /**
     * Tags are compared by identity (==), not by equals, so the caller must pass the same tag
     * object that was set on the request.
     */
    public static void cancelARequestByTag(OkHttpClient client, final Object tag) {
        if (client == null || tag == null)
            return;

        Observable<okhttp3.Call> queuedCalls = Observable.from(client.dispatcher().queuedCalls());
        Observable<okhttp3.Call> runningCalls = Observable.from(client.dispatcher().runningCalls());

        Observable.merge(queuedCalls, runningCalls).subscribe(new BaseRxSubscriber<okhttp3.Call>(){
            @Override
            public void onNext(okhttp3.Call call) {
                if (tag == call.request().tag()) {
                    call.cancel();
                }
            }
        });
    }

    /**
     * Logs out by clearing the token, which also sets IS_LOGIN false, along with the push token,
     * both cookie lists, upload tokens and cached services. The hello time goes to 0 so the next
     * init greets the server again. The server set is kept.
     */
    public static void reset() {
        setAuthToken(null);
        clearPushToken();
        gCookieOnSession = null;
        gCookieJar.cookies = null;

        UploadTokenFile.clearUplaodToken();
        UploaderTokenManager.clearPhotoViewerOSSClient();
        ServerServiceFactory.clearServiceCache();
        setUpdateAreaWithHello(0);
    }
    
    /**
     * Set from the first cookie list that contains a "user_session" cookie. It then takes
     * precedence over the latest cookies for every request until reset clears it.
     */
    private static List<Cookie> gCookieOnSession;
    private static final LocalCookieJar gCookieJar = new LocalCookieJar();
    /**
     * Keeps cookies only in memory. Each response replaces the whole list instead of merging into
     * it.
     */
    private static class LocalCookieJar implements CookieJar {
        public List<Cookie> cookies;
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Every response overwrites this list, even one without a session cookie. That is why
            // the session list is kept separately, so the login survives.
            this.cookies = cookies;
            if (cookies != null) {
                for (Cookie str : cookies) {
                    if ("user_session".equals(str.name())) {
                        gCookieOnSession = cookies;
                        break;
                    }
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            if (gCookieOnSession != null)
                return matchingCookies(gCookieOnSession, url);
            else if (cookies != null)
                return matchingCookies(cookies, url);
            return new ArrayList<Cookie>();
        }

        private static List<Cookie> matchingCookies(List<Cookie> source, HttpUrl url) {
            List<Cookie> result = new ArrayList<Cookie>();
            for (Cookie cookie : source) {
                if (cookie.matches(url))
                    result.add(cookie);
            }
            return result;
        }
    }
}
