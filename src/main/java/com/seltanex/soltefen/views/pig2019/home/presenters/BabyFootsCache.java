/*
 * Keeps the three most recent visitors per baby in an in-memory map and in an MMKV store, both
 * keyed by baby id. A lookup answers from memory when it can. Otherwise it replays the stored copy
 * and then refreshes from the server, so the callback may fire twice for one request.
 */
package com.seltanex.soltefen.views.pig2019.home.presenters;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.RecentVisitServerBean;
import com.seltanex.soltefen.views.notification.beans.RecentVisitBean;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BabyFootsCache
{
    /**
     * Holds a key even when the server returned no list, so a later lookup delivers null from
     * memory without asking the server again.
     */
    private final HashMap<Long, List<RecentVisitBean>> cache = new HashMap<>();;
    private final MMKV mmkv;

    private static final class HolderClass {
        private static final BabyFootsCache INSTANCE = new BabyFootsCache();
    }
    public static BabyFootsCache getInstance() {
        return HolderClass.INSTANCE;
    }

    public BabyFootsCache() {
        // MMKV must be initialised before a store is opened by id.
        MMKV.initialize(SolteFenApplication.getInstance());
        mmkv = MMKV.mmkvWithID("BABY_FOOTS");
    }

    public void getBabyFoots(long babyId, DataCallback<List<RecentVisitBean>> callback) {
        if(cache.containsKey(babyId)) {
            if(callback != null)
                callback.dataLoadSuccess(cache.get(babyId), babyId);
        } else {
            // The stored copy is delivered first, without the babyId argument; the server result
            // follows with it.
            queryFromCache(babyId, callback);
            updateBabyFoots(babyId, callback); // 服务器查询
        }
    }

    public void updateBabyFoots(long babyId, DataCallback<List<RecentVisitBean>> callback) {
        NormalServerFactory.getBabyRecentVisitDataLimit(babyId, 3, new DataCallback<RecentVisitServerBean>() {
            @Override
            public void dataLoadSuccess(RecentVisitServerBean bean, Object... args) {
                cache.put(babyId, bean==null?null:bean.list);
                if(callback != null)
                    callback.dataLoadSuccess(cache.get(babyId), babyId);
                saveToCache(babyId, bean);
            }

            // A failed request leaves both caches untouched and never calls back.
            @Override
            public void dataLoadFail(Object... args) {
            }
        });
    }

    public void clear() {
        cache.clear();
    }

    private void queryFromCache(long babyId, DataCallback<List<RecentVisitBean>> callback) {
        if(babyId == -1 || callback == null)
            return ;
        final List<RecentVisitBean> list;

        String cacheStr = mmkv.getString(babyId + "", null);
        if(!TextUtils.isEmpty(cacheStr)) {
            try {
                // Only visitor_avatar was saved, so beans read back here carry just that field;
                // unparsable text is silently ignored.
                list = Global.getGson().fromJson(cacheStr, new TypeToken<List<RecentVisitBean>>(){}.getType());
                if(callback != null)
                    callback.dataLoadSuccess(list);
            } catch (Throwable throwable) {
            }
        }
    }

    private void saveToCache(long babyId, RecentVisitServerBean bean) {
        if(bean == null || babyId == -1)
            return ;

        List<RecentVisitBeanCache> list = new ArrayList<>();
        if(bean.list != null) {
            for (RecentVisitBean recentVisitBean : bean.list) {
                list.add(new RecentVisitBeanCache(recentVisitBean));
            }
        }
        // An empty or missing list removes the stored entry rather than saving an empty array.
        if(list.isEmpty()) {
            mmkv.remove(babyId + "");
        } else {
            mmkv.putString(babyId + "", Global.getGson().toJson(list));
        }
    }

    /**
     * Persisted shape of a visit: only the visitor's avatar is written to MMKV.
     */
    public static class RecentVisitBeanCache {
        public String visitor_avatar;

        public RecentVisitBeanCache(RecentVisitBean bean) {
            this.visitor_avatar = bean.visitor_avatar;
        }
    }
}
