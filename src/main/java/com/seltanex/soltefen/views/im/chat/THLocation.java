/*
 * Tracks the device's own location and a cache of other members' locations keyed by user id.
 * Callers start fixes through getLocation(Activity, boolean), which checks or requests both
 * location permissions and then lazily starts one shared location client. Each successful fix
 * reaches onLocationUpdate. That method rewrites the shared curLocation, stores it in the member
 * map under the signed-in user's IM username, posts events, updates THLocationProvider and saves
 * it to app preferences. The member map is loaded once from user preferences, and putMap only
 * replaces an entry with a newer one.
 */
package com.seltanex.soltefen.views.im.chat;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.GsonUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.views.chat.map.THLocationProvider;
import com.seltanex.soltefen.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.soltefen.views.im.event.LocationPermissionEvent;
import com.seltanex.soltefen.views.im.event.MyLocationUpdateEvent;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class THLocation {

    private static final String RECENT_MEMBER_LOCATION_CACHE = "RECENT_MEMBER_LOCATION_CACHE";

    public static CustomLocation serverLocation;

    /**
     * Single shared instance that onLocationUpdate mutates in place; the map entry for the own
     * user points at this same object, so it changes with every fix.
     */
    public static CustomLocation curLocation = new CustomLocation();

    /**
     * When set, its coordinate type, lat and lng replace those of every real fix, while province,
     * city and address still come from the real fix.
     */
    public static CustomLocation fakeLocation;
    public static String curCityCode;
    /**
     * Set only after a permission request is granted, so that the next successful fix posts the
     * raw AMapLocation once and then clears the flag.
     */
    private static boolean isNeedNotifyGetPositionWithPermission;
    private static MainlandLocationCallback mainlandLocationCallback;
    private static AMapLocationClientOption mainlandLocationOption;
    private static AMapLocationClient mainlandLocationClient;
    private static Subscription broadcastTimer;
    /**
     * Starts true, so updateSelfLocation sends nothing until this public flag is set to false;
     * after one send it is set back to true.
     */
    public static boolean reported;

    private static ConcurrentHashMap<String, CustomLocation> map;

    static {
        getMap();

        // Restores the last saved own location; on a parse error the default empty instance is
        // kept.
        String locJson = SharedPreferenceProvider.getInstance().getAppSPString("LOCATION_CACHE", null);
        if(!TextUtils.isEmpty(locJson)){
            try{
                curLocation = Global.getGson().fromJson(locJson, CustomLocation.class);
            }catch (Throwable t){
            }
        }
        // Authorization is recomputed at load rather than trusted from the cached JSON.
        curLocation.authorized = isCurrentLocAuthorized();
        isNeedNotifyGetPositionWithPermission = false;
        reported = true;
    }

    private static boolean isCurrentLocAuthorized(){
        return DeviceUtils.isLocationEnabled(SolteFenApplication.getInstance()) && Global.isAppLocPermissionGranted;
    }

    public static ConcurrentHashMap<String, CustomLocation> getMap(){
        // Loaded lazily once; a missing or unparseable preference falls back to an empty map, so
        // callers never get null.
        if(map == null){
            try{
                String locStr = SharedPreferenceProvider.getInstance().getUserSPString(RECENT_MEMBER_LOCATION_CACHE, null);
                Gson gson = new Gson();
                Type token = new TypeToken<ConcurrentHashMap<String, CustomLocation>>(){}.getType();
                map = gson.fromJson(locStr, token);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(map == null)
                map = new ConcurrentHashMap<String, CustomLocation>();
        }
        return map;
    }

    public static CustomLocation getMap(String uid){
        if(TextUtils.isEmpty(uid)) return null;
        return getMap().get(uid);
    }

    public static void putMap(final String uid, final CustomLocation cl, boolean postEvt){
        // Null or empty ids and null locations are ignored silently.
        if(TextUtils.isEmpty(uid) || cl == null)
            return;
        CustomLocation preLoc = getMap(uid);
        // Keeps only strictly newer data: with a stored time of 1000, a new entry at 1000 is
        // dropped and one at 1001 replaces it and optionally posts an update event.
        if(preLoc == null || cl.time > preLoc.time){
            getMap().put(uid, cl);
            if(postEvt){
                EventBus.getDefault().post(new CustomLocationUpdateEvent(uid, cl));
            }
        }
    }

    public static void stopBroadcast(){
        // Nulling after unsubscribe makes repeated calls harmless no-ops.
        if(broadcastTimer != null){
            broadcastTimer.unsubscribe();
            broadcastTimer = null;
        }
    }

    private static class MainlandLocationCallback implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Failed or null fixes are dropped without changing curLocation or the city code.
            if(location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS){
                curCityCode = location.getCityCode();
                onLocationUpdate(location.getCoordType(), location.getLatitude(), location.getLongitude(), location.getBearing(),
                        location.getProvince(), location.getCity(), location.getStreet(), location.getPoiName(), location.getProvider(), location.getSpeed(), "amap");
                if(isNeedNotifyGetPositionWithPermission){
                    isNeedNotifyGetPositionWithPermission = false;
                    EventBus.getDefault().post(location);
                }
            }
        }
    }

    private static void onLocationUpdate(String coordsType, double lat, double lng, float bearing, String province, String city, String district, String address, String source, float speed, String via){
        curLocation.authorized = true;
        curLocation.time = System.currentTimeMillis();
        curLocation.setData(coordsType, lat, lng, bearing, province, city, district, address, source, speed);
        // Applied after setData so that the fake coordinates win over the real ones.
        if(fakeLocation != null){
            curLocation.coordinate_type = fakeLocation.coordinate_type;
            curLocation.lat = fakeLocation.lat;
            curLocation.lng = fakeLocation.lng;
        }

        // The map, events, provider and server report are updated only when a user with an IM
        // username is signed in; the preference save below runs regardless.
        if(map != null && UserProvider.getUser() != null
                && !TextUtils.isEmpty(UserProvider.getUser().im_username)){
            map.put(UserProvider.getUser().im_username, curLocation);
            EventBus.getDefault().post(new MyLocationUpdateEvent());
            THLocationProvider.getInstance().setDeviceLocation(curLocation);
            THLocationProvider.getInstance().putMyself(curLocation);
            LogHelper.e(via + "定位：" + lat + "," + lng + " —— " + city + district + address);

            updateSelfLocation();
        }
        SharedPreferenceProvider.getInstance().putAppSPString("LOCATION_CACHE", Global.getGson().toJson(curLocation));
    }

    public static void getLocation(Activity activity, boolean needPermission){
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Both fine and coarse permission must already be granted; otherwise a request is made
        // only when needPermission is true, and a denial posts nothing.
        boolean authorized = rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if(authorized){
            isNeedNotifyGetPositionWithPermission = false;
            getLocation();
        }else if(needPermission){
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new BaseRxSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            if(!granted) return;
                            isNeedNotifyGetPositionWithPermission = true;
                            EventBus.getDefault().post(new LocationPermissionEvent(true));
                            getLocation();
                        }
                    });
        }
    }

    private static void getLocation(){
        // Option, callback and client are each built once and reused; later calls only restart the
        // client, which fixes every 10 * 1000 = 10000 ms in high-accuracy mode with sensors
        // enabled.
        if (mainlandLocationOption == null) {
            mainlandLocationOption = new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    .setInterval(10 * 1000)
                    .setSensorEnable(true);
        }

        if(mainlandLocationCallback == null){
            mainlandLocationCallback = new MainlandLocationCallback();
        }

        if(mainlandLocationClient == null){
            mainlandLocationClient = new AMapLocationClient(SolteFenApplication.getInstance());
            mainlandLocationClient.setLocationOption(mainlandLocationOption);
            mainlandLocationClient.setLocationListener(mainlandLocationCallback);
        }
        mainlandLocationClient.startLocation();
    }

    private static void updateSelfLocation(){
        // Skipped when no user is signed in or curLocation fails isValid.
        if(UserProvider.getUser() == null || !curLocation.isValid())
            return;

        if(!reported){
            UserServerFactory.updateLocation(GsonUtils.toJsonString(curLocation), null);
            reported = true;
        }
    }
}
