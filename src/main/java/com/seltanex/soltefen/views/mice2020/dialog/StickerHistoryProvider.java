package com.seltanex.soltefen.views.mice2020.dialog;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers a member used last, per sticker category, as MediaProcessFactory.syncStickerHistory
 * stores them (newest first).
 */
public class StickerHistoryProvider {

    public static class LocalStickerHistory {
        private final String category;

        public LocalStickerHistory(String category) {
            this.category = category;
        }

        /**
         * Reads the stored history of this category for the member; an empty list when there is
         * none or it cannot be parsed. Reads preferences, so callers run it off the UI thread.
         */
        public List<BBStickerV2CoreBean> readHistories(String memberId) {
            String json = SharedPreferenceProvider.getInstance()
                    .getAppSPString("sticker_history_" + (category == null ? "" : category) + "_" + memberId, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    List<BBStickerV2CoreBean> list = Global.getGson().fromJson(json,
                            new TypeToken<List<BBStickerV2CoreBean>>() {}.getType());
                    if (list != null) {
                        return list;
                    }
                } catch (Exception ignored) {
                }
            }
            return new ArrayList<>();
        }
    }
}
