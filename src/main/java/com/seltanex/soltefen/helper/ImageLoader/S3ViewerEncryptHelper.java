/*
 * Holds the viewer cookies needed for protected image downloads and routes Glide's url loads
 * through an OkHttp client that sends them. The single instance restores the last working cookie
 * set from user preferences. setData swaps in a new set, installs a GlideUrl loader backed by the
 * cookie client, and stores or removes the saved copy off the calling thread. The cookie string,
 * header map and client are built lazily from the current data and cached until recycle clears
 * them.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.gson.Gson;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.network.THInterceptor;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.model.S3ViewCookie;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Single;
import rx.schedulers.Schedulers;

public class S3ViewerEncryptHelper {
    /**
     * Preference key for the JSON of the last cookie set that passed isWork().
     */
    private static final String CACHE_KEY="S3_viewer_cookie";

    private S3ViewCookie    data;
    private String          cookieStr;
    private OkHttpClient    okHttpClient;
    private HashMap<String, String> s3ViewCookieCache;

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and class
     * initialisation runs the constructor exactly once.
     */
    private static final class HolderClass{
        private static final S3ViewerEncryptHelper INSTANCE = new S3ViewerEncryptHelper();
    }

    public static S3ViewerEncryptHelper getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * Malformed or stale saved JSON is ignored and data stays null, so hasViewerCookie() is false
     * until setData runs.
     */
    private S3ViewerEncryptHelper() {
        String s = SharedPreferenceProvider.getInstance().getUserSPString(CACHE_KEY, null);
        if(!TextUtils.isEmpty(s)) {
            try {
                S3ViewCookie cookie = new Gson().fromJson(s, S3ViewCookie.class);
                if(cookie!=null && cookie.isWork())
                    data = cookie;
            } catch (Throwable e) {}
        }
    }

    /**
     * Replaces the GlideUrl loader in the shared Glide registry, so every later url load uses the
     * cookie client, or the app's plain client while there is no usable cookie. The cookie client
     * is built once and reused until recycle.
     */
    public void setData(S3ViewCookie data) {
        this.data = data;
        OkHttpClient client = getS3ViewerOkHttpClient();
        Glide.get(SolteFenApplication.getInstance()).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client != null ? client : THNetworkHelper.getOkHttpClient()));

        // Preferences are written on a computation thread; a cookie set that fails isWork()
        // deletes the saved copy instead of being stored.
        Single.just(data)
                .subscribeOn(Schedulers.computation())
                .subscribe(new BaseRxSubscriber<S3ViewCookie>() {
                    @Override
                    public void onNext(S3ViewCookie s3ViewCookie) {
                        if(s3ViewCookie!=null && s3ViewCookie.isWork())
                            SharedPreferenceProvider.getInstance().putUserSPString(CACHE_KEY, Global.getGson().toJson(s3ViewCookie));
                        else
                            SharedPreferenceProvider.getInstance().removeUserSP(CACHE_KEY);
                    }
                });
    }

    public boolean hasViewerCookie() {
        return data!=null && data.isWork();
    }

    /**
     * Built once from the cookies in order and then cached; for example, keys a and b with values
     * 1 and 2 give a=1;b=2;. It stays null while there is no working cookie.
     */
    public String getCookieStr() {
        if(cookieStr==null && hasViewerCookie()) {
            StringBuffer sb = new StringBuffer();
            for(S3ViewCookie.Cookie cookie : data.cookies) {
                sb.append(cookie.key).append("=").append(cookie.value).append(";");
            }
            return cookieStr = sb.toString();
        }
        return cookieStr;
    }

    /**
     * Header map for callers that set headers themselves; it stays null until a cookie string
     * exists, so early calls retry on the next call.
     */
    public HashMap<String, String> getCookieHeader() {
        if(s3ViewCookieCache==null) {
            String s = getCookieStr();
            if(s!=null) {
                s3ViewCookieCache = new HashMap<>();
                s3ViewCookieCache.put("Cookie", s);
            }
        }
        return s3ViewCookieCache;
    }

    public OkHttpClient getS3ViewerOkHttpClient() {
        // Returns null when there is no working cookie and no earlier client; setData then falls
        // back to the app's shared client.
        if(okHttpClient==null&&hasViewerCookie()) {
            OkHttpClient.Builder builder = getBaseOkHttpClientBuilder();
            // Captures the current data, so the jar keeps serving these cookies even if the field
            // changes later.
            final S3ViewCookie cookieData = data;
            // With domains, a cookie jar offers every cookie for every domain, so 2 domains and 3
            // cookies give 6. Without domains, an interceptor adds the joined Cookie header to
            // each request.
            if(data.domains!=null&&data.domains.length>0) {
                builder.cookieJar(new CookieJar() {
                    // Cookies set by the server are dropped; only the configured cookies are ever
                    // sent.
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {}

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        //设置cookie，注意要包含domain
                        List<Cookie> list = new ArrayList<>(1);
                        for(String domain : cookieData.domains) {
                            for(S3ViewCookie.Cookie cookie : cookieData.cookies) {
                                list.add(createNonPersistentCookie(domain, cookie.key, cookie.value));
                            }
                        }
                        return list;
                    }
                });
            } else {
                // The header value is fixed when the client is built.
                final String cookieValue = getCookieStr();
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("Cookie", cookieValue)
                                .build();
                        return chain.proceed(request);
                    }
                });
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Timeouts are 30 s connect, 60 s read and 15 s write, and the app's THInterceptor runs on
     * every call.
     */
    private OkHttpClient.Builder getBaseOkHttpClientBuilder() {
        return new OkHttpClient().newBuilder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .addInterceptor(new THInterceptor());
    }

    /**
     * No expiry is set, so the cookie is non-persistent; secure limits it to https, and path /
     * covers every path on the domain.
     */
    private Cookie createNonPersistentCookie(String domain, String key, String value) {
        return new Cookie.Builder().domain(domain).path("/").name(key).value(value).httpOnly().secure().build();
    }

    /**
     * Clears the cached state and the stored copy; the Glide loader installed by setData stays
     * registered until setData runs again.
     */
    public void recycle() {
        data = null;
        cookieStr = null;
        s3ViewCookieCache = null;
        okHttpClient = null;
        SharedPreferenceProvider.getInstance().removeUserSP(CACHE_KEY);
    }
}
