/*
 * Central source of Retrofit service proxies. Most services are created from the shared Retrofit
 * returned by THNetworkHelper.getRetrofit(). The shop and upload-token services get their own
 * Retrofit instances on THNetworkHelper's OkHttp client and Gson, rooted at the shop host and at
 * mUptokenUrl. The token Retrofit and proxy live in static fields, and resetTokenServer drops them
 * whenever it switches to a different URL, so the next getNMomentUptokenService call rebuilds
 * them. clearServiceCache nulls the soft references and the shop Retrofit and asks
 * resetTokenServer to return the token server to its default.
 */
package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.network.converter.gson.GsonConverterFactory;
import com.seltanex.soltefen.repository.server.service.BabyService;
import com.seltanex.soltefen.repository.server.service.FamilyTreeService;
import com.seltanex.soltefen.repository.server.service.ImageTagService;
import com.seltanex.soltefen.repository.server.service.MapService;
import com.seltanex.soltefen.repository.server.service.NEventsService;
import com.seltanex.soltefen.repository.server.service.NMomentService;
import com.seltanex.soltefen.repository.server.service.NMomentTokenService;
import com.seltanex.soltefen.repository.server.service.NormalService;
import com.seltanex.soltefen.repository.server.service.SettingService;
import com.seltanex.soltefen.repository.server.service.ShopService;
import com.seltanex.soltefen.repository.server.service.ShortVideoAPIService;
import com.seltanex.soltefen.repository.server.service.TimeCapsuleService;
import com.seltanex.soltefen.repository.server.service.UserService;
import com.soltefen.thcommon.util.NetworkUtils;

