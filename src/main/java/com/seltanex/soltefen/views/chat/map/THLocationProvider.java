/*
 * Caches the last known locations of chat members in memory, keyed by session and user, and
 * persists that cache as JSON in user-scoped shared preferences. A single lazily created instance
 * holds the map, which is read from preferences on first access. putMap accepts only newer entries
 * and can broadcast a CustomLocationUpdateEvent, while saveMap writes the whole map back off the
 * calling thread. My own location is answered from THLocation.curLocation, and the device's last
 * fix is stored under a separate key.
 */
package com.seltanex.soltefen.views.chat.map;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.helper.GsonUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class THLocationProvider {

    private ConcurrentHashMap<String, CustomLocation> map;

    private static final String RECENT_MEMBER_LOCATION_CACHE = "RECENT_MEMBER_LOCATION_CACHE";
    private static final String RECENT_DEVICE_LOCATION_CACHE = "RECENT_DEVICE_LOCATION_CACHE";

    private THLocationProvider() {
    }

    public static THLocationProvider getInstance() {
        return THLocationProvider.HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final THLocationProvider INSTANCE = new THLocationProvider();
    }

    /**
     * The map is loaded once. If reading or parsing throws or yields null, it starts empty, so
     * this never returns null.
     */
    private ConcurrentHashMap<String, CustomLocation> getMap() {
        if (map == null) {
            try {
                String json = SharedPreferenceProvider.getInstance().
                        getUserSPString(RECENT_MEMBER_LOCATION_CACHE, "");
                map = new Gson().fromJson(json,
                        new TypeToken<ConcurrentHashMap<String, CustomLocation>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map == null) {
                map = new ConcurrentHashMap<>();
            }
        }
        return map;
    }

    /**
     * Example: ("s1", "u1") gives "s1_u1", while a null session gives plain "u1", which is the key
     * putMyself writes under.
     */
    private String getKey(String sessionId, String userId) {
        if (sessionId != null) {
            return sessionId + "_" + userId;
        }
        return userId;
    }

    /******************* myself location *******************/

    public CustomLocation getMyLocation() {
        if (UserProvider.getUser() == null) {
            return null;
        }
        // Because the id is my own, getMap returns THLocation.curLocation here, not a cached
        // entry.
        return getInstance().getMap(null, UserProvider.getUser().im_username);
    }

    /**
     * Prefers the live device fix; otherwise returns the last one saved by setDeviceLocation.
     */
    public CustomLocation getDeviceLocation() {
        if (THLocation.curLocation.isValid()) {
            return THLocation.curLocation;
        }
        return GsonUtils.fromJsonStr(SharedPreferenceProvider.getInstance().
                        getUserSPString(RECENT_DEVICE_LOCATION_CACHE, ""),
                CustomLocation.class);
    }

    public void setDeviceLocation(CustomLocation l) {
        SharedPreferenceProvider.getInstance().putUserSPString(
                RECENT_DEVICE_LOCATION_CACHE,
                new Gson().toJson(l));
    }

    /******************* other users location *******************/

    public CustomLocation getMap(String sessionId, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (userId.equals(UserProvider.getUser().im_username)) {
            return THLocation.curLocation;
        }
        return getMap().get(getKey(sessionId, userId));
    }

    /**
     * Falls back to THLocation.getMap when the cache has nothing for this session and user.
     */
    public CustomLocation getDisplay(String sessionId, String userId) {
        CustomLocation l = getMap(sessionId, userId);
        if (l == null) {
            l = THLocation.getMap(userId);
        }
        return l;
    }

    public void putMap(String sessionId, String userId, CustomLocation l, boolean notify) {
        if (TextUtils.isEmpty(userId) || l == null) {
            return;
        }
        CustomLocation location = getMap(sessionId, userId);
        // Entries only move forward in time: an equal or older time is dropped. For my own id the
        // comparison is against THLocation.curLocation. Example: with cached time 100, incoming
        // 120 is taken and incoming 100 is ignored.
        if (location == null || l.time > location.time) { // 1st time or newer
            // A newer stealth update keeps the old coordinates and time and only flags them.
            if (location != null && l.stealth) {
                // only mark the cached location as stealth
                location.stealth = true;
            } else {
                getMap().put(getKey(sessionId, userId), l);
            }
            if (notify) {
                // The event carries what the cache now holds, which in the stealth case is the old
                // location with its flag set.
                EventBus.getDefault().post(new CustomLocationUpdateEvent(
                        sessionId, userId, getMap(sessionId, userId)));
            }
        }
    }

    public void putMyself(CustomLocation l) {
        if (UserProvider.getUser() != null) {
            putMap(null, UserProvider.getUser().im_username, l, false);
            saveMap();
        }
    }

    public void saveMap() {
        // Serializes the whole map off the calling thread. putMap does not call this, so its
        // changes persist only when this runs.
        ThreadHelper.runOnMinorThread(() -> {
            SharedPreferenceProvider.getInstance().putUserSPString(
                    RECENT_MEMBER_LOCATION_CACHE,
                    new Gson().toJson(getMap()));
        });
    }

}
