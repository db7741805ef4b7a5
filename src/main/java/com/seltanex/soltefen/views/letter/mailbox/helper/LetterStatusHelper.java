package com.seltanex.soltefen.views.letter.mailbox.helper;

import android.text.TextUtils;

import com.seltanex.soltefen.repository.provider.UserProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * Keeps the ids of letters already read by the current user, stored in app preferences.
 */
public class LetterStatusHelper {

    public static final String TAG_LETTER_STATUS = "letter_status";

    /**
     * Concatenated ids, each wrapped in "|", e.g. "|12||34|". Loaded again whenever the current
     * user changes.
     */
    private static String letterIds = "";

    /** Preference key that letterIds was loaded from. */
    private static String loadedKey = null;

    private LetterStatusHelper(){
    }

    private static void reloadIfUserChanged() {
        String key = TAG_LETTER_STATUS + UserProvider.getUserId();
        if (!key.equals(loadedKey)) {
            loadedKey = key;
            letterIds = SharedPreferenceProvider.getInstance().getAppSPString(key, "");
        }
    }

    public static LetterStatusHelper getInstance() {
        return SingleTon.instance;
    }

    private static class SingleTon {
        public static LetterStatusHelper instance = new LetterStatusHelper();
    }

    public boolean hasRead(String letterId) {
        // An empty or null id is reported as read.
        if(TextUtils.isEmpty(letterId))
            return true;

        reloadIfUserChanged();
        // ids are stored wrapped in "|" so that one id is not matched inside another
        return letterIds.contains("|" + letterId + "|");
    }

    public void setRead(String letterId) {
        if(TextUtils.isEmpty(letterId))
            return;

        reloadIfUserChanged();
        letterIds += "|" + letterId + "|";

        SharedPreferenceProvider.getInstance().putAppSPString(TAG_LETTER_STATUS + UserProvider.getUserId(), letterIds);
    }
}
