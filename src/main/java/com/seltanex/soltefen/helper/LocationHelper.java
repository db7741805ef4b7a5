/*
 * Resolves the device's last network location into a five-part place name (street, zone, city,
 * caption, country) and keeps the parts in app shared preferences. getCurrentLocationStr runs
 * getPlaceFromAndroid on a background scheduler. That method reads the cached location and stores
 * its coordinates. It reverse-geocodes them through a web lookup, falling back to the Android
 * Geocoder, rewrites the saved place fields, and then notifies the registered listener on the UI
 * thread. All state is static and shared: the listener, the last location and the last place array
 * live in class fields, so one listener serves one pending lookup.
 */
package com.seltanex.soltefen.helper;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Single;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocationHelper {
    /**
     * Indexes into the place arrays built below: street 0, zone 1, city 2, caption 3, country 4.
     * Each such array is sized 5 so that COUNTRY_NAME is its last slot.
     */
    public final static int STREET_NAME = 0;
    public final static int ZONE_NAME = STREET_NAME + 1;
    public final static int CITY_NAME = ZONE_NAME + 1;
    public final static int CAPTION_NAME = CITY_NAME + 1;
    public final static int COUNTRY_NAME = CAPTION_NAME + 1;
    /**
     * The save methods treat this value like an empty string and refuse to store it.
     */
    public final static String TENCENT_UNKNOW = "Unknown";
    public final static String UNKNOW = "";
    public final static String LOCATION_CN = "zh_CN";
    public final static String LOCATION_TW = "zh_TW";
    public final static String LOCATION_EN = "en";
    /**
     * Preference keys for the stored coordinates; getLocationInfo and the coordinate getters use
     * the same literals directly.
     */
    public final static String GPS_LAT = "gps_lat";
    public final static String GPS_LNG = "gps_lng";
    public static String language = LOCATION_CN;

    /**
     * Maps a country code to a locale tag: "CN" gives zh_CN, "TW" gives zh_TW, and anything else,
     * including null or lowercase "cn", gives en.
     */
    public static void setLanguage(String countryCode) {
        if ("CN".equals(countryCode)) {
            language = LOCATION_CN;
        } else if ("TW".equals(countryCode)) {
            language = LOCATION_TW;
        } else {
            language = LOCATION_EN;
        }
    }

    /**
     * Preference keys for the saved place fields; clearLocationPreferences removes all five.
     */
    public final static String LOCATION_CITY = "location_city";
    public final static String LOCATION_CAPTION = "location_caption";
    public final static String LOCATION_COUNTRY = "location_country";
    public final static String LOCATION_ZONE = "location_zone";
    public final static String LOCATION_STREET = "location_street";

    /**
     * Shared across lookups: location and myPlace keep the latest results between calls, and
     * mLocationListener receives the next completed lookup.
     */
    private static Location location;
    private static String provider;
    private static LocationListener mLocationListener;
    private static String[] myPlace;

    /**
     * Performs the same lookup as getPlaceFromAndroid but returns the array instead of saving it;
     * when no location is known it returns whatever myPlace held from an earlier call.
     */
    private static String[] getCurrentLocation(final Activity context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = getGPSPosition(locationManager);
        double[] latLng = getLocationInfo(location);
        if(latLng != null) {
            myPlace = getPlaceByXY(latLng[0], latLng[1]);
            if(myPlace == null) {
                // fall back to the Android geocoder
                Geocoder g = new Geocoder(context);
                myPlace = updateWithNewLocation(g, latLng[0], latLng[1]);
            }
        }
        return myPlace;
    }

    /**
     * Stores the listener first, then runs getPlaceFromAndroid on the computation scheduler. The
     * boolean result is dropped, so the listener is the only channel back, and calling again
     * before completion replaces the listener that gets notified.
     */
    public static void getCurrentLocationStr(final Context context, LocationListener listener){
        mLocationListener = listener;
        Single.just(context).map(new Func1<Context, Boolean>() {
            @Override
            public Boolean call(Context context) {
                return getPlaceFromAndroid(context);
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    public static void saveLocationCountry(String country){
        // Null, empty or "Unknown" values are ignored, so an earlier stored value survives unless
        // clearLocationPreferences ran first; the same rule holds for every save method below.
        if (TextUtils.isEmpty(country) || TENCENT_UNKNOW.equals(country)) return;
        SharedPreferenceProvider.getInstance().putAppSPString(LOCATION_COUNTRY, country);
    }

    public static String getLocationCountry(){
        // Returns an empty string when nothing is stored, as do the other place getters.
        return SharedPreferenceProvider.getInstance().getAppSP().getString(LOCATION_COUNTRY, "");
    }

    public static void saveLocationCaption(String caption){
        if (TextUtils.isEmpty(caption) || TENCENT_UNKNOW.equals(caption)) return;
        SharedPreferenceProvider.getInstance().putAppSPString(LOCATION_CAPTION, caption);
    }

    public static String getLocationCaption(){
        return SharedPreferenceProvider.getInstance().getAppSP().getString(LOCATION_CAPTION, "");
    }

    public static void saveLocationCity(String city){
        if (TextUtils.isEmpty(city) || TENCENT_UNKNOW.equals(city)) return;
        SharedPreferenceProvider.getInstance().putAppSPString(LOCATION_CITY, city);
    }

    public static String getLocationCity(){
        return SharedPreferenceProvider.getInstance().getAppSP().getString(LOCATION_CITY, "");
    }

    public static void saveLocationZone(String zone){
        if (TextUtils.isEmpty(zone) || TENCENT_UNKNOW.equals(zone)) return;
        SharedPreferenceProvider.getInstance().putAppSPString(LOCATION_ZONE, zone);
    }

    public static String getLocationZone() {
        return SharedPreferenceProvider.getInstance().getAppSP().getString(LOCATION_ZONE, "");
    }

    public static void saveLocationStreet(String street) {
        if (TextUtils.isEmpty(street) || TENCENT_UNKNOW.equals(street)) return;
        SharedPreferenceProvider.getInstance().putAppSPString(LOCATION_STREET, street);
    }

    public static String getLocationStreet() {
        return SharedPreferenceProvider.getInstance().getAppSP().getString(LOCATION_STREET, "");
    }

    /**
     * Wipes the five place keys but not the coordinates, so a new result cannot mix with fields
     * left over from an older one.
     */
    private static void clearLocationPreferences(){
        SharedPreferenceProvider.getInstance().removeAppSP(LOCATION_COUNTRY);
        SharedPreferenceProvider.getInstance().removeAppSP(LOCATION_CAPTION);
        SharedPreferenceProvider.getInstance().removeAppSP(LOCATION_CITY);
        SharedPreferenceProvider.getInstance().removeAppSP(LOCATION_ZONE);
        SharedPreferenceProvider.getInstance().removeAppSP(LOCATION_STREET);
    }

    /**
     * Synchronized on the class because it writes the shared location and myPlace fields, so
     * overlapping calls run one after another. Returns true only when a caption or city was found
     * and the listener callback was posted.
     */
    private static synchronized boolean getPlaceFromAndroid(final Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = getGPSPosition(locationManager);
        double[] latLng = getLocationInfo(location);
        if(latLng != null){
            // When latitude plus longitude is exactly zero, as with 0.0 and 0.0, the web lookup is
            // skipped and myPlace keeps its previous value; the Geocoder runs only if that value
            // is null.
            if (latLng[0] + latLng[1] != 0)
                myPlace = getPlaceByXY(latLng[0], latLng[1]);

            if(myPlace == null) {
                // fall back to the Android geocoder
                Geocoder g = new Geocoder(context);
                myPlace = updateWithNewLocation(g, latLng[0], latLng[1]);
            }
        }

        // On no usable result, the method returns without touching stored values, and the listener
        // stays registered.
        if( myPlace == null || myPlace.length <=3){
            return false;
        }
        // Clearing happens only once a result is in hand, so a failed lookup leaves the previously
        // saved place intact.
        clearLocationPreferences();

        if(myPlace[COUNTRY_NAME] != null) {saveLocationCountry(myPlace[COUNTRY_NAME]);}
        String cap = "";
        String city = "";
        if(myPlace[CAPTION_NAME] != null) {cap = myPlace[CAPTION_NAME]; saveLocationCaption(cap);}
        if(myPlace[CITY_NAME] != null) {city = myPlace[CITY_NAME]; saveLocationCity(city);}
        if(myPlace[ZONE_NAME] != null) {saveLocationZone(myPlace[ZONE_NAME]);}
        if(myPlace[STREET_NAME] != null) {saveLocationStreet(myPlace[STREET_NAME]);}

        // With neither caption nor city, the listener is dropped without being called. For
        // example, a Geocoder result holding only a sub-locality saves the zone and still returns
        // false.
        if(TextUtils.isEmpty(cap+city)){
            clearListener();
            return false;
        }

        // The callback reads values back from preferences, so skipped fields arrive as empty
        // strings and the coordinates are the last stored pair. The listener is checked when the
        // runnable executes and is cleared after its single call.
        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(mLocationListener != null) {
                    mLocationListener.getLocationCaptionAndCityComplete(getLocationCountry(), getLocationCaption(), getLocationCity(), getLocationZone(), getLocationStreet(), getLocationLat(), getLocationLng());
                    clearListener();
                }
            }
        });

        return true;
    }

    /**
     * Joins caption and city with no separator; the result is empty when neither is stored.
     */
    public static String getLastLocation() {
        return getLocationCaption() + getLocationCity();
    }

    //===============Location============================

    private static Location getGPSPosition(LocationManager locationManager) {
        // Only the network provider's cached fix is read; no new fix is requested. Any throwable,
        // such as a SecurityException when location permission is missing, yields null.
        provider = "network";
        Location lastKnownLocation = null;
        try {
            lastKnownLocation = locationManager
                    .getLastKnownLocation("network");
        } catch (Throwable e) {
            // any failure here means no last known location
        }
        return lastKnownLocation;
    }

    /**
     * Copies latitude, then longitude, into a two-element array and also stores both as decimal
     * strings, so 22.5 becomes "22.5". A null location returns null and leaves the stored pair
     * unchanged.
     */
    private static double[] getLocationInfo(Location location) {
        double latitude,longitude;
        double[] latLng = new double[2];
        if(location != null){
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latLng[0] = latitude;
            latLng[1] = longitude;

            SharedPreferenceProvider.getInstance().putAppSPString("gps_lat", "" + latLng[0]);
            SharedPreferenceProvider.getInstance().putAppSPString("gps_lng", "" + latLng[1]);
            return latLng;
        }else{
            return null;
        }
    }

    /**
     * Returns null, not an empty string, when no coordinates were ever stored.
     */
    public static String getLocationLat() {
        return SharedPreferenceProvider.getInstance().getAppSP().getString("gps_lat", null);
    }

    public static String getLocationLng() {
        return SharedPreferenceProvider.getInstance().getAppSP().getString("gps_lng", null);
    }

    /**
     * Here x is latitude and y is longitude, sent in that order, and only the first result is
     * used. Each address component is classified by its first type alone, a later component of the
     * same type overwrites an earlier one, and unmatched slots stay null. Null is returned on any
     * network or JSON failure, or when there are no results or no components.
     */
    public static String[] getPlaceByXY(double x, double y) {
        String[] place = new String[5];
        String location = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + x + "," + y + "&sensor=false&language="
                + Global.getString(R.string.location_language) + "&key=" + Global.getString(R.string.google_api_key);
        try {
            String placemark = THNetworkHelper.requestAUrl(location).body().string();

            JSONObject placemarkJson = new JSONObject(placemark);
            JSONArray results = placemarkJson.getJSONArray("results");
            if (results.length() > 0) {
                JSONObject jsonObject = results.getJSONObject(0);
                // The listener is notified with the formatted address before components are
                // parsed, on the calling thread, so it can fire even when the method then returns
                // null.
                if(mLocationListener != null
                        && mLocationListener instanceof LocationInfoListener){
                    String fullAddress = jsonObject.optString("formatted_address");
                    ((LocationInfoListener) mLocationListener).getLocationInfo(fullAddress, x, y);
                }

                JSONArray array = jsonObject.getJSONArray("address_components");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject component = array.getJSONObject(i);
                        String name = component.getString("long_name");
                        if ("route".equals(component.getJSONArray("types").getString(0))) {
                            place[STREET_NAME] = name;
                        } else if ("administrative_area_level_3".equals(component.getJSONArray("types").getString(0))) {
                            place[ZONE_NAME] = name;
                        }else if ("locality".equals(component.getJSONArray("types").getString(0))) {
                            place[CITY_NAME] = name;
                        } else if ("administrative_area_level_1".equals(component.getJSONArray("types").getString(0))) {
                            place[CAPTION_NAME] = name;
                        } else if ("country".equals(component.getJSONArray("types").getString(0))) {
                            place[COUNTRY_NAME] = name;
                        }
                    }

                    return place;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getPlaceByXYLocationIQ(double x, double y) {
        // Returns only the display_name string, or null on any failure.
        String location = "https://us1.locationiq.com/v1/reverse.php?key=YOUR_LOCATIONIQ_KEY&lat=" + x + "&lon=" + y + "&format=json";
        try {
            String placemark = THNetworkHelper.requestAUrl(location).body().string();

            JSONObject placemarkJson = new JSONObject(placemark);
            return placemarkJson.getString("display_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String[] getPlaceByXYAMap(double x, double y) {
        String[] place = new String[5];
        // This endpoint takes longitude before latitude, so y comes first here.
        String location = "https://restapi.amap.com/v3/geocode/regeo?location=" + y + "," + x
                + "&key=YOUR_AMAP_KEY&extensions=base";
        try {
            String placemark = THNetworkHelper.requestAUrl(location).body().string();

            JSONObject placemarkJson = new JSONObject(placemark);
            JSONObject regeocode = placemarkJson.optJSONObject("regeocode");
            // If regeocode is present but has no addressComponent, an all-null array is still
            // returned.
            if(regeocode != null) {
                JSONObject address = regeocode.optJSONObject("addressComponent");
                // optString turns a missing key into an empty string, so the slots hold empty
                // strings rather than null.
                if (address != null) {
                    // empty fields come back as "[]"
                    place[STREET_NAME] = address.optString("township").replace("[]", "");
                    place[ZONE_NAME] = address.optString("district").replace("[]", "");
                    place[CITY_NAME] = address.optString("city").replace("[]", "");
                    place[CAPTION_NAME] = address.optString("province").replace("[]", "");
                    place[COUNTRY_NAME] = address.optString("country").replace("[]", "");
                }
                return place;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String[] getPlaceByXYTencent(double x, double y) {
        String[] place = new String[5];
        // Latitude comes first here, unlike in getPlaceByXYAMap.
        String location = "http://apis.map.qq.com/ws/geocoder/v1/?location=" + x + "," + y + "&get_poi=1&key=YOUR_TENCENT_MAP_KEY";
        try {
            String placemark = THNetworkHelper.requestAUrl(location).body().string();

            JSONObject placemarkJson = new JSONObject(placemark);
            JSONObject result = placemarkJson.optJSONObject("result");
            if(result != null) {
                // As in getPlaceByXY, the listener is called before the address is parsed, and on
                // the calling thread.
                if(mLocationListener != null
                        && mLocationListener instanceof LocationInfoListener){
                    String formatted_addresses = result.optString("formatted_addresses");
                    ((LocationInfoListener) mLocationListener).getLocationInfo(formatted_addresses, x, y);
                }

                // Missing keys become empty strings, and a result without address_component
                // returns an all-null array.
                JSONObject address = result.optJSONObject("address_component");
                if (address != null) {
                    place[STREET_NAME] = address.optString("street");
                    place[ZONE_NAME] = address.optString("district");
                    place[CITY_NAME] = address.optString("city");
                    place[CAPTION_NAME] = address.optString("province");
                    place[COUNTRY_NAME] = address.optString("nation");
                }
                return place;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tries getPlaceByXY, then getPlaceByXYTencent, and returns null only when both return null.
     */
    public static String[] getPlaceByLatlng(double x, double y){
        String[] place = getPlaceByXY(x, y);
        if(place == null) {
            place = getPlaceByXYTencent(x, y);
        }
        return place;
    }

    /**
     * This Geocoder fallback asks for at most one address, with latitude first. An IOException or
     * an empty list gives null. Country is never filled, and street is set only when
     * getMaxAddressLineIndex is above 0.
     */
    private static String[] updateWithNewLocation(Geocoder g, double x, double y) {
        String[] place = null;
        List<Address> addresses = null;
        try {
            addresses = g.getFromLocation(x, y, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(addresses != null && addresses.size()>0){
            try {
                place = new String[5];
                Address address = addresses.get(0);
                if (address.getMaxAddressLineIndex() > 0) {
                    place[STREET_NAME] = address.getThoroughfare();
                }
                place[ZONE_NAME] = address.getSubLocality();
                place[CITY_NAME] = address.getLocality();
                place[CAPTION_NAME] = address.getAdminArea();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return place;
    }

    /**
     * Replaces any pending listener, since only one is held at a time.
     */
    public static void setOnGetLocationListener(LocationListener listener) {
        mLocationListener = listener;
    }

    public static void clearListener() {
        mLocationListener = null;
    }

    /**
     * Receives the saved values read back from preferences; latitude and longitude arrive as
     * strings and may be null.
     */
    public interface LocationListener {
        public void getLocationCaptionAndCityComplete(String country, String caption, String city
                , String district, String street, String latitude, String longitude);
    }

    /**
     * Also receives the formatted address and raw coordinates from the web lookups, before parsing
     * and off the UI thread.
     */
    public interface LocationInfoListener extends LocationListener {
        public void getLocationInfo(String address, double latitude, double longitude);
    }
}
