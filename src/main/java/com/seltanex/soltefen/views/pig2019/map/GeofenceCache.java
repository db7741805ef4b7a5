/*
 * Remembers, per geofence key, whether the local user was last inside it. The static map is loaded
 * from the default MMKV store when the class initialises.
 */
package com.seltanex.soltefen.views.pig2019.map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

public class GeofenceCache
{
    public static HashMap<String, Boolean> map;

    private static final String GEOFENCE_CACHE = "GEOFENCE_CACHE";
    private static final Gson gson = new Gson();

    static
    {
        get();
    }

    public static HashMap<String, Boolean> get()
    {
        if(map == null) {
            try {
                MMKV mmkv = MMKV.defaultMMKV();
                String mapCache = mmkv.getString(GEOFENCE_CACHE, "");
                // Gson returns null for an empty string, which, like a parse error, leaves an
                // empty map.
                map = gson.fromJson(mapCache, new TypeToken<HashMap<String, Boolean>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map == null)
                map = new HashMap<>();
        }
        return map;
    }

    public static void put(String key, boolean isLocalUserIn, int minStay)
    {
        // get() makes sure the map is loaded before the previous state is read.
        Boolean localUserIn = get().get(key);
        if (localUserIn!=null && !localUserIn && isLocalUserIn)
        {
        }
        get().put(key, isLocalUserIn);
    }
}
