/*
 * Builds the body sent to the server when an upload finishes: baby ids, captions, message ids, the
 * moment id range and the source.
 */
package com.seltanex.soltefen.repository.server.model;

import android.text.TextUtils;

import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.HashMap;
import java.util.List;

/**
 * 上传成功，通知服务器的数据
 */
public class MomentsFinishData {
    public List<String> baby_ids;
    public HashMap<String, String> captions;
    public List<String> msg_ids;
    public String start_moment_id;
    public String end_moment_id;
    public String from;

    public MomentsFinishData(List<String> bids, HashMap<String, String> caps) {
        baby_ids = bids;
        captions = caps;
        // Both ends of the range come from the user's shared preferences and are null when the key
        // is absent.
        start_moment_id = SharedPreferenceProvider.getInstance().getUserSPString("START_UPLOAD_MID", null);
        end_moment_id = SharedPreferenceProvider.getInstance().getUserSPString("END_UPLOAD_MID", null);

        // If only one end is set, it is copied to the other: start null and end "42" give "42" for
        // both.
        if (!TextUtils.isEmpty(end_moment_id) && TextUtils.isEmpty(start_moment_id)) {
            start_moment_id = end_moment_id;
        } else if (!TextUtils.isEmpty(start_moment_id) && TextUtils.isEmpty(end_moment_id)) {
            end_moment_id = start_moment_id;
        }
    }

    /**
     * Skips the preference lookup, so both range ends stay null.
     */
    public MomentsFinishData(List<String> bids, HashMap<String, String> caps, String from) {
        baby_ids = bids;
        captions = caps;
        this.from = from;
    }
}
