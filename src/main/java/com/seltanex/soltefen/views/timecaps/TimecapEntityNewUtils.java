package com.seltanex.soltefen.views.timecaps;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.HashMap;
import java.util.Map;

public class TimecapEntityNewUtils {


    /**
     * Returns the stored count for this type under the current baby, or -1 when none is stored. A
     * value of -1 keeps TimecapEntity.hasNew false.
     */
    public static int getLastCount(String type) {
        if (getCountStorage() != null && getCountStorage().get(type) != null)
            return Integer.valueOf(getCountStorage().get(type));
        return -1;
    }

    /**
     * Stores counts as a JSON map of type to count string, keyed per baby id. The whole map is
     * rewritten on each call.
     */
    public static void setCurrentCount(String type, int count) {
        Map<String, String> storage = getCountStorage();
        if (getCountStorage() == null)
            storage = new HashMap<>();
        storage.put(type,String.valueOf(count));
        SharedPreferenceProvider.getInstance().putUserSPString("timecap_type_count" + BabyProvider.getInstance().getCurrentBabyId(),
                new Gson().toJson(storage));
    }

    /**
     * Returns null when nothing is stored for the current baby.
     */
    private static Map<String, String> getCountStorage() {
        String content = SharedPreferenceProvider.getInstance().getUserSPString("timecap_type_count" + BabyProvider.getInstance().getCurrentBabyId(),"");
        if (!TextUtils.isEmpty(content))
            return new Gson().fromJson(content, HashMap.class);
        return null;
    }
}
