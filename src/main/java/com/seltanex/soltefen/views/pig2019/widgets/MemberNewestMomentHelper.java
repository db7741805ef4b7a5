/*
 * Keeps an in-memory list of each member's newest moments and refreshes it in the background.
 * getNewestMomentsByMemberId returns the cached list at once. Unless a load for that member began
 * under two seconds ago, it then rebuilds the list on a computation thread and passes it to the
 * callback on the main thread. syncUpdateCache builds that list from a server page or from the
 * cached list, then merges in local moments from NMomentFactory. Every map is read and written
 * under this object's lock, which the background work also takes.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.NMomentNextpage;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.home.MainHome.event.RefreshTimelinCardEvent;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberNewestMomentHelper {

    /**
     * The single instance is created when HolderClass is first loaded, which happens on the first
     * call here.
     */
    public static MemberNewestMomentHelper getInstance() {
        return HolderClass.INSTANCE;
    }
    private final HashMap<String, MemberNewestMoments> cache = new HashMap<>();
    /**
     * A member id is present only after a refresh reported has_more_tags as true, so a stored
     * value is never false.
     */
    private final HashMap<String, Boolean> tagNewst = new HashMap<>();
    private final HashMap<String, UserEntity.FamilyAction> uploadActionCache = new HashMap<>();
    /**
     * Start time in milliseconds of the last background load for each member, used to debounce
     * repeated requests.
     */
    private final HashMap<String, Long> autoDebounce = new HashMap<>();
    private static final class HolderClass {
        private static final MemberNewestMomentHelper INSTANCE = new MemberNewestMomentHelper();
    }

    /**
     * Returns null until a refresh with needUploadAction has returned a page for this member.
     */
    public synchronized UserEntity.FamilyAction getUploadActionByMemberId(String memberId) {
        return uploadActionCache.get(memberId);
    }

    /**
     * Always requests a fresh page and skips the upload action.
     */
    public MemberNewestMoments getNewestMomentsByMemberId(String memberId, DataCallback<MemberNewestMoments> callback) {
        return getNewestMomentsByMemberId(memberId, true, false, callback);
    }

    public synchronized MemberNewestMoments getNewestMomentsByMemberId(String memberId, boolean needRefresh, boolean needUploadAction, DataCallback<MemberNewestMoments> callback) {
        MemberNewestMoments cached = cache.containsKey(memberId)?cache.get(memberId):null;
        // Example: after a load started at t=0, a call at t=1500 returns the cached list and fires
        // no callback, while a call at t=2100 starts a new load.
        if (autoDebounce.containsKey(memberId)) {
            long t = autoDebounce.get(memberId);
            long now = System.currentTimeMillis();
            if (now - t < 2000)
                return cached;
        }
        // The timestamp is stored before the background work starts, so the debounce window counts
        // from the request rather than from its completion.
        autoDebounce.put(memberId, System.currentTimeMillis());
        Single.just(memberId)
                .map(s -> syncUpdateCache(s, needRefresh, needUploadAction))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NMoment>>() {
                    @Override
                    public void onNext(List<NMoment> momentList) {
                        try {
                            MemberNewestMoments newMoments;
                            synchronized (MemberNewestMomentHelper.this) {
                                // Without a refresh, a result with the same size and first id as
                                // the cached list is neither stored nor reported, so the callback
                                // does not fire.
                                if( !needRefresh
                                        && cache.containsKey(memberId)
                                        && cache.get(memberId).moments != null
                                        && cache.get(memberId).moments.size() > 0
                                        && cache.get(memberId).moments.size() == momentList.size()
                                        && cache.get(memberId).moments.get(0).id.equals(momentList.get(0).id))
                                    return;
                                newMoments = new MemberNewestMoments(memberId, momentList);
                                cache.put(memberId, newMoments);
                            }
                            if (callback != null)
                                callback.dataLoadSuccess(newMoments);
                        }catch (Throwable e){
                            // Errors from building the result or from the callback itself are only
                            // printed.
                            e.printStackTrace();
                        }
                    }
                });
        return cached;
    }

    /**
     * Fills the cache on the calling thread, with no refresh, and only if the member has no entry
     * yet.
     */
    public void syncNewestMomentsInDB(String memberId) {
        synchronized (this) {
            if (cache.containsKey(memberId))
                return;
        }
        List<NMoment> moments = syncUpdateCache(memberId, false, false);
        synchronized (this) {
            // The lock is released during syncUpdateCache, so the entry is checked again in case
            // another call filled it meanwhile; an empty result is not stored.
            if (moments != null && !moments.isEmpty() && !cache.containsKey(memberId))
                cache.put(memberId, new MemberNewestMoments(memberId, moments));
        }
    }

    /**
     * Builds a base list of active moments, taken from the refreshed page when one came back or
     * else from the cached non-local moments, then appends active local moments whose ids are not
     * already in it.
     */
    private List<NMoment> syncUpdateCache(String memberId, boolean needRefresh, boolean needUploadAction) {
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(memberId);
        Set<String> moments1ID = new HashSet<>();
        List<NMoment> moments = new ArrayList<>();
        NMomentNextpage momentNextpage = null;
        boolean hasNewMoment = false;
        long latestTime = 0;
        if ( needRefresh ) {
            momentNextpage = NMomentFactory.getInstance().getNewestMoments(babyId, needUploadAction);
            synchronized (this) {
                if (momentNextpage != null && momentNextpage.has_more_tags)
                    tagNewst.put(memberId, momentNextpage.has_more_tags);
                if (momentNextpage != null && needUploadAction)
                    uploadActionCache.put(memberId, momentNextpage.upload_action);
            }
        }
        // A refresh whose page or page list is null falls through to the cached list.
        if (momentNextpage != null && momentNextpage.list != null) {
           for (NMoment m : momentNextpage.list) {
                if ( m == null || !m.active )
                    continue;
                moments1ID.add(m.getId());
                moments.add(m);
                if (m.created_at != null && m.created_at.getTime() > latestTime)
                    latestTime = m.created_at.getTime();
            }
        } else {
            // latestTime stays 0 on this path, so any merged local moment with a positive
            // created_at counts as new.
            List<NMoment> oldMoments = null;
            MemberNewestMoments memberNewestMoments;
            synchronized (this) {
                memberNewestMoments = cache.get(memberId);
            }
            if (memberNewestMoments != null)
                oldMoments = memberNewestMoments.moments;
            if (oldMoments != null) {
                for (NMoment m : oldMoments) {
                    if ( m == null || !m.active )
                        continue;
                    moments1ID.add(m.getId());
                    if ( !m.isLocal() )
                        moments.add(m);
                }
            }
        }

        // Marks where the base list ends, so the merged local moments can be dropped again below.
        int baseCount = moments.size();
        // Merge local moments that are not in the server list yet
        List<NMoment> moments2 = NMomentFactory.getInstance().getNewestMomentsByBabyId(babyId, 4L);
        // A result holding only a diary-guide moment is ignored.
        if (moments2 != null && !(moments2.size() == 1 && moments2.get(0).isDiaryGuide())) {
            for (NMoment m : moments2) {
                if ( m == null || !m.active || moments1ID.contains(m.getId()) )
                    continue;
                // Divides taken_at_gmt by 1000 on the moment object returned by the factory before
                // adding it.
                m.taken_at_gmt /= 1000;
                moments.add(m);
                if (m.created_at != null && m.created_at.getTime() > latestTime)
                    hasNewMoment = true;
            }
        }

        // If nothing local is newer, the merged local moments are dropped and only the filtered
        // base list is returned.
        if ( !hasNewMoment ) {
            // subList returns a view backed by moments, not a copy.
            return moments.subList(0, baseCount);
        }
        // Sorts newest created_at first, and ties go to the larger taken_at_gmt. A missing
        // created_at counts as 0, so such moments sort last.
        Collections.sort(moments, (o1, o2) -> {
            if (createdTime(o1) > createdTime(o2))
                return -1;
            else if (createdTime(o1) < createdTime(o2))
                return 1;

            if (o1.taken_at_gmt > o2.taken_at_gmt)
                return -1;
            else if (o1.taken_at_gmt < o2.taken_at_gmt)
                return 1;

            return 0;
        });
        // Caps the result at four: six sorted moments give the first four, while four or fewer are
        // returned whole.
        if (moments.size() >= 5) {
            return moments.subList(0, 4);
        } else {
            return moments;
        }
    }

    private static long createdTime(NMoment m) {
        return m.created_at == null ? 0L : m.created_at.getTime();
    }

    /**
     * Clears only the moment list; the tag, upload-action and debounce entries stay.
     */
    public synchronized void clearCacheByMemberId(String memberId) {
        cache.remove(memberId);
    }

    public synchronized void clearAllCache() {
        cache.clear();
    }


    public synchronized boolean isMemberHasNewTag(String memberId) {
        return tagNewst.containsKey(memberId);
    }

    public void setMemberNewTagRead(String memberId) {
        synchronized (this) {
            tagNewst.remove(memberId);
        }
        // The event is posted after the lock is released.
        EventBus.getDefault().post(new RefreshTimelinCardEvent());
    }

    /**
     * Plain holder; moments may be a subList view of the list built in syncUpdateCache.
     */
    public static class MemberNewestMoments {
        public String memberId;
        public List<NMoment> moments;
        public MemberNewestMoments(String memberId, List<NMoment> moments)
        {
            this.memberId = memberId;
            this.moments = moments;
        }
    }
}
