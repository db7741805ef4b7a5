/*
 * Caches an object as Gson JSON in per-user shared preferences under a key, and hands the raw
 * string back on query.
 */
package com.seltanex.soltefen.network;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

public class APICache {

    public static void save2Cache(String key, Object obj){
        // Serializing and writing run on a minor thread, so a query made right after this may
        // still read the old value.
        ThreadHelper.runOnMinorThread(() -> {
            String jsonStr = Global.getGson().toJson(obj);
            SharedPreferenceProvider spp = SharedPreferenceProvider.getInstance();
            spp.putUserSPString(key, jsonStr);
        });
    }

    public static void query(String key,DataCallback<String> callback){
        // Calls back at once on the caller's thread, with null when nothing is stored.
        if(null != callback)
            callback.dataLoadSuccess(SharedPreferenceProvider.getInstance().getUserSPString(key, null));
    }
}
