/*
 * Keeps per-letter contact details (mail, phone code and phone) in a map keyed by letter id. The
 * whole map is persisted as one JSON string in user-scoped shared preferences. It is loaded lazily
 * on first access and then held in a static field. Each put updates the in-memory entry and
 * rewrites the whole map to preferences.
 */
package com.seltanex.soltefen.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LetterInboxHelper {
    private static final Gson gson = new Gson();
    private static final String LETTER_INBOX = "LETTER_INBOX";

    public static class Inbox{
        public String mail;
        public String phoneCode;
        public String phone;
    }

    /**
     * Stays null until the first getCache call. Once set it is not reloaded, so later changes to
     * the stored string made elsewhere are not seen.
     */
    private static HashMap<String, Inbox> inboxCache;
    private static HashMap<String, Inbox> getCache() {
        if(inboxCache == null) {
            try {
                String jsonString = SharedPreferenceProvider.getInstance().getUserSPString(LETTER_INBOX, null);
                Type type = new TypeToken<HashMap<String, Inbox>>(){}.getType();
                inboxCache = gson.fromJson(jsonString, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing preference, a parse failure or a stored JSON "null" leaves the cache null,
            // so an empty map is used instead.
            if(inboxCache == null)
                inboxCache = new HashMap<>();
        }
        return inboxCache;
    }

    private static void saveCache() {
        SharedPreferenceProvider.getInstance().putUserSPString(LETTER_INBOX, gson.toJson(getCache()));
    }

    public static void putMail(String letterId, String mail) {
        Inbox inbox = getCache().get(letterId);
        if(inbox == null)
            inbox = new Inbox();
        inbox.mail = mail;
        getCache().put(letterId, inbox);
        saveCache();
    }

    public static void putPhoneCode(String letterId, String phoneCode) {
        Inbox inbox = getCache().get(letterId);
        if(inbox == null)
            inbox = new Inbox();
        inbox.phoneCode = phoneCode;
        // Normalises the code to start with a plus sign: "86" becomes "+86", while "+86" is kept
        // as it is.
        if(!inbox.phoneCode.startsWith("+"))
            inbox.phoneCode = "+" + inbox.phoneCode;
        getCache().put(letterId, inbox);
        saveCache();
    }

    public static void putPhone(String letterId, String phone) {
        Inbox inbox = getCache().get(letterId);
        if(inbox == null)
            inbox = new Inbox();
        inbox.phone = phone;
        getCache().put(letterId, inbox);
        saveCache();
    }

    /**
     * Returns null for an unknown letter id. The returned Inbox is the cached object itself, so
     * editing it directly is saved only when a later put calls saveCache.
     */
    public static Inbox getInbox(String letterId) {
        return getCache().get(letterId);
    }
}
