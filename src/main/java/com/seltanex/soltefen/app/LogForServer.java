/*
 * Writes an error line to the local log and, when the text is non-empty, also sends it as a JSON
 * event to the app's own statistics server. The event carries the tag, user id, API server URL and
 * thread name.
 */
package com.seltanex.soltefen.app;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.soltefen.sentinel.Sentinel;

import velvenor.freedom.tools.LogHelper;

import org.json.JSONObject;

public class LogForServer {
    public static void e(String tag, String text) {
        LogHelper.e("TH_SERVER_LOG", tag+"=" + text);

        // The local log runs even for empty text; only the upload is skipped.
        if(TextUtils.isEmpty(text))
            return;

        JSONObject obj = new JSONObject();
        // Any failure while building or sending is caught and printed, so the caller never sees an
        // exception.
        try {
            obj.put("LogTag", tag);
            obj.put("user_id", String.valueOf(UserProvider.getUserId()));
            obj.put("api", THNetworkHelper.getAPIServerUrl(false));
            obj.put("current_thread", Thread.currentThread().getName());
            obj.put("LogContent", text);

            THStatisticsUtils.recordEventOnlyToOurServer(tag, obj.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static boolean isInit() {
        return Sentinel.isInited();
    }
}
