/*
 * Keeps the map's photo moments in one process-wide instance, groups them into on-screen clusters
 * and refreshes them from the server. Server pages fetched by requestServer are written to the
 * offline database, and updateFromDB then rebuilds the in-memory list from that database,
 * filtering by privacy and dropping duplicate etags, before posting update events. A second,
 * caller-supplied list (simpleMoments) is clustered by simpleCluster, while cluster works on the
 * database-backed list. Both rebuilds recompute the static maxPart, the lat/lng region holding the
 * most moments, which belongMaxPart tests against. The fair lock guards the database-backed list
 * while it is rebuilt and while either clustering method runs.
 */
package com.seltanex.soltefen.views.im.helper;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.dba.MapMomentOfflineDBA;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.MapMomentsServerModel;
import com.seltanex.soltefen.views.im.event.MapMomentsUpdateEvent;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.map.THMomentCluster;
import com.seltanex.soltefen.views.pig2019.map.event.RefreshMapMomentEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

public class MapMomentProvider {
    /**
     * Preference key for the time of the last completed full server refresh; updateFromServer()
     * skips work for ten minutes after it.
     */
    private static final String KEY_MAP_MOMENTS_UPDATE_LAST_TIME = "map_moments_update_last_time";
    /**
     * Prefix for per-baby paging cursors; the baby id is appended, giving one stored "since" value
     * per baby.
     */
    public static final String KEY_MAP_MOMENTS_SINCE = "map_moments_since_";

    /**
     * Region index with the most moments from the latest updateFromDB or reCalculateMapMaxPart; it
     * is static, and it keeps its old value when a rebuild counts no moments.
     */
    private static int maxPart;
    private final List<MapMoment> moments = new ArrayList<>();
    /**
     * Handed out as the live map by getMemberIdToZoomMap, so callers read and write this same
     * object.
     */
    private final HashMap<String, Float> memberIdToZoomMap = new HashMap<>();

    /**
     * Counts moments stored since the last onUpdated; requestServer reloads early once it passes
     * 100, and onUpdated resets it to zero.
     */
    private final AtomicInteger updateCount = new AtomicInteger(0);
    /**
     * Fair lock, so waiting threads acquire it in arrival order.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    /**
     * Called when a full refresh ends, whether the requests ran or were skipped by the ten-minute
     * limit.
     */
    private OnUpdateMomentActionListener listener;

    /**
     * When true, cluster results get a second pass that joins clusters whose centres fall within
     * the threshold.
     */
    private static final boolean mergeResults = true;

    public interface OnUpdateMomentActionListener {
        void onFinish();
    }

    /**
     * Created on first call through the holder class, which the JVM initialises once.
     */
    public static MapMomentProvider getInstance() {
        return HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final MapMomentProvider INSTANCE = new MapMomentProvider();
    }

    private MapMomentProvider() {
    }

    // 经度每60°、纬度每90°划分为一个区域
    private static int getPartFromLatLng(double lat, double lng) {
        // The cast truncates lat + 90 before integer division, giving a row of 0 to 2 and a column
        // of 0 to 6; for example lat 31.2, lng 121.5 gives (121 / 90) * 6 + 301 / 60 = 6 + 5 = 11.
        return (((int) (lat + 90) / 90) * 6) + ((int) (lng + 180) / 60);
    }

    public static boolean belongMaxPart(double lat, double lng) {
        return getPartFromLatLng(lat, lng) == maxPart;
    }

    private List<MapMoment> simpleMoments;

    public List<MapMoment> getSimpleData() {
        return simpleMoments;
    }

    public boolean isEmpty() {
        // True only when the database-backed list is empty and the simple list is null or empty.
        return moments.isEmpty() && (simpleMoments == null || simpleMoments.isEmpty());
    }

    public List<MapMoment> getCopyData() {
        // Returns a shallow snapshot, so a later rebuild doesn't change a list a caller is
        // iterating.
        return new ArrayList<>(moments);
    }

