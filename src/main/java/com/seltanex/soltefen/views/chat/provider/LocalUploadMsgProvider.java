/*
 * Keeps one process-wide map from a "babyId-clientId" key to a JSON string. The map is loaded once
 * from per-user shared preferences and written back as JSON on request. The single instance comes
 * from a holder class, so it is created the first time getInstance is called. Puts and removes
 * change only memory, so saveMap must be called to persist them, and it does that write on a minor
 * thread.
 */
package com.seltanex.soltefen.views.chat.provider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.ConcurrentHashMap;

public class LocalUploadMsgProvider {

    private static final String LOCAL_UPLOAD_MSG_CACHE = "LOCAL_UPLOAD_MSG_CACHE";
    private ConcurrentHashMap<String, String> map;

    private LocalUploadMsgProvider() {

    }

    public static LocalUploadMsgProvider getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * Loads the map on first use. Gson returns null for an empty stored string, and a parse
     * failure also leaves the map null, so both cases fall back to an empty map that later calls
     * reuse.
     */
    private ConcurrentHashMap<String, String> getMap() {
        if (map == null) {
            try {
                String json = SharedPreferenceProvider.getInstance().getUserSPString(LOCAL_UPLOAD_MSG_CACHE, "");
                map = new Gson().fromJson(json, new TypeToken<ConcurrentHashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(map == null){
                map = new ConcurrentHashMap<>();
            }
        }
        return map;
    }

    public void putMap(NMoment moment, String json) {
        // The key is baby_id, a dash, then client_id; for example 12 and "abc" give "12-abc", the
        // same form getMap(long, String) builds for lookups.
        String key = moment.baby_id + "-" + moment.client_id;
        getMap().put(key, json);
    }

    public void removeMap(String key) {
        getMap().remove(key);
    }

    public String getMap(UploadFileInterface uploadFileInterface) {
        return getMap(uploadFileInterface.getBabyId(), uploadFileInterface.getClientId());
    }

    public String getMap(long babyId, String clientId) {
        String key = babyId + "-" + clientId;
        return getMap().get(key);
    }

    public void saveMap() {
        ThreadHelper.runOnMinorThread(() -> SharedPreferenceProvider.getInstance().putUserSPString(LOCAL_UPLOAD_MSG_CACHE, new Gson().toJson(getMap())));
    }

    private static final class HolderClass {
        private static final LocalUploadMsgProvider INSTANCE = new LocalUploadMsgProvider();
    }
}
