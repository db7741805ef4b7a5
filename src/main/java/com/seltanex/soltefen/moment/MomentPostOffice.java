/*
 * Records new moments locally, queues them for upload and keeps per-user upload bookkeeping in
 * shared preferences and an MMKV store. insertSimpleMoment stores a moment either through
 * NMomentFactory or through NEventsFactory.createEvent, depending on isUploadedInTag, then adds an
 * upload task, an uploaded-moments record, the baby id in UPLOAD_TO_USERS, the event caption and a
 * tag flag. uploadToUsersCache mirrors the pipe-separated UPLOAD_TO_USERS preference and is loaded
 * lazily. As a BroadcastReceiver it restarts all upload tasks on older Android versions and
 * refreshes the launch image.
 */
package com.seltanex.soltefen.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.tencent.mmkv.MMKV;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MomentPostOffice extends BroadcastReceiver {

    /**
     * Filled lazily by addUploadToUser; null means not loaded yet, and clearUploaderToUser sets it
     * back to null.
     */
    private static List<String> uploadToUsersCache;

    /**
     * moment must be non-null. The caller owns cacheHelper and uploadedHelper, and neither is closed here.
     */
    public static void insertSimpleMoment(OfflineDataCacheHelperOrm cacheHelper, NMomentUploadedHelperOrm uploadedHelper, NMoment moment) {
        // Moments uploaded in a tag go straight to the moment store; all others go through
        // NEventsFactory.createEvent.
        if(moment.isUploadedInTag())
            NMomentFactory.getInstance().addOrUpdateData(cacheHelper, moment);
        else
            NEventsFactory.getInstance().createEvent(cacheHelper, moment, true);
        // The upload task is queued before the uploaded-moments record is written, and a failure
        // writing that record is swallowed so the bookkeeping steps below still run.
        THUploadTaskManager.getInstance().addMomentTask(moment);
        try {
            NMomentUploadedDaoOfflineDBA.getInstance().addData(uploadedHelper, moment);
        }catch (Throwable e){

        }
        addUploadToUser(moment);
        // Keys the caption by moment.id, which getAllEventsCaptions later resolves with
        // getDataByClientId to find the event id.
        putEventsCaption(moment.id, moment.event_caption);
        // The flag is written only when the moment has tags, recording tag_record or timeline as
        // its source.
        if(moment.getTags()!=null && moment.getTags().size()>0){
            putUploadWithTagFlag(moment.isUploadedInTag() ? "tag_record" : "timeline");
        }
    }

    private static void addUploadToUser(NMoment n) {
        // A baby_id of -1 is skipped and never recorded.
        if(n == null || n.baby_id == -1)
            return;
        // The first call loads the persisted list; a missing or empty preference starts an empty
        // list instead of leaving the cache null.
        if(uploadToUsersCache == null) {
            List<String> tmp = getUploadToUsers();
            if(tmp != null && tmp.size() > 0) {
                uploadToUsersCache = tmp;
            }else{
                uploadToUsersCache = new ArrayList<>();
            }
        }
        // Ids are compared as strings, so each baby id is appended at most once while the cache
        // matches the preference.
        if(uploadToUsersCache.contains(n.baby_id+""))
            return;

        uploadToUsersCache.add(n.baby_id+"");
        String caches = SharedPreferenceProvider.getInstance().getUserSPString("UPLOAD_TO_USERS", null);
        // Appends the id plus a trailing pipe: an existing 12| with baby 34 becomes 12|34|, which
        // getUploadToUsers splits into 12 and 34.
        SharedPreferenceProvider.getInstance().putUserSPString("UPLOAD_TO_USERS", (TextUtils.isEmpty(caches) ? "" : caches) + n.baby_id + "|");
    }

    @Deprecated
    public static int deliverForMe(NMoment moment){
        // Wraps the moment in a one-element list and returns the list overload's count.
        List<NMoment> moments = new ArrayList<>(1);
        moments.add(moment);
        return deliverForMe(moments);
    }

    @Deprecated
    public static int deliverForMe(List<NMoment> moment){
        // An empty list returns 0 before either helper is opened.
        if(moment.size() < 1)
            return 0;

        // Both helpers are opened here and closed in finally, whether insertion succeeds or
        // throws.
        OfflineDataCacheHelperOrm cacheHelper = OfflineDataCacheHelperOrm.getHelper();
        NMomentUploadedHelperOrm uploadedHelper = NMomentUploadedHelperOrm.getHelper();
        int delivered = 0;
        try {
            // One exception stops the loop, and only the moments inserted before it are counted.
            Iterator<NMoment> it = moment.iterator();
            while(it.hasNext()) {
                insertSimpleMoment(cacheHelper, uploadedHelper, it.next());
                delivered++;
            }
        }catch (Exception ex){
            return delivered;
        }finally {
            if(cacheHelper != null)
                cacheHelper.close();
            if(uploadedHelper != null)
                uploadedHelper.close();
        }
        // Reached only after every moment was inserted, so the list size equals delivered.
        return moment == null ? 0 : moment.size();
    }

    /**
     * Returns null, not an empty list, when the preference is missing or empty; otherwise a new
     * mutable list.
     */
    public static List<String> getUploadToUsers() {
        String caches = SharedPreferenceProvider.getInstance().getUserSPString("UPLOAD_TO_USERS", null);
        if(!TextUtils.isEmpty(caches)) {
            // The pipe is escaped because split takes a regex, and split drops the empty string
            // after the trailing pipe.
            String[] ids = caches.split("\\|");
            if(ids != null && ids.length > 0) {
                List<String> userIds = new ArrayList<>();
                userIds.addAll(Arrays.asList(ids));
                return userIds;
            }
        }
        return null;
    }

    /**
     * Resets the in-memory cache along with the preference, so the next addUploadToUser reloads
     * and finds nothing.
     */
    public static void clearUploaderToUser() {
        uploadToUsersCache = null;
        SharedPreferenceProvider.getInstance().removeUserSP("UPLOAD_TO_USERS");
    }

    private static void putEventsCaption(String clientId, String caption){
        // Null or empty captions are not stored, so an earlier caption under the same key is kept.
        if(TextUtils.isEmpty(caption))
            return;

        MMKV.mmkvWithID("EventsCaption").putString(clientId, caption);
    }

    /**
     * 获取所有已缓存Events的caption，以event_id为key
     */
    public static HashMap<String, String> getAllEventsCaptions(){
        HashMap<String, String> result = new HashMap<>();

        MMKV mmkv = MMKV.mmkvWithID("EventsCaption");
        String[] keys = mmkv.allKeys();
        // Returns null, not an empty map, when the store has no keys or no key resolves to a
        // usable event id.
        if(keys == null || keys.length < 1)
            return null;

        for(String clientId : keys){
            // Each stored key is a moment client id; moments that are not found are skipped.
            NMoment m = NMomentFactory.getInstance().getDataByClientId(clientId, false);
            // Entries whose event_id is UUID-shaped are left out, so only non-UUID event ids
            // appear in the result.
            if(m!=null && !StringHelper.isUUID(m.event_id)) {
                result.put(m.event_id, mmkv.decodeString(clientId));
            }
        }

        return result.size() <= 0 ? null : result;
    }

    public static void clearAllEventsCaptions(){
        MMKV.mmkvWithID("EventsCaption").clearAll();
    }

    public static void putUploadWithTagFlag(String type) {
        SharedPreferenceProvider.getInstance().putUserSPString("UPLOAD_IN_TAG", type);
    }

    public static String getUploadTag() {
        return SharedPreferenceProvider.getInstance().getUserSPString("UPLOAD_IN_TAG", null);
    }

    public static void clearUploadWithTagFlag() {
        SharedPreferenceProvider.getInstance().removeUserSP("UPLOAD_IN_TAG");
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The work is handed to ThreadHelper.runOnPrimeThread instead of running in onReceive
        // itself.
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits one fixed 3 seconds if preferences are not ready and does not recheck,
                    // so the steps below run either way.
                    if(!SharedPreferenceProvider.getInstance().isInited()) {
                        Thread.sleep(3000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Without an auth token nothing below runs, including the launch image refresh.
                if (TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                    return;
                }
                // Upload tasks are restarted here only with a network and on API levels below
                // LOLLIPOP (21).
                if (NetworkUtils.isNetAvailable() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    THUploadTaskManager.getInstance().startAllTask();
                }
                // Reads the launch image from NMomentFactory and stores it through NEventsFactory
                // on every broadcast that passes the token check.
                NEventsFactory.getInstance().storeLaunchImage(NMomentFactory.getInstance().getLaunchImage());
            }
        });
    }
}