    /**
     * A null or false isMore replaces the simple list and true appends to it; afterwards maxPart
     * is recomputed from the simple list alone, which also removes entries failing the privacy
     * check.
     */
    public void updateSimpleMoments(List<MapMoment> simpleMoments, Boolean isMore) {
        if (this.simpleMoments == null)
            this.simpleMoments = new ArrayList<>();
        if (isMore == null || !isMore)
            this.simpleMoments.clear();
        this.simpleMoments.addAll(simpleMoments);

        //获取最多数的经纬度部分
        reCalculateMapMaxPart();
    }

    public void removeSimpleMoments() {
        if (simpleMoments != null) {
            simpleMoments.clear();
            // With the field null, getSimpleData returns null and isEmpty looks only at the
            // database-backed list.
            simpleMoments = null;
        }
    }

    private List<String> getBabyIds() {
        // A non-empty query id narrows database reads and later partial refreshes to that single
        // baby.
        if (!TextUtils.isEmpty(queryBabyId)) {
            List<String> ids = new ArrayList<>();
            ids.add(queryBabyId);
            return ids;
        }
        return getAllBabiesIds();
    }

    /**
     * Builds a deduplicated list of baby ids, skipping null members and the -1 id; timeline
     * members come first, then map-moment members not already seen.
     */
    private List<String> getAllBabiesIds() {
        List<String> ids = new ArrayList<>();

        Set<Long> babyIdSet = new HashSet<>();
        //第一个年龄小于14的成员排在最前
        IMember child = null;
        List<IMember> allMembers = MemberProvider.getInstance().getTimelineShowMembers();
        if (allMembers != null)
            for (IMember cm : allMembers) {
                if (cm == null || cm.getBabyId() == -1L) continue;
                if (!babyIdSet.contains(cm.getBabyId())) {
                    babyIdSet.add(cm.getBabyId());
                    // Only the first member with a known age under 14 goes to index 0; for members
                    // A (30), B (5), C (8) the result is B, A, C, since C is appended once a child
                    // is set.
                    if (cm.getMAge() != null && cm.getMAge() < 14 && child == null) {
                        ids.add(0, String.valueOf(cm.getBabyId()));
                        child = cm;
                    } else {
                        ids.add(String.valueOf(cm.getBabyId()));
                    }
                }
            }
        //最后加入地图照片成员
        List<IMember> members = MemberProvider.getInstance().getMapMomentsMembers();
        for (IMember cm : members) {
            if (cm == null || cm.getBabyId() == -1L) continue;
            if (!babyIdSet.contains(cm.getBabyId())) {
                babyIdSet.add(cm.getBabyId());
                ids.add(String.valueOf(cm.getBabyId()));
            }
        }

        return ids;
    }

    private String queryBabyId;

    public void setQueryBabyId(String babyId) {
        queryBabyId = babyId;
    }

    public String getQueryBabyId() {
        return queryBabyId;
    }

    public void clearQueryBabyId() {
        queryBabyId = null;
    }

    public HashMap<String, Float> getMemberIdToZoomMap() {
        return memberIdToZoomMap;
    }

    public void updateFromDB() {
        updateFromDB(false);
    }

    /**
     * onlyNotify only travels in the posted event; the rebuild is the same either way.
     */
    public void updateFromDB(boolean onlyNotify) {
        lock.lock();
        try {
            // Clearing and refilling under the lock keeps cluster and simpleCluster from reading a
            // half-rebuilt list.
            moments.clear();

            Set<String> ids = new HashSet<>();
            //获取最多数的经纬度部分
            HashMap<Integer, Integer> counts = new HashMap<>();
            for (MapMoment mapMoment : MapMomentOfflineDBA.getInstance().getAllMapMoments(getBabyIds())) {
                mapMoment.initFromDB();
                if (mapMoment.checkPrivacy()) {
                    // A moment is kept only if it passes checkPrivacy and has a non-null etag not
                    // seen before; the first row with a given etag wins.
                    if (mapMoment.etag != null && !ids.contains(mapMoment.etag)) {
                        moments.add(mapMoment);
                        ids.add(mapMoment.etag);

                        int part = getPartFromLatLng(mapMoment.latitude, mapMoment.longitude);
                        Integer count = counts.get(part);
                        if (count == null) {
                            count = 0;
                        }
                        count++;
                        counts.put(part, count);
                    }
                }
            }

            int maxCount = 0;
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                // The strict comparison keeps the first region met in HashMap order on a tie;
                // counts {6: 3, 11: 5} give maxPart 11.
                if (entry.getValue() > maxCount) {
                    maxPart = entry.getKey();
                    maxCount = entry.getValue();
                }
            }
        } finally {
            lock.unlock();
        }