import java.lang.ref.SoftReference;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ServerServiceFactory
{
    /**
     * Base URL of the token server; it starts at the default and changes only through
     * resetTokenServer.
     */
    private static String mUptokenUrl = THNetworkHelper.DEFAULT_TOKEN_URL;

    /**
     * Soft references allow the garbage collector to drop a proxy under memory pressure;
     * getService treats a null or cleared reference as needing a new proxy.
     */
    private static SoftReference<BabyService> mBabySR;
    private static SoftReference<NEventsService> mNEventsSR;
    private static SoftReference<NMomentService> mNMomentSR;
    private static SoftReference<NormalService> mNormalSR;
    private static SoftReference<TimeCapsuleService> mTimeCapsuleSR;
    private static SoftReference<UserService> mUserSR;
    private static SoftReference<SettingService> mSettingSR;
    private static SoftReference<ShortVideoAPIService> mProcessSR;
    private static SoftReference<ImageTagService> mImageTagSR;
    private static SoftReference<FamilyTreeService> mFamilyTreeSR;
    private static SoftReference<MapService> mMapSR;
    private static Retrofit uptokenRetrofit;
    /**
     * Built lazily by getShopService and reset to null by clearServiceCache.
     */
    static Retrofit shopRetrofit;
    static NMomentTokenService uptokenService;

    /**
     * Returns the referent of sr while it is still live; otherwise it creates a fresh proxy from
     * THNetworkHelper.getRetrofit(). The new SoftReference exists only in the local variable, so
     * the field passed in as sr is left as it was.
     */
    private static <T> T getService(SoftReference<T> sr, Class<T> clss) {
        SoftReference<T> result = sr;
        if(result == null || result.get() == null) {
            result = new SoftReference<>(THNetworkHelper.getRetrofit().create(clss));
        }
        return result.get();
    }

    public static BabyService getBabyService() {
        return getService(mBabySR, BabyService.class);
    }

    public static NEventsService getNEventService() {
        return getService(mNEventsSR, NEventsService.class);
    }

    public static NMomentService getNMomentService() {
        return getService(mNMomentSR, NMomentService.class);
    }

    static NormalService getNormalService() {
        return getService(mNormalSR, NormalService.class);
    }

    static TimeCapsuleService getTimeCapsuleService() {
        return getService(mTimeCapsuleSR, TimeCapsuleService.class);
    }

    public static UserService getUserService() {
        return getService(mUserSR, UserService.class);
    }

    static SettingService getSettingService() {
        return getService(mSettingSR, SettingService.class);
    }

    static ShortVideoAPIService getMediaProcessService() {
        return getService(mProcessSR, ShortVideoAPIService.class);
    }

    static ImageTagService getImageTagService() { return getService(mImageTagSR, ImageTagService.class); }

    static FamilyTreeService getFamilyTreeService() {return getService(mFamilyTreeSR, FamilyTreeService.class); }

    static MapService getMapService() { return getService(mMapSR, MapService.class); }

    /**
     * Unlike getShopService, this creates ShopService from the shared Retrofit, so requests use
     * the general API base URL rather than the shop host. A new proxy is created on every call.
     */
    static ShopService getCalendarAPIService() {
        return THNetworkHelper.getRetrofit().create(ShopService.class);
    }

    public static ShopService getShopService()
    {
        // Built once and reused until clearServiceCache nulls it. CalendarHelper.getShopHost() is
        // read only at build time, so a changed host takes effect only after a clear. The trailing
        // slash satisfies Retrofit's requirement that a base URL end in '/'.
        if(shopRetrofit==null)
        {
            shopRetrofit = new Retrofit.Builder()
                    .baseUrl(CalendarHelper.getShopHost() + "/")
                    .client(THNetworkHelper.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(THNetworkHelper.gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }

        return shopRetrofit.create(ShopService.class);
    }

    public static void resetTokenServer(String tokenServer)
    {
        // Does nothing while the network is unavailable, so offline neither a switch nor the
        // default reset requested by clearServiceCache takes place.
        if(!NetworkUtils.isNetAvailable())
            return;

        // A null argument stands for the default token URL.
        if(tokenServer==null)
            tokenServer = THNetworkHelper.DEFAULT_TOKEN_URL;

        // An unchanged URL keeps the existing Retrofit and proxy, so the call in
        // getNMomentUptokenService costs nothing when the address is stable.
        if(tokenServer.equals(mUptokenUrl))
            return;

        mUptokenUrl = tokenServer;
        // Dropping both forces getNMomentUptokenService to rebuild them against the new URL on its
        // next call.
        uptokenRetrofit = null;
        uptokenService = null;
    }

    static NMomentTokenService getNMomentUptokenService()
    {
        // Re-reads the preferred token URL on every call; if it differs from mUptokenUrl, the
        // cached objects are dropped first and rebuilt below.
        resetTokenServer(THNetworkHelper.getTokenServerUrl(false));

        if(uptokenService==null) {
            if(uptokenRetrofit == null) {
                // The base URL is mUptokenUrl joined with the url_add string resource, then given
                // the trailing slash Retrofit requires.
                String newUrl = StringHelper.joinUrl(mUptokenUrl, Global.getString(R.string.url_add));
                uptokenRetrofit = new Retrofit.Builder()
                        .baseUrl(newUrl + "/")
                        .client(THNetworkHelper.getOkHttpClient())
                        .addConverterFactory(GsonConverterFactory.create(THNetworkHelper.gson))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
            }

            uptokenService = uptokenRetrofit.create(NMomentTokenService.class);
        }
        return uptokenService;
    }

    public static void clearServiceCache()
    {
        mBabySR = null;
        mNEventsSR = null;
        mNMomentSR = null;
        mNormalSR = null;
        mTimeCapsuleSR = null;
        mUserSR = null;
        mSettingSR = null;
        mProcessSR = null;
        mImageTagSR = null;
        mFamilyTreeSR = null;
        mMapSR = null;

        shopRetrofit = null;

        // Goes through resetTokenServer, so the token server returns to the default only when the
        // network is available and the current URL differs.
        resetTokenServer(null);
    }
}