        // Posted after unlocking, carrying the list size read at that moment.
        EventBus.getDefault().post(new MapMomentsUpdateEvent(moments.size(), onlyNotify));
    }

    /**
     * Same region count as updateFromDB but over simpleMoments, which must be non-null;
     * privacy-failing entries are removed through the iterator, while null or repeated etags stay
     * in the list uncounted.
     */
    public void reCalculateMapMaxPart() {
        //获取最多数的经纬度部分
        Set<String> ids = new HashSet<>();
        HashMap<Integer, Integer> counts = new HashMap<>();
        List<MapMoment> mapMoments = simpleMoments;
        Iterator<MapMoment> iterator = mapMoments.iterator();
        while (iterator.hasNext()) {
            MapMoment moment = iterator.next();
            if (moment.checkPrivacy()) {
                if (moment.etag != null && !ids.contains(moment.etag)) {
                    ids.add(moment.etag);

                    int part = getPartFromLatLng(moment.latitude, moment.longitude);
                    Integer count = counts.get(part);
                    if (count == null) {
                        count = 0;
                    }
                    count++;
                    counts.put(part, count);
                }
            } else {
                iterator.remove();
            }
        }

        int maxCount = 0;
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > maxCount) {
                maxPart = entry.getKey();
                maxCount = entry.getValue();
            }
        }
    }

    public void updateFromServer() {
        // Ten minutes in milliseconds, 600000.
        long timeSpan;
        timeSpan = 10 * 60 * 1000L;
        long last = SharedPreferenceProvider.getInstance().getUserSPLong(KEY_MAP_MOMENTS_UPDATE_LAST_TIME, 0);
        // Inside the window the listener is called at once on the calling thread and no request is
        // made.
        if (System.currentTimeMillis() - last < timeSpan) {
            if (listener != null)
                listener.onFinish();
            return;
        }

        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                List<String> ids;
                // A zero timestamp means no full refresh has been recorded, so every baby is
                // fetched even when a query id is set.
                if (last == 0)
                    ids = getAllBabiesIds();
                else
                    ids = getBabyIds();

                for (String id : ids) {
                    // Ids are parsed with Long.valueOf and requested one baby at a time on this
                    // background task.
                    requestServer(Long.valueOf(id), "map");
                }

                // -1 stands for a refresh covering more than one baby in the posted event.
                onUpdated(-1L);
                // Written only after all pages are fetched, so the ten-minute window starts when
                // the work ends.
                SharedPreferenceProvider.getInstance().putUserSPLong(KEY_MAP_MOMENTS_UPDATE_LAST_TIME, System.currentTimeMillis());

                if (listener != null)
                    listener.onFinish();
            }
        });
    }

    /**
     * A null list does nothing; empty ids are skipped, and one onUpdated follows all requests.
     */
    public void updateFromServer(final List<String> babyIds) {
        if (babyIds != null) {
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    for (String id : babyIds) {
                        if (!TextUtils.isEmpty(id)) {
                            requestServer(Long.valueOf(id), "upload");
                        }
                    }

                    onUpdated(-1L);
                }
            });
        }
    }

    public void updateFromServer(final long babyId) {
        IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        if (member != null) {
            String permission = member.getPermissionTo();
            // Only reader, uploader or manager permission triggers a request; otherwise nothing is
            // fetched and no event is posted.
            if (Role.isReader(permission) || Role.isUploader(permission) || Role.isManager(permission)) {
                ThreadHelper.runOnPrimeThread(new Runnable() {
                    @Override
                    public void run() {
                        requestServer(babyId, "action");

                        onUpdated(babyId);
                    }
                });
            }
        }
    }

    private void requestServer(long babyId, String api) {
        // Resumes from the cursor stored for this baby; null is passed through when none was
        // saved.
        String key = KEY_MAP_MOMENTS_SINCE + babyId;
        String since = SharedPreferenceProvider.getInstance().getUserSPString(key, null);

        boolean next = true;
        while (next) {
            MapMomentsServerModel response = NMomentFactory.getInstance().getMapMoments(babyId, since, api);
            // A null response ends paging without moving the stored cursor, so the next call
            // repeats from the same point.
            if (response == null) break;
            if (response.moments != null) {
                for (MapMoment moment : response.moments) {
                    moment.initFromServer();
                    // Moments go only to the offline database; the in-memory list changes when
                    // updateFromDB reloads it.
                    MapMomentOfflineDBA.getInstance().addData(moment);

                    updateCount.incrementAndGet();
                }

                // Once more than 100 moments have arrived since the last reload, the map is
                // reloaded mid-paging; pages of 60 trigger it on the second page (120), after
                // which the count restarts at 0.
                if (updateCount.get() > 100) {
                    onUpdated(babyId);
                }
            }
            next = response.next;
            since = response.next_since;
            // Saving the cursor after every page lets an interrupted run continue from the last
            // stored page.
            SharedPreferenceProvider.getInstance().putUserSPString(key, since);
        }
    }

    /**
     * Shared completion step: reload from the database, which posts MapMomentsUpdateEvent, reset
     * the counter, then post a refresh event for babyId.
     */
    private void onUpdated(long babyId) {
        updateFromDB();
        updateCount.set(0);
        EventBus.getDefault().post(new RefreshMapMomentEvent(babyId));
    }

    /**
     * Group whose lat and lng are the running means of its moments' coordinates; latSum and lngSum
     * keep the totals so each append costs constant time per moment.
     */
    public static class Cluster {
        public List<MapMoment> moments = new ArrayList<>();
        public double lat, lng;
        private double latSum = 0;
        private double lngSum = 0;

        public String getKey() {
            // Built from the current centre, so the key changes whenever a moment or cluster is
            // appended.
            return lat + "," + lng;
        }

        public THLatLng getLatLng() {
            return new THLatLng(lat, lng);
        }

        void append(MapMoment moment) {
            moments.add(moment);

            latSum += moment.latitude;
            lngSum += moment.longitude;
            // Moments at (10, 20) and (12, 22) give a centre of (11, 21).
            lat = latSum / moments.size();
            lng = lngSum / moments.size();
        }

        void append(Cluster cluster) {
            moments.addAll(cluster.moments);

            // Adding sums rather than centres weights each cluster by size: 3 moments at lat 10
            // joined with 1 at lat 14 give (30 + 14) / 4 = 11.
            latSum += cluster.latSum;
            lngSum += cluster.lngSum;
            lat = latSum / moments.size();
            lng = lngSum / moments.size();
        }
    }

    public List<Cluster> cluster(THLatLng center, THMomentCluster.CoverStyle style, float zoom, float mapWidth, float density) {
        // The pixel-based threshold is divided by 1000 before being compared with
        // LocationHelper.getDistance results, and ten times it bounds which moments around center
        // are considered at all.
        double threshold = getThreshold(style, zoom, mapWidth, density);
        threshold /= 1000;

        // 10倍可视距离，按照经纬度取的最大范围
        double longMax = threshold * 10;

        long start = System.currentTimeMillis();

        // packaging moments
        List<Cluster> mClusters = new ArrayList<>();
        try {
            lock.lock();
            for (MapMoment m : moments) {
                // A null center skips every moment, leaving an empty result.
                if (m == null || center == null) continue;
                if (LocationHelper.getDistance(m.latitude, m.longitude, center.lat, center.lng) < longMax) {
                    // Each moment joins the nearest existing cluster whose centre is within
                    // threshold or starts a new one, so the grouping depends on list order.
                    Cluster target = getCluster(m.latitude, m.longitude, mClusters, threshold);
                    if (target == null) {
                        target = new Cluster();
                        mClusters.add(target);
                    }
                    target.append(m);
                }
            }
        } catch (Exception e) {
            // An exception ends the pass early; clusters built so far are still returned.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        long end = System.currentTimeMillis();

        LogHelper.e("照片地图：计算得到 " + mClusters.size() + " 个聚类，耗费 " + (end - start) + " ms");

        // Second pass: each first-pass cluster joins the first kept cluster within threshold of
        // its centre, since centres drift as moments are added and can end up close together.
        if (mClusters.size() > 0 && mergeResults) {
            List<Cluster> qClusters = new ArrayList<>();
            for (Cluster c : mClusters) {
                boolean merge = false;
                for (Cluster qc : qClusters) {
                    if (c == null) continue;
                    if (LocationHelper.getDistance(c.lat, c.lng, qc.lat, qc.lng) < threshold) {
                        qc.append(c);
                        merge = true;
                        break;
                    }
                }
                if (!merge) {
                    qClusters.add(c);
                }
            }
            mClusters = qClusters;
        }

        return mClusters;
    }

    public List<Cluster> simpleCluster(THLatLng center, THMomentCluster.CoverStyle style, float zoom, float mapWidth, float density) {
        // Half the threshold of cluster, so simple moments form tighter groups; a null
        // simpleMoments or center throws inside the try and yields an empty list.
        double threshold = getThreshold(style, zoom, mapWidth, density) / 2;
        threshold /= 1000;

        // 10倍可视距离，按照经纬度取的最大范围
        double longMax = threshold * 10;

        long start = System.currentTimeMillis();

        // packaging moments
        List<Cluster> mClusters = new ArrayList<>();
        try {
            lock.lock();
            for (MapMoment m : simpleMoments) {
                if (m == null) continue;
                if (LocationHelper.getDistance(m.latitude, m.longitude, center.lat, center.lng) < longMax) {
                    Cluster target = getCluster(m.latitude, m.longitude, mClusters, threshold);
                    if (target == null) {
                        target = new Cluster();
                        mClusters.add(target);
                    }
                    target.append(m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        long end = System.currentTimeMillis();

        LogHelper.e("照片地图2：计算得到 " + mClusters.size() + " 个聚类，耗费 " + (end - start) + " ms");

        if (mClusters.size() > 0 && mergeResults) {
            List<Cluster> qClusters = new ArrayList<>();
            for (Cluster c : mClusters) {
                boolean merge = false;
                for (Cluster qc : qClusters) {
                    if (LocationHelper.getDistance(c.lat, c.lng, qc.lat, qc.lng) < threshold) {
                        qc.append(c);
                        merge = true;
                        break;
                    }
                }
                if (!merge) {
                    qClusters.add(c);
                }
            }
            mClusters = qClusters;
        }

        return mClusters;
    }

    /**
     * Returns the closest cluster whose centre lies strictly within threshold, or null when none
     * does or the list is empty.
     */
    private static Cluster getCluster(double lat, double lng, List<Cluster> mClusters, double threshold) {
        Cluster merge = null;
        double distance = Double.MAX_VALUE;
        for (Cluster c : mClusters) {
            double dist = LocationHelper.getDistance(c.lat, c.lng, lat, lng);
            if (dist < threshold && dist < distance) {
                distance = dist;
                merge = c;
            }
        }
        return merge;
    }

    private static double getThreshold(THMomentCluster.CoverStyle style, float zoom, float mapWidth, float density) {
        // Depends only on density: 65 dp in pixels multiplied by it, so style, zoom and mapWidth
        // don't change the result.
        return DeviceUtils.dpToPx(65.0) * density;
    }

    private static double zoom2Scale(float zoom) {
        // Each zoom step halves the scale: zoom 20 gives 1, zoom 18 gives 4.
        return Math.pow(2, 20 - zoom);
    }

    /**
     * A single listener is held; a new one replaces the old, and null stops notifications.
     */
    public void setOnUpdateMomentActionListener(OnUpdateMomentActionListener listener) {
        this.listener = listener;
    }
}
