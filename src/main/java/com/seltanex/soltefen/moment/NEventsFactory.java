/*
 * Manages the app's timeline events. It keeps an in-memory, sorted map of the current baby's
 * events, stores events through a local database accessor, and fetches, pages and updates them
 * through a server accessor. A single lazily created instance registers on EventBus and reacts to
 * moment and event database notifications: it creates, merges, re-keys or deletes events, builds a
 * new cache copy off the main thread, and swaps it in on the main thread. Incremental server sync
 * uses a per-baby "since" value kept in user preferences, which only moves forward as each
 * returned event is saved. GlobalData.isUpdateingData, a static lock and a private monitor keep
 * overlapping syncs and cache swaps from interleaving.
 */
package com.seltanex.soltefen.moment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.models.event.EventDBEvent;
import com.seltanex.soltefen.models.event.MomentDBEvent;
import com.seltanex.soltefen.models.event.PullDownToRefreshEvent;
import com.seltanex.soltefen.moment.listener.OnlyRequestBabyDataListener;
import com.seltanex.soltefen.moment.models.EventsCachePassBean;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.soltefen.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.NEventsCaptionModel;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NEventsUpdatePage;
import com.seltanex.soltefen.repository.server.model.NewestNEvents;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuDialogAdapter;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuItem;
import com.seltanex.soltefen.views.baby.circle.beans.BabyCircleListServerBean;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithEventBase;
import com.seltanex.soltefen.views.home.MainHome.ad.db.ADDBA;
import com.seltanex.soltefen.views.home.MainHome.ad.event.ADHomeListGetEvent;
import com.seltanex.soltefen.views.home.MainHome.contract.LoadDataUIController;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListGetDataDoneEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.soltefen.widgets.ShareSocialLayout;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class NEventsFactory
{
    /**
     * Baby ids whose first sync in this process has already started. The first sync for a baby
     * sends lanchEventsOnly = true and later syncs send false. recycle() empties the set, so the
     * next sync for every baby counts as a first sync again.
     */
    private final HashSet<Long> eventsRefreshRecord = new HashSet<>();
    /**
     * Holds only the current baby's events, in the order produced by sortEventsWithCache. The
     * DB-event handler and refreshCurrentBabyEventsCache replace the whole map on the main thread
     * instead of editing it, so readers always get a complete map. Some single-entry helpers below
     * do edit it in place.
     */
    private LinkedHashMap<String, NEvents> eventsMemCache = new LinkedHashMap<>();//有序的Map
    private final NEventDaoOfflineDBA eventsDBM = new NEventDaoOfflineDBA();
    private final NEventServerFactory eventsServerAPI = new NEventServerFactory();
    /**
     * Static lock held while onEvent(EventDBEvent) copies, edits and hands over a new cache. Two
     * background notifications therefore cannot build competing copies from the same starting map.
     */
    private static final Lock lock = new ReentrantLock();
    /**
     * Set to true just before the cache swap is posted to the main thread and reset when that
     * emission completes or fails. The background thread polls it to wait for the swap before it
     * releases the lock.
     */
    private static final AtomicBoolean isLocking = new AtomicBoolean(false);
    /**
     * Time in milliseconds of the last EventDBEvent handled. A notification that arrives less than
     * 1500 ms later skips the per-event edit and only triggers the debounced reload.
     */
    private long lastDBEventTime = 0;
    /**
     * Record of the last incremental request. Slot 0 holds the baby id (boxed long), slot 1 the
     * since string, and slot 2 the request time in milliseconds (boxed long).
     * getEventsBySinceOnServer reads it to drop repeated calls.
     */
    Object[] eventsUpdateCache = new Object[3];

    /**
     * Monitor that lets only one paged download loop in getMyBabyAllOnlineEvents run at a time.
     */
    private final byte[] onlyRequestBabyDataLock = new byte[1];

    /**
     * The holder class creates the instance only once, so this registration subscribes a single
     * object to MomentDBEvent and EventDBEvent.
     */
    private NEventsFactory() {
        EventBus.getDefault().register(this);
    }

    /**
     * Holder idiom: the JVM initialises HolderClass, and with it the instance, on the first call.
     * Class initialisation makes this thread-safe without explicit locking.
     */
    public static NEventsFactory getInstance() {
        return HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final NEventsFactory INSTANCE = new NEventsFactory();
    }

    /**
     * After this call, the next sync for each baby asks the server for launch events only again.
     */
    public void recycle() {
        eventsRefreshRecord.clear();
    }

    /**
     * Runs on an EventBus background thread when a moment is written. Types 0 and 2 either create
     * the parent event or merge the moment's caption into it and move it from a local UUID to the
     * server id. Type 1 keeps the parent with a reset cover while it still has moments, otherwise
     * deletes it, then asks the timeline to reload from the database.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MomentDBEvent e) {
        if (e.moment == null) return;
        // Looks up the parent by the moment's event_id first. If that fails and the id is a server
        // id, it retries with the local UUID that EventUUIDMappingHelper maps to that server id.
        NEvents parentEvent = getInstance().getEventInDBById(null, e.moment.event_id);
        if (parentEvent == null && !StringHelper.isUUID(e.moment.event_id))
            parentEvent = getInstance().getEventInDBById(null, EventUUIDMappingHelper.getInstance().getLocalEventId(e.moment.event_id));
        // Stays 0 when there is no parent, and type 1 then does nothing.
        long momentCount = 0;
        if (parentEvent != null)
            momentCount = NMomentFactory.getInstance().getMomentCountByEventId(parentEvent.id);
        switch (e.type) {
            case 0:
            case 2:
                if (parentEvent == null) {
                    // A parent-less moment without an event_id is ignored here rather than grouped
                    // by day.
                    if (!TextUtils.isEmpty(e.moment.event_id))
                        createEvent(null, e.moment, true);
                } else {// 对象存在
                    // An empty caption is replaced. Otherwise the moment's event caption is
                    // appended after a separator, unless it is already contained, so repeating the
                    // same update adds no duplicate text. Example: "Park" plus moment caption
                    // "Zoo" gives "Park", the separator, then "Zoo"; a second identical update
                    // leaves that unchanged.
                    if (!TextUtils.isEmpty(e.moment.event_caption)) {
                        if (TextUtils.isEmpty(parentEvent.caption))
                            parentEvent.caption = e.moment.event_caption;
                        else if (!parentEvent.caption.contains(e.moment.event_caption))
                            parentEvent.caption += "\\n" + e.moment.event_caption;
                    }

                    if (StringHelper.isUUID(parentEvent.id) && !StringHelper.isUUID(e.moment.event_id)) {
                        eventsDBM.deleteEventByIdDirect(null, parentEvent.id, true);//本地id是UUID，而event_id是服务器id，所以要先删除，再加
                        parentEvent.id = e.moment.event_id;
                    }
                    // Saves with the notify flag set, whether or not the id changed above.
                    getInstance().addOrUpdateDataToDB(parentEvent);
                }
                break;
            case 1:
                if (parentEvent != null) {
                    boolean needDelete = true;
                    // While moments remain, the event stays and its cover is rebuilt from what is
                    // left. With zero moments the event row is deleted.
                    if (momentCount > 0) {
                        parentEvent.resetCover();//这里需要更新cover
                        needDelete = false;

                        if (StringHelper.isUUID(parentEvent.id) && !StringHelper.isUUID(e.moment.event_id)) {
                            eventsDBM.deleteEventByIdDirect(null, parentEvent.id, true);//本地id是UUID，而event_id是服务器id，所以要先删除，再加
                            parentEvent.id = e.moment.event_id;
                        }
                        getInstance().addOrUpdateDataToDB(parentEvent);
                    }
                    if (needDelete)
                        deleteNEventsInDBById(parentEvent.id);

                    // Posted in both branches so the timeline reloads from the database after any
                    // type-1 change.
                    EventBus.getDefault().post(new TimelineReloadDataFromDBEvent());
                }
                break;
        }
    }

    /**
     * Keeps eventsMemCache in step with event writes for the current baby. It copies the cache
     * under the lock, edits the copy, and posts the copy to the main thread to replace the cache.
     * It then blocks this background thread for up to about ten seconds until that swap has run.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventDBEvent e) {
        // The cache holds only the current baby's events, so writes for other babies are ignored.
        if (e.events == null || BabyProvider.getInstance().getCurrentBabyId() != e.events.baby_id)
            return;
        if (System.currentTimeMillis() - lastDBEventTime < 1500) {//1500毫秒内连续收到的事件只做防抖后的整体刷新
            // The lock guards only the call that pushes into the debounce subject. The reload
            // itself happens later on an io thread.
            lock.lock();
            refreshCurrentBabyEventCacheDebounce(e.events.baby_id, true);
            lock.unlock();
            lastDBEventTime = System.currentTimeMillis();
            return;
        } else {
            lastDBEventTime = System.currentTimeMillis();
        }

        LinkedHashMap<String, NEvents> cacheMap = null;
        switch (e.type) {
            case 2:
            case 0:
                if (!e.events.active) {
                    //未激活的事件按删除处理
                    onEvent(new EventDBEvent(1, e.events));
                    return;
                }
                // Future milestones are never inserted. refreshCurrentBabyEventsCache also strips
                // leading future milestones, so both paths agree.
                if (e.events.isMilestone() && e.events.taken_at_gmt > System.currentTimeMillis())
                    return;

                lock.lock();
                // Edits a copy so that main-thread readers never see a half-updated map. The
                // original is replaced only in the main-thread swap below.
                cacheMap = new LinkedHashMap<>();
                cacheMap.putAll(eventsMemCache);

                // If the server id is not cached, the event may still sit under its local UUID.
                // That entry is removed so the event appears once, under its new key.
                NEvents cacheEvent = cacheMap.get(e.events.id);
                boolean keyReplaced = false;
                if (cacheEvent == null) {
                    cacheEvent = cacheMap.remove(EventUUIDMappingHelper.getInstance().getLocalEventId(e.events.id));
                    keyReplaced = cacheEvent != null;
                }
                // Putting an existing key keeps its position in a LinkedHashMap, while a new key
                // is appended at the end. A new or re-keyed entry therefore needs sorting.
                cacheMap.put(e.events.id, e.events);
                // Sorting is skipped only when the same key was updated and months and days are
                // unchanged. A new key, a re-keyed entry or a changed date always re-sorts the
                // copy.
                boolean needSort = true;
                if (cacheEvent != null && !keyReplaced
                        && cacheEvent.months == e.events.months
                        && cacheEvent.days == e.events.days) {
                    needSort = false;
                }
                if (needSort) {
                    sortEventsWithCache(cacheMap);
                }
                break;
            case 1:
                // The lock is taken only inside this branch. If the id is not cached, cacheMap
                // stays null, nothing is swapped and there is no lock to release.
                if (eventsMemCache.containsKey(e.eventId) && e.events.baby_id == BabyProvider.getInstance().getCurrentBabyId()) {
                    lock.lock();
                    cacheMap = new LinkedHashMap<>();
                    cacheMap.putAll(eventsMemCache);
                    cacheMap.remove(e.eventId);
                }
                break;
        }

        if (cacheMap != null) {
            // Set before the post so the wait loop below sees true until the main-thread
            // subscriber finishes.
            isLocking.set(true);
            final LinkedHashMap<String, NEvents> fCache = cacheMap;
            Observable.just(e.events.baby_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Long>() {
                @Override
                public void onNext(Long e) {
                    // The swap is skipped if the user switched to another baby while this was
                    // queued. onCompleted still resets the flag.
                    if (e != BabyProvider.getInstance().getCurrentBabyId())
                        return;
                    eventsMemCache = fCache;
                    EventBus.getDefault().post(new HomeListGetDataDoneEvent(e));
                }

                @Override
                public void onCompleted() {
                    isLocking.set(false);
                }

                @Override
                public void onError(Throwable e) {
                    isLocking.set(false);
                }
            });
            // Polls in one-second steps for at most 10 tries while holding the lock, so the next
            // notification copies the swapped cache. After the tenth try the lock is released even
            // if the swap has not happened.
            int count = 0;
            while (isLocking.get() && count < 10) {
                count++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            lock.unlock();
        }
    }

    /**
     * Uses no shared DB helper (null) and sends the EventBus notification.
     */
    public void createEvent(NMoment newMoment) {
        createEvent(null, newMoment, true);
    }

    /**
     * Pictures and videos join an existing event, found first by event_id, then by the same day.
     * Other types, and media with no matching event, get a new event. Null or inactive moments are
     * ignored.
     */
    public void createEvent(OfflineDataCacheHelperOrm helper, NMoment newMoment, boolean isSendByEventBus) {
        if (newMoment == null || !newMoment.active)
            return;

        if (newMoment.isPicture() || newMoment.isVideo()) {
            NEvents event = null;
            // 先按event_id查找所属事件，找不到再按同一天查找
            if (!TextUtils.isEmpty(newMoment.event_id)) {
                event = getEventInDBById(helper, newMoment.event_id);
            }

            if (event == null) {
                // Same-day matching uses months and days relative to the birthday when the baby
                // has one, otherwise the raw taken_at_gmt timestamp.
                Baby b = BabyProvider.getInstance().getBabyById(newMoment.baby_id);
                if (b == null || b.getBirthday() == null) {
                    event = eventsDBM.getEventsAtOneDay(helper, newMoment.taken_at_gmt, newMoment.baby_id);
                } else {
                    event = eventsDBM.getEventsAtOneDay(helper, newMoment.months, newMoment.days, newMoment.baby_id);
                }
            }

            if (event == null) {
                // create new event
                createNewEvent(helper, newMoment, isSendByEventBus);
            } else {
                // A moment without an event_id takes the found event's id before it is saved.
                if (TextUtils.isEmpty(newMoment.event_id))
                    newMoment.event_id = event.id;
                NMomentFactory.getInstance().addOrUpdateDataNoNotify(helper, newMoment);
                // When the found event still has a local UUID but the moment carries a server id,
                // the event switches to the server id. Example: event "uuid-A" and moment event_id
                // "123" record the mapping uuid-A to 123, set the event id to 123, clear isLocal,
                // and move every moment stored under uuid-A to 123.
                if (StringHelper.isUUID(event.id) && !event.id.equals(newMoment.event_id) && !StringHelper.isUUID(newMoment.event_id)) {
                    String oldID = event.id;
                    EventUUIDMappingHelper.getInstance().addEventUUIDMapping(oldID, newMoment.event_id);
                    event.id = newMoment.event_id;
                    event.isLocal = false;

                    List<NMoment> sonList = NMomentFactory.getInstance().getSubMomentByEventId(helper, oldID, false, event.isDescSortType());
                    for (NMoment son : sonList) {
                        son.event_id = event.id;
                        NMomentFactory.getInstance().addOrUpdateDataNoNotify(helper, son);
                    }
                }

                // Hidden moments do not raise any counter. Only pictures and videos reach this
                // branch, so only the first two counters change on this path.
                if (!newMoment.isHidden()) {
                    if (newMoment.isPicture())
                        event.pictures_count++;
                    else if (newMoment.isVideo())
                        event.videos_count++;
                    else if (newMoment.isAudio())
                        event.audios_count++;
                    else if (newMoment.isText() || newMoment.isRichText())
                        event.texts_count++;
                }
                // A second moment in the same event always turns it into a collection.
                event.setLayout("collection");

                addOrUpdateDataToDB(helper, event);
            }
        } else {
            createNewEvent(helper, newMoment, isSendByEventBus);
        }
    }

    /**
     * Builds a one-moment event from the moment's fields. The id is the moment's event_id, or a
     * random UUID that marks the event as local until a server id replaces it.
     */
    private void createNewEvent(OfflineDataCacheHelperOrm helper, NMoment newMoment, boolean isSendByEventBus) {
        NEvents event = new NEvents();
        if (!TextUtils.isEmpty(newMoment.event_id))
            event.id = newMoment.event_id;
        else
            event.id = UUID.randomUUID() + "";
        event.baby_id = newMoment.baby_id;
        event.taken_at_gmt = newMoment.taken_at_gmt;
        event.months = newMoment.months;
        event.days = newMoment.days;
        // The layout is taken from the moment's type string. The switch below sets the matching
        // counter to 1.
        event.setLayout(newMoment.type);
        event.layout_detail = new ArrayList<NMoment>() {{
            add(newMoment);
        }};
        event.relations = newMoment.relation;
        event.comments_count = newMoment.comments_count;
        event.likes_count = newMoment.likes_count;
        event.active = newMoment.active;
        event.resetMAD(newMoment.baby_id);
        event.isLocal = true;
        event.caption = newMoment.event_caption;

        // Text and rich text layouts also record the moment id as the single entry of
        // layoutDetailIds. Unknown layouts leave every counter at its default.
        switch (event.layout)
        {
            case "picture":
                event.pictures_count = 1;
                break;
            case "video":
                event.videos_count = 1;
                break;
            case "text":
            case "rich_text":
                event.layoutDetailIds = newMoment.id;
                event.texts_count = 1;
                break;
            default:
                break;
        }


        // The moment is saved first, already pointing at the new event's id, and then the event is
        // saved.
        if (TextUtils.isEmpty(newMoment.event_id))
            newMoment.event_id = event.id;
        NMomentFactory.getInstance().addOrUpdateDataNoNotify(helper, newMoment);
        eventsDBM.addOrUpdateEvent(helper, event, isSendByEventBus);
    }

    /**
     * Only this overload checks for null. The others pass the event straight to the database
     * accessor.
     */
    public boolean addOrUpdateDataToDB(NEvents event) {
        if (event == null)
            return false;
        return eventsDBM.addOrUpdateEvent(null, event, true);
    }

    public boolean addOrUpdateDataToDBNoNotify(NEvents event) {
        return eventsDBM.addOrUpdateEvent(null, event, false);
    }

    /**
     * The helper-taking overloads let batch callers reuse one open DB helper across many writes.
     * Callers that do not batch pass null.
     */
    public boolean addOrUpdateDataToDB(OfflineDataCacheHelperOrm helper, NEvents event) {
        return eventsDBM.addOrUpdateEvent(helper, event, true);
    }

    public boolean addOrUpdateDataToDBNoNotify(OfflineDataCacheHelperOrm helper, NEvents event) {
        return eventsDBM.addOrUpdateEvent(helper, event, false);
    }

    public long getLatestEventTakenAtGMT(Long babyId) {
        return eventsDBM.getLatestEventTakenAtGMT(babyId);
    }

    public long getAllEventsCount(long babyId) {
        return eventsDBM.getAllEventsCount(babyId);
    }

    public List<NEvents> getAllEventsInDB(long babyId) {
        return eventsDBM.getAllEventsByBabyId(babyId);
    }

    public List<NEvents> getTopEventsByBabyId(long babyId, int number) {
        return eventsDBM.getTopEventsByBabyId(babyId, number);
    }

    public List<Integer> getAllEventMonths(long babyId) {
        return eventsDBM.getAllEventsMonths(babyId);
    }

    public List<NEvents> getAllMediaEventsInDB(long babyId) {
        return eventsDBM.getAllMediaEvents(babyId);
    }

    //1秒内同一宝宝、同一since的重复请求直接返回null
    public NEventsUpdatePage getEventsBySinceOnServer(long babyId, boolean lanchEventsOnly, String since, String etag) {
        // A new request goes out when the baby differs, the since value differs, either since is
        // null, or 1000 ms or more have passed. Example: same baby and since at t=0 and t=400
        // gives a request then null; at t=1000 it requests again. Callers treat null as a failed
        // or empty page.
        if (eventsUpdateCache[0] == null
                || babyId != (long) eventsUpdateCache[0]
                || eventsUpdateCache[1] == null
                || since == null
                || !since.equals(eventsUpdateCache[1])
                || System.currentTimeMillis() - (long) eventsUpdateCache[2] >= 1000) {
            eventsUpdateCache[0] = babyId;
            eventsUpdateCache[1] = since;
            eventsUpdateCache[2] = System.currentTimeMillis();
            return eventsServerAPI.getNEventsUpdatePage(babyId, lanchEventsOnly, since, etag);
        } else {
            return null;
        }
    }

    public Observable<BabyCircleListServerBean> getBabyCircleEventsFromServer(long babyId, int page) {
        return eventsServerAPI.getBabyCircleEventsFromServer(babyId, page);
    }

    /**
     * Delegates straight to the server accessor. The callback receives the result.
     */
    public void getNEventsShareUrl(String eventId, HashSet<String> momentIds, String privacy, THDataCallback<NEventsShareUrl> listener) {
        eventsServerAPI.getNEventsShareUrl(eventId, momentIds, privacy, listener);
    }

    @Deprecated
    public Collection<NEvents> getCurrentBabyAllEvents() {
        // Returns a view of whichever map is current at call time. A later swap of eventsMemCache
        // leaves this view tied to the old map.
        return eventsMemCache.values();
    }

    /**
     * Collapses bursts: the subject emits a baby id only after 1500 ms with no further ids, then
     * reloads the cache. It is created on first use, and the subscriber keeps the refreshHomeList
     * value from that first call; later calls change only the baby id.
     */
    private void refreshCurrentBabyEventCacheDebounce(long babyId,boolean refreshHomeList) {
        if (ps == null) {
            ps = PublishSubject.create();
            ps.debounce(1500, TimeUnit.MILLISECONDS).subscribe(new BaseRxSubscriber<Long>() {
                @Override
                public void onNext(Long e) {
                    refreshCurrentBabyEventsCache(e,refreshHomeList);
                }
            });
        }
        ps.onNext(babyId);
    }

    private PublishSubject ps;

    private Subscription reloadCacheSubscription;

    /**
     * Rebuilds the cache from the database for the current baby. It loads and sorts on io, drops
     * leading future milestones, and swaps the map in on the main thread. A newer call
     * unsubscribes any rebuild still running, so the latest request wins.
     */
    public void refreshCurrentBabyEventsCache(long babyId,boolean refreshHomeList) {
        if (babyId != BabyProvider.getInstance().getCurrentBabyId())
            return;

        try {
            if (reloadCacheSubscription != null) {
                reloadCacheSubscription.unsubscribe();
            }

            // The bean starts with a null list. Each early return below leaves it null, and onNext
            // then ignores it, so work stops as soon as the current baby changes.
            reloadCacheSubscription = Observable.just(new EventsCachePassBean(babyId, null)).map(bean -> {
                if (bean.babyId != BabyProvider.getInstance().getCurrentBabyId()) return bean;
                LinkedHashMap<String, NEvents> list = new LinkedHashMap<>();
                List<NEvents> dbList = getInstance().getAllEventsInDB(bean.babyId);

                if (dbList != null) {
                    for (NEvents event : dbList) {
                        list.put(event.id, event);
                    }
                }
                if (bean.babyId != BabyProvider.getInstance().getCurrentBabyId()) return bean;
                sortEventsWithCache(list);
                if (bean.babyId != BabyProvider.getInstance().getCurrentBabyId()) return bean;

                //去掉排在最前面、时间还没到的里程碑事件
                Collection<NEvents> ls = list.values();
                Iterator<NEvents> iterator = ls.iterator();
                // Only the leading run is trimmed: the loop stops at the first non-milestone or
                // past milestone. Example: future milestone, future milestone, past event, future
                // milestone removes the first two. Removing through the values() iterator deletes
                // the map entry itself.
                while (iterator.hasNext()) {
                    NEvents event = iterator.next();
                    if (event.isMilestone()) {
                        if (event.taken_at_gmt > System.currentTimeMillis()) {
                            iterator.remove();
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (bean.babyId != BabyProvider.getInstance().getCurrentBabyId()) return bean;

                bean.list = list;

                return bean;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<EventsCachePassBean>() {

                @Override
                public void onNext(EventsCachePassBean e) {
                    if (e.babyId == BabyProvider.getInstance().getCurrentBabyId()) {
                        if (e.list != null) {
                            eventsMemCache = e.list;
                            if (refreshHomeList) {
                                EventBus.getDefault().post(new HomeListGetDataDoneEvent(e.babyId));
                            }
                        }
                    }
                }

                @Override
                public void onCompleted() {

                    // Cleared so a later call does not try to unsubscribe a finished rebuild.
                    reloadCacheSubscription = null;
                }

                @Override
                public void onError(Throwable e) {
                    reloadCacheSubscription = null;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void getNewestEventsFromServer(long babyId, THDataCallback<NewestNEvents> listener) {
        eventsServerAPI.getNewestNEventsPage(babyId, listener);
    }

    public void getEventsIndexByDay(long babyId, Integer day, THDataCallback<NewestNEvents> listener) {
        eventsServerAPI.getEventsIndexByDay(babyId, day, listener);
    }

    public void getNewestEventsWithoutPermissionLimit(long babyId, THDataCallback<NewestNEvents> listener) {
        eventsServerAPI.getNewestEventsWithoutPermissionLimit(babyId, listener);
    }

    /**
     * Synchronously fetches the newest page and saves every event without notification through one
     * helper, which is closed in finally. Returns false only when the server returned nothing; it
     * returns true even if saving threw.
     */
    public boolean getTopEventsInServer(long babyId) {
        NewestNEvents events = eventsServerAPI.getNewestNEventsPage(babyId);
        if (events == null)
            return false;

        if (events.list != null && events.list.size() > 0) {
            OfflineDataCacheHelperOrm helper = null;
            try {
                helper = OfflineDataCacheHelperOrm.getHelper();
                for (NEvents event : events.list) {
                    event.init();
                    addOrUpdateDataToDBNoNotify(helper, event);
                }
            } catch (Exception e) {
                LogHelper.e("Get Top Event Error:" + e);
                e.printStackTrace();
            } finally {
                if (helper != null)
                    helper.close();
            }
        }
        return true;
    }

    /**
     * Downloads every incremental page for a baby on a computation thread and reports each page to
     * the listener. A missing listener or a baby id of -1 fails at once.
     */
    public void getMyBabyAllOnlineEvents(long babyId, OnlyRequestBabyDataListener listener) {
        if (listener == null || babyId == -1) {
            if (listener != null)
                listener.onlyRequestBabyDataFail("Data Error");
            return;
        }

        Observable.just(babyId).subscribeOn(Schedulers.computation()).subscribe(new BaseRxSubscriber<Long>() {
            @Override
            public void onNext(Long e) {
                //等待正在进行的数据更新结束
                int waitCount = 0;
                // The wait applies only to the current baby. waitCount 1 to 30 each sleep one
                // second and the 31st attempt breaks, so the wait is at most about 30 seconds.
                while (e == BabyProvider.getInstance().getCurrentBabyId() && GlobalData.isUpdateingData) {
                    waitCount++;
                    if (waitCount <= 30) {//最多等待30秒
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }

                synchronized (onlyRequestBabyDataLock) {
                    // The flag is set inside the monitor and cleared in onCompleted or onError,
                    // which run after onNext returns.
                    GlobalData.isUpdateingData = true;

                    boolean lanchEventsOnly = false;
                    if (!eventsRefreshRecord.contains(e)) {
                        lanchEventsOnly = true;
                        eventsRefreshRecord.add(e);
                    }

                    boolean hasNextPage = true;
                    // Each pass re-reads since, which grew while the previous page's events were
                    // saved, so the next request starts after the last saved event. Paging also
                    // stops once the user id is no longer positive.
                    while (hasNextPage && UserProvider.getUserId() > 0) {
                        String since = getEventsLastSince(e);

                        NEventsUpdatePage page = getEventsBySinceOnServer(e, lanchEventsOnly, since, null);
                        // A null page means a server failure or a request repeated within one
                        // second. The listener gets a failure and the loop ends.
                        if (page == null) {
                            listener.onlyRequestBabyDataFail("\u670d\u52a1\u5668\u8fd4\u56de\u5185\u5bb9\u9519\u8bef\uff0c\u53ef\u80fd\u662f\u7f51\u7edc\u539f\u56e0\u3002 from:getMyBabyAllOnlineEvents");
                            break;
                        }

                        hasNextPage = page.next;

                        // An empty list ends paging even when the server set next.
                        if (page.list != null && page.list.size() > 0) {
                            OfflineDataCacheHelperOrm helper = null;
                            try {
                                helper = OfflineDataCacheHelperOrm.getHelper();
                                for (NEvents event : page.list) {
                                    if (UserProvider.getUserId() <= 0)
                                        return;
                                    event.init();
                                    updateNEvent(helper, false, event);
                                    setEventsLastUpdateSinceByBabyId(e, event.getEventsUpdateSince());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (helper != null)
                                    helper.close();
                            }
                        } else {
                            hasNextPage = false;
                        }

                        // Pages with more to come report Done(true, list). The last page reports
                        // Done(false, null) without its list.
                        if (hasNextPage) {
                            listener.onlyRequestBabyDataDone(true, page.list);
                        } else {
                            listener.onlyRequestBabyDataDone(false, null);
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {
                GlobalData.isUpdateingData = false;
            }

            @Override
            public void onError(Throwable e) {
                GlobalData.isUpdateingData = false;
                if (listener != null)
                    listener.onlyRequestBabyDataFail(e.getMessage());
            }
        });
    }

    /**
     * Merges one server event into the database without notification. A new album event is skipped
     * when a local-UUID album already exists on the same months and days, so the server copy does
     * not duplicate the pending local one. An existing event is forced active when local moments
     * still belong to it.
     */
    private void updateNEvent(OfflineDataCacheHelperOrm helper, boolean after1stCaption, NEvents event) {
        if (getEventInDBById(helper, event.id) == null) {
            if (event.isAlbum()) {
                List<NEvents> events = eventsDBM.getEventByMD(helper, event.months, event.days, event.baby_id);
                if (events != null) {
                    for (NEvents eve : events) {
                        if (StringHelper.isUUID(eve.id) && eve.isAlbum()) {
                            return;
                        }
                    }
                }
            }
            getInstance().addOrUpdateDataToDBNoNotify(helper, event);
        } else {
            // Local moments are looked up under the server id, then under the mapped local UUID.
            List<NMoment> localMoment = NMomentFactory.getInstance().getSubLocalMomentByEventId(helper, event.id);
            boolean hasLocal = (localMoment != null && localMoment.size() > 0);
            if (!hasLocal) {
                String localEventID = EventUUIDMappingHelper.getInstance().getLocalEventId(event.id);
                if (!TextUtils.isEmpty(localEventID)) {
                    localMoment = NMomentFactory.getInstance().getSubLocalMomentByEventId(helper, localEventID, false);
                    hasLocal = localMoment != null && localMoment.size() > 0;
                }
            }
            if (hasLocal) {
                // For a single-picture or single-video event with local moments: if inactive, more
                // than one local moment gives "collection", and one gives "video" or "picture" by
                // its type; if active, the layout becomes "collection". Example: an inactive event
                // with two local moments becomes "collection".
                if (event.isSingleVideo() || event.isSinglePicture()) {
                    if (!event.active)
                        event.setLayout(localMoment.size() > 1 ? "collection" : (localMoment.get(0).isVideo() ? "video" : "picture"));
                    else
                        event.setLayout("collection");
                }

                event.active = true;
            }
            getInstance().addOrUpdateDataToDBNoNotify(helper, event);
        }
    }

    public NEvents hasEventsAtOneDay(long taken_at_gmt, long babyId) {
        List<NEvents> events = eventsDBM.getEventByDate(null, taken_at_gmt, babyId);
        // Returns the first event on that date, or null when none exist.
        return events != null && events.size() > 0 ? events.get(0) : null;
    }

    public NEvents hasEventsAtOneDay(int months, int days, long babyId) {
        return eventsDBM.getEventsAtOneDay(null, months, days, babyId);
    }

    public List<NEvents> getEventByMD(int months, int days, long babyId) {
        return eventsDBM.getEventByMD(null, months, days, babyId);
    }

    /**
     * Lookup order is cache by id, cache by mapped local id, database by id, database by local id,
     * and finally a synchronous server call. The network call runs on the caller's thread.
     */
    public NEvents getEventById(String eventId) {
        if (TextUtils.isEmpty(eventId))
            return null;

        String localId = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
        if (eventsMemCache.containsKey(eventId))
            return eventsMemCache.get(eventId);
        else if (!TextUtils.isEmpty(localId) && eventsMemCache.containsKey(localId))
            return eventsMemCache.get(localId);

        NEvents event = eventsDBM.getEventsById(null, eventId);
        if (event == null && !TextUtils.isEmpty(localId))
            event = eventsDBM.getEventsById(null, localId);

        // if not found locally
        if (event == null) {
            try {
                // Any exception here, including a null response, is printed and leaves event null.
                Response<NEvents> response = eventsServerAPI.syncGetEventResponseById(eventId);
                event = response.body();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return event;
    }

    public void getEventFromServerWithPage(String eventId,Integer page,Integer pageSize,THDataCallback<NEvents> listener) {
        eventsServerAPI.asyncGetEventById(eventId,page,pageSize,listener);
    }

    public int getEventsIncludeMomentCount(String eventID) {
        return eventsDBM.getEventsIncludeMomentCount(eventID);
    }

    public void getEventFromServer(String eventId, THDataCallback<NEvents> listener) {
        eventsServerAPI.asyncGetEventById(eventId, listener);
    }

    public void getEventFromServer(String eventId, boolean isFirst,THDataCallback listener) {
        // isFirst selects the feed endpoint; otherwise the plain event endpoint is used.
        if (isFirst) {
            eventsServerAPI.asyncGetFeedEventsById(eventId, listener);
        } else {
            eventsServerAPI.asyncGetEventById(eventId, listener);
        }
    }

    public NEvents getEventFromServer(String eventId) {
        // UUID ids are local ones, so they are never sent to the server and return null at once.
        if (TextUtils.isEmpty(eventId) || StringHelper.isUUID(eventId))
            return null;

        Response<NEvents> response = eventsServerAPI.syncGetEventResponseById(eventId);
        return response != null ? response.body() : null;
    }

    public NEvents getEventFromServer(String eventId, boolean isFirst) {
        if (TextUtils.isEmpty(eventId))
            return null;

        // Exceptions from either endpoint are printed and turned into a null result.
        try {
            if (isFirst) {
                Response<? extends NEvents> response = eventsServerAPI.syncGetEventResponseInFeedById(eventId);
                return response.body();
            } else {
                Response<NEvents> response = eventsServerAPI.syncGetEventResponseById(eventId);
                return response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public NEvents getEventInDBById(OfflineDataCacheHelperOrm helper, String eventId) {
        return eventsDBM.getEventsById(helper, eventId);
    }

    public void asyncUpdateLikeCount(final String eventId, final int count) {
        // Fire-and-forget database write on a minor thread; eventsMemCache is not touched.
        ThreadHelper.runOnMinorThread(() -> eventsDBM.updateEventLikesCount(eventId, count));
    }

    public void asyncUpdateLikeState(final String eventId, final int count, final boolean is_liked) {
        ThreadHelper.runOnMinorThread(() -> eventsDBM.updateEventLikesCount(eventId, count, is_liked));
    }

    public void asyncUpdateLikeState(final String eventId, final int count, final boolean is_liked, boolean is_like_synchronized) {
        ThreadHelper.runOnMinorThread(() -> eventsDBM.updateEventLikesCount(eventId, count, is_liked, is_like_synchronized));
    }

    public void asyncUpdateCmtCount(final String eventId, final int count) {
        ThreadHelper.runOnMinorThread(() -> eventsDBM.updateEventCmtsCount(eventId, count));
    }

    public void changeEventCover(NMoment moment, THDataCallback<NEvents> listener) {
        // Moves the chosen moment to the front of the event's comma-separated cover ids, keeps at
        // most three, and saves the list on the server. This runs on a computation thread and the
        // result arrives on the main thread. Examples: "a,b,c" with d becomes "d,a,b"; "a,b,c,e"
        // with c becomes "c,a,b"; "a,b,c" with b returns null, so no server call is made and
        // onNext gets null.
        Observable.just(moment).map(new Func1<NMoment, NEvents>() {
            @Override
            public NEvents call(NMoment nMoment) {
                NEvents event = getEventById(nMoment.event_id);
                if (event.layoutDetailIds == null) {
                    event.layoutDetailIds = "";
                }
                String[] ids = event.layoutDetailIds.split(",");
                if (Arrays.asList(ids).contains(nMoment.id)) {
                    // With fewer than four ids, a moment already in the list counts as already on
                    // the cover and nothing is sent.
                    if (ids.length < 4) {
                        return null;
                    } else {
                        event.layoutDetailIds = nMoment.id + ",";
                        int count = 1;
                        for (int i = 0; i < ids.length && count < 3; i++) {
                            if (!nMoment.id.equals(ids[i])) {
                                event.layoutDetailIds += ids[i] + ",";
                                count++;
                            }
                        }
                        event.layoutDetailIds = event.layoutDetailIds.substring(0, event.layoutDetailIds.length() - 1);
                    }
                } else {
                    if (event.layoutDetailIds.length() > 0) {
                        event.layoutDetailIds = nMoment.id + "," + event.layoutDetailIds;
                    } else {
                        event.layoutDetailIds = nMoment.id;
                    }
                    // After prepending, the list is split again; if it has more than three ids, it
                    // keeps the new id and the next two.
                    ids = event.layoutDetailIds.split(",");
                    if (ids.length > 3) {
                        event.layoutDetailIds = nMoment.id + ",";
                        for (int i = 1; i < 3; i++) {
                            event.layoutDetailIds += ids[i] + ",";
                        }
                        event.layoutDetailIds = event.layoutDetailIds.substring(0, event.layoutDetailIds.length() - 1);
                    }
                }
                try {
                    NEvents serverEvent = eventsServerAPI.changeEventCoverDirect(event.id, event.layoutDetailIds);
                    serverEvent.layoutDetailIds = event.layoutDetailIds;

                    // Publishes the updated event through GlobalData for other screens;
                    // eventsMemCache is left unchanged.
                    GlobalData.updateEventInAlbumSocial = new TimelineItemWithEventBase();
                    GlobalData.updateEventInAlbumSocial.setData(serverEvent);
                    return serverEvent;
                } catch (IOException e) {
                    e.printStackTrace();
                    Exceptions.propagate(e);
                }
                // An IOException is propagated above and reaches onError.
                return null;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NEvents>() {
            @Override
            public void onError(Throwable e) {
                THToast.show(Global.getString(R.string.apply_request_failed));
                if (listener != null) {
                    listener.dataLoadFail(0, null);
                }
            }

            @Override
            public void onNext(NEvents event) {
                // A null event still gets the success toast and reaches the listener; only the
                // change event is skipped.
                if (event != null) {
                    EventBus.getDefault().post(new AlbumEventsChangeEvent(event.id));
                }
                THToast.show(Global.getString(R.string.set_cover_success));
                if (listener != null) {
                    listener.dataLoadSuccess(0, event);
                }
            }
        });
        // The statistic is recorded when the request starts, before any result.
        THStatisticsUtils.recordEventOnlyToOurServer("moment_cover", "moment");
    }

    public Observable<NEvents> changeEventCover(String eventId, String momentId) {
        return eventsServerAPI.changeEventCover(eventId, momentId);
    }

    public void updateCaption(String caption, String eventId, THDataCallback<NEventsCaptionModel> listener) {
        // On success the database and any cached event get the server's caption before the
        // listener is called. Failures pass straight through.
        eventsServerAPI.updateCaption(caption, eventId, new THDataCallback<NEventsCaptionModel>() {
            @Override
            public void dataLoadSuccess(int requestCode, NEventsCaptionModel entity) {
                eventsDBM.updateEventCaption(eventId, entity.caption);
                if(eventsMemCache.containsKey(eventId) && eventsMemCache.get(eventId)!=null){
                    eventsMemCache.get(eventId).caption = entity.caption;
                }
                if(listener != null){
                    listener.dataLoadSuccess(requestCode, entity);
                }
            }

            @Override
            public void dataLoadFail(int requestCode, ServerError error) {

                if(listener != null){
                    listener.dataLoadFail(requestCode, error);
                }
            }
        });
    }

    public void updateEventCover(String eventId, String coverMomentId) {
        eventsDBM.updateEventCover(eventId, coverMomentId);
    }

    public boolean updateMultiPrivate(long babyId, String eventId, final HashSet<String> moms, final String privacy) {
        return updateMultiPrivate(babyId, eventId, moms, privacy, null, false);
    }

    public boolean updateMultiPrivate(long babyId, String eventId, final HashSet<String> moms, final String privacy, String tag, boolean inTag) {
        // The server call runs first, so local privacy changes only when it does not throw. inTag
        // selects the tag-scoped endpoint with the baby id instead of the event endpoint.
        try {
            if (inTag)
                eventsServerAPI.updateMomentsPrivacyInTag(babyId, moms, privacy, tag);
            else
                eventsServerAPI.updateNEventPrivacy(eventId, moms, privacy, tag);

            for (String id : moms) {
                NMomentFactory.getInstance().updatePrivacyState(id, privacy);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public NEvents updateMultiStar(String eventId, final HashSet<String> moms, final boolean isStar) {
        NEvents event = null;
        try {
            // The server returns the updated event. Local star states and the event are saved only
            // when that event is not null.
            event = eventsServerAPI.updateNEventStar(eventId, moms, isStar, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (event != null) {
            for (String id : moms) {
                NMomentFactory.getInstance().updateStarState(id, isStar);
            }
            getInstance().addOrUpdateDataToDB(event);
        }

        return event;
    }

    public void postEventLikeOrDislike(String momentId, boolean like, THDataCallback<LikesModel> listener) {
        eventsServerAPI.postEventLikeOrDislike(momentId, like, listener);
    }

    public void postEventLikeOrDislike(String momentId, boolean like, int likablePage, THDataCallback<LikesModel> listener) {
        eventsServerAPI.postEventLikeOrDislike(momentId, like, likablePage, listener);
    }

    public void postEventCmts(String eventId, String body, CommentModel replyCmtEntity, THDataCallback<CommentModel> listener) {
        // A reply to a moment's comment goes to the moment endpoint with the parent comment id.
        // Everything else goes to the event endpoint with the reply id or 0, passing 2 where the
        // feed variant passes 12.
        if(replyCmtEntity != null && "Moment".equalsIgnoreCase(replyCmtEntity.commentable_type)) {
            NMomentFactory.getInstance().postMomentCmt(replyCmtEntity.commentable_id, body, replyCmtEntity.id, listener);
        }else {
            eventsServerAPI.postEventCmt(eventId, body, replyCmtEntity != null ? replyCmtEntity.id : 0, 2, listener);
        }
    }

    public void postFeedEventCmts(String eventId, String body, CommentModel replyCmtEntity, THDataCallback<CommentModel> listener) {
        eventsServerAPI.postEventCmt(eventId, body, replyCmtEntity != null ? replyCmtEntity.id : 0, 12, listener);
    }

    public void postEventCmts(boolean isFirstLevel, String eventId, String body, CommentModel replyCmtEntity, THDataCallback<CommentModel> listener) {
        if(isFirstLevel) {
            postFeedEventCmts(eventId, body, replyCmtEntity, listener);
        }else {
            postEventCmts(eventId, body, replyCmtEntity, listener);
        }
    }

    public boolean convertUUIDToServerId(String uuid, String id) {
        return eventsDBM.convertUUIDToServerId(uuid, id);
    }

    public boolean updateMultiDate(long babyId, String eventId, final HashSet<String> moms, long takeAtGMT, boolean inTag) {
        NEvents event = null;
        try {
            // inTag selects the tag-scoped endpoint; otherwise the event endpoint is used.
            if (inTag)
                event = eventsServerAPI.updateMomentsTakeAtGMTInTag(babyId, moms, takeAtGMT);
            else
                event = eventsServerAPI.updateNEventTakeAtGMT(eventId, moms, takeAtGMT);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // On success the moved moments are removed locally, the returned event is saved, and a
        // pull-to-refresh is posted. Without a returned event the result equals inTag.
        if (event != null) {
            for (String id : moms) {
                NMomentFactory.getInstance().deleteDataByIdNoNotify(id);
            }
            addOrUpdateDataToDB(event);
            EventBus.getDefault().post(new PullDownToRefreshEvent());
            return true;
        }

        return inTag;
    }
    public Observable<ResponseBody> updateMultiDate(long babyId, String eventId, long takeAtGMT) {
        return eventsServerAPI.updateMomentsTakeAtGMTInTagRx(babyId, eventId, String.valueOf(takeAtGMT));
    }

    public synchronized void clearEventsMemoryCache() {
        eventsMemCache.clear();
    }

    public void deleteNEventsInDBById(String eventId) {
        eventsDBM.deleteEventById(null, eventId, true);
    }

    /**
     * Deletes the baby's events, moments and since value, so the next sync starts from scratch and
     * isFirstLoadEvents returns true. The cache is cleared only when this is the current baby.
     */
    public void deleteNEventsByBabyId(long babyId) {
        eventsDBM.deleteAllEventsByBabyId(babyId);
        NMomentFactory.getInstance().deleteAllMomentsDataByBabyId(babyId);
        if (babyId == BabyProvider.getInstance().getCurrentBabyId()) {
            clearEventsMemoryCache();
        }
        removeEventsLastUpdateSinceByBabyId(babyId);
    }

    public NEvents deleteMultiMomentOnServer(String eventId, HashSet<String> entityIds) {
        // Only server ids are sent, joined with a trailing comma. Example: {"12", a UUID, "15"}
        // sends "12,15," in the set's iteration order.
        StringBuilder ids = new StringBuilder();
        if (entityIds != null) {
            for (String id : entityIds) {
                if (!StringHelper.isUUID(id))
                    ids.append(id + ",");
            }
        }

        NEvents event = eventsServerAPI.deleteOnServer(eventId, ids.toString());

        // Local moments are deleted only after the server returned the event, and only for server
        // ids. An event that is still active gets its cover reset before saving.
        if (event != null) {
            if (entityIds != null) {
                for (String id : entityIds) {
                    if (!StringHelper.isUUID(id))
                        NMomentFactory.getInstance().deleteDataByIdNoNotify(id);
                }
            }

            if (event.active)
                event.resetCover();
            getInstance().addOrUpdateDataToDB(event);
        }

        return event;
    }

    public void deleteAllData() {
        eventsDBM.deleteAllData();
    }

    public void deleteAllUnuploadedData() {
        eventsDBM.deleteAllUnuploadedData();
    }

    public String getEventsLastSince(long babyId) {
        // Stored as the string form of a double under the V2 key plus the baby id. Returns null
        // when nothing is stored.
        return SharedPreferenceProvider.getInstance().getUserSP().getString("event_since_V2" + babyId, null);
    }

    public String getTimeCapsuleETag(long babyId) {
        return SharedPreferenceProvider.getInstance().getUserSP().getString("tc_etag_" + babyId, "");
    }

    public void setTimeCapsuleETag(long babyId, String etag) {
        SharedPreferenceProvider.getInstance().putUserSPString("tc_etag_" + babyId, etag);
    }

    public boolean isFirstLoadEvents(String memberId) {
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(memberId);
        return isFirstLoadEvents(babyId);
    }

    //没有记录since时视为首次加载
    public boolean isFirstLoadEvents(long babyId) {
        return TextUtils.isEmpty(getInstance().getEventsLastSince(babyId));
    }

    public void setEventsLastUpdateSinceByBabyId(long babyId, double since) {
        // The value only grows. An unparsable stored value counts as 0. Example: stored "1700.5"
        // with since 1699 writes nothing; since 1701 stores "1701.0".
        double storedSince = 0;
        try {
            String epoch = getEventsLastSince(babyId);
            if (!TextUtils.isEmpty(epoch))
                storedSince = Double.valueOf(epoch);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (since > storedSince)
            SharedPreferenceProvider.getInstance().putUserSPString("event_since_V2" + babyId, since + "");
    }

    public void removeEventsLastUpdateSinceByBabyId(long babyId) {
        SharedPreferenceProvider.getInstance().removeUserSP("event_since_V2" + babyId);
    }

    public Observable<BabyBookHomeTipsBean> getBabybookHomeTipsBean(long babyId) {
        // Sets the baby id on each bean up to and including the first unread one. It emits that
        // bean, or null when all are read or the list is null.
        return eventsServerAPI.getBabybookHomeTipsBean(babyId).map(babyBookHomeTipsBeans -> {

            if (babyBookHomeTipsBeans != null) {
                for (BabyBookHomeTipsBean bean : babyBookHomeTipsBeans) {
                    bean.babyId = babyId;
                    if (!bean.isReaded()) {
                        return bean;
                    }
                }
            }
            return null;
        });
    }

    /**
     * Preference keys for the launch image path and text.
     */
    public final String LANCH_IMAGE_PATH = "LANCH_IMAGE_PATH";
    public final String LANCH_IMAGE_CONTENT = "LANCH_IMAGE_CONTENT";

    /**
     * On an io thread, for a known baby that is not a buddy, downloads the middle-width picture to
     * a file. When the file exists, it stores its path and the moment's launch text. Errors end in
     * BaseRxSubscriber.
     */
    public void storeLaunchImage(NMoment moment) {
        if (moment == null) return;
        Single.just(moment).map(new Func1<NMoment, Object>() {
            @Override
            public Object call(NMoment nMoment) {
                Baby baby = BabyProvider.getInstance().getBabyById(nMoment.baby_id);
                if (baby != null && !baby.isBuddy()) {
                    String imgUrl = nMoment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);

                    File bmpFile = ImageLoaderHelper.getInstance().syncGetBmpAsFile(imgUrl);
                    if (FileUtils.isFileExists(bmpFile)) {
                        String launch_path = bmpFile.getAbsolutePath();
                        setLaunchImage(launch_path, moment.getLaunchImageContent());
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new BaseRxSubscriber());
    }

    private void setLaunchImage(String launch_path, String content) {
        SharedPreferences.Editor editor = SharedPreferenceProvider.getInstance().getUserSPEditor();
        editor.putString(LANCH_IMAGE_PATH, launch_path);
        editor.putString(LANCH_IMAGE_CONTENT, content);
        // apply() writes both keys together, in the background.
        editor.apply();
    }

    public String getLaunchImagePath() {
        return SharedPreferenceProvider.getInstance().getUserSP().getString(LANCH_IMAGE_PATH, "");
    }

    public String getLaunchImageContent() {
        return SharedPreferenceProvider.getInstance().getUserSP().getString(LANCH_IMAGE_CONTENT, "");
    }

    public void clearLaunchImage() {
        SharedPreferenceProvider.getInstance().removeUserSP(LANCH_IMAGE_PATH);
        SharedPreferenceProvider.getInstance().removeUserSP(LANCH_IMAGE_CONTENT);
    }

    public boolean hasPhotoInTimeline() {
        // Scans only the cached current baby's events; an empty cache gives false.
        Collection<NEvents> l = eventsMemCache.values();
        boolean hasPhoto = false;
        for (NEvents event : l) {
            if (event.pictures_count > 0) {
                hasPhoto = true;
                break;
            }
        }

        return hasPhoto;
    }

    public void refreshEventMemCache(NEvents event) {
        if (event == null) return;
        // Only replaces existing keys. It never inserts, so order is kept and events of other
        // babies cannot enter the cache.
        if (eventsMemCache.containsKey(event.id)) {
            eventsMemCache.put(event.id, event);
        }
    }

    public void shareEvent(AppCompatActivity activity, ShareSocialLayout.OnShareSelectedListener listener) {
        List<MenuItem> itemlist = new ArrayList<>();

        // 10: Facebook, 11: Instagram
        itemlist.add(new MenuItem(10, Global.getString(R.string.trans_share_facebook_visible)));
        itemlist.add(new MenuItem(11, Global.getString(R.string.trans_share_instagram_visible)));

        MenuDialogAdapter sharedDialogAdp = new MenuDialogAdapter(itemlist);
        AlertDialog dialog = new AlertDialog.Builder(activity).setAdapter(sharedDialogAdp, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int id = sharedDialogAdp.getItem(which).id;
                String shareType = "";
                switch (id) {
                    case 10:
                        shareType = "facebook";
                        break;
                    case 11:
                        shareType = "SHARE_INSTAGRAM";
                        break;
                    default:
                        shareType = "SHARE_MORE";
                        break;
                }
                if (listener != null) {
                    listener.onShareSelected(shareType);
                }
            }
        }).show();
        // Applied after show(), when the dialog window exists, to fix the width at 240 dp and set
        // a rounded background.
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.copyFrom(dialog.getWindow().getAttributes());
        p.width = DeviceUtils.dpToPx(240);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);

    }

    /**
     * Fetches one incremental page with the stored time-capsule etag and saves its ads, events and
     * time capsules. Returns true when events or capsules arrived. It does not follow the next
     * page and does not touch GlobalData.isUpdateingData.
     */
    public boolean doGetNextPageByRebuildNavBar(long babyId) {
        boolean changed = false;

        NEventsUpdatePage page = getEventsBySinceOnServer(babyId, false, getEventsLastSince(babyId), getTimeCapsuleETag(babyId));
        if (page != null) {
            //开始加载数据
            if (page.advertisements != null && page.advertisements.size() > 0) {
                ADDBA dba = new ADDBA();
                dba.insertAll(page.advertisements);
                EventBus.getDefault().post(new ADHomeListGetEvent(dba.getListAD()));
            }
            if (page.list != null && page.list.size() > 0) {
                changed = true;
                OfflineDataCacheHelperOrm helper = OfflineDataCacheHelperOrm.getHelper();
                try {
                    for (NEvents event : page.list) {
                        if (UserProvider.getUserId() <= 0)
                            return false;
                        event.init();
                        updateNEvent(helper, false, event);
                        setEventsLastUpdateSinceByBabyId(babyId, event.getEventsUpdateSince());
                    }
                } catch (Exception e) {
                    LogHelper.e("Event load ERROR:" + e);
                    e.printStackTrace();
                } finally {
                    if (helper != null)
                        helper.close();
                }

                // The launch image is chosen only after the new events are saved.
                storeLaunchImage(NMomentFactory.getInstance().getLaunchImage());
            }

            if (page.time_capsules != null && page.time_capsules.list != null && page.time_capsules.list.size() > 0) {
                changed = true;
                for (TimeCapsule capsule : page.time_capsules.list) {
                    capsule.init();
                    TimeCapsuleDBA.getInstance().addTimeCapsule(capsule);
                }
                // The etag is stored so the next call sends it with the request.
                setTimeCapsuleETag(babyId, page.time_capsules.etag);
            }
        }
        return changed;
    }

    /**
     * Fetches one page and, while the server reports more, schedules itself again on io, walking
     * all pages. isUpdateingData is set before the request and cleared on each exit where this
     * baby is current, together with the loading indicator. Launch image, ads and the first-sync
     * launch-only flag apply only to the user's own babies.
     */
    public boolean doGetNextPageByRebuildNavBar(long babyId, LoadDataUIController uiController) {
        // With no baby or no signed-in user, nothing is fetched. The flag and indicator reset only
        // when the baby is current.
        if (babyId == -1 || UserProvider.getUserId() <= 0) {
            if (babyId == BabyProvider.getInstance().getCurrentBabyId()) {
                GlobalData.isUpdateingData = false;
                if (uiController != null)
                    uiController.showDataLoading(false);
            }
            return false;
        }

        boolean myBaby = BabyProvider.getInstance().isMyBaby(babyId);
        if (myBaby) {
            storeLaunchImage(NMomentFactory.getInstance().getLaunchImage());
        }

        boolean lanchEventsOnly = false;
        if (myBaby) {
            if (!eventsRefreshRecord.contains(babyId)) {
                lanchEventsOnly = true;
                eventsRefreshRecord.add(babyId);
            }
        }
        GlobalData.isUpdateingData = true;

        String since = getEventsLastSince(babyId);
        // A repeat within one second returns null, which takes the same exit as a failed request.
        NEventsUpdatePage page = getEventsBySinceOnServer(babyId, lanchEventsOnly, since, null);
        if (page != null) {
            if (myBaby) {
                ADDBA dba = new ADDBA();
                dba.insertAll(page.advertisements);
                EventBus.getDefault().post(new ADHomeListGetEvent(dba.getListAD()));
            }
            if (page.list != null && page.list.size() != 0) {
                OfflineDataCacheHelperOrm helper = OfflineDataCacheHelperOrm.getHelper();
                try {
                    for (NEvents event : page.list) {
                        if (UserProvider.getUserId() <= 0) {
                            GlobalData.isUpdateingData = false;
                            if (uiController != null)
                                uiController.showDataLoading(false);
                            return false;
                        }
                        event.init();
                        // Passes true as the second argument for babies that are not the user's
                        // own.
                        updateNEvent(helper, !myBaby, event);
                        setEventsLastUpdateSinceByBabyId(babyId, event.getEventsUpdateSince());
                    }
                } catch (Exception e) {
                    LogHelper.e("Event load ERROR:" + e);
                    e.printStackTrace();
                } finally {
                    if (helper != null)
                        helper.close();
                }
                if (uiController != null) {
                    // If the UI has moved to another baby, the rebuild and any further pages are
                    // dropped and the flag is cleared.
                    if (uiController.getBabyId() != babyId) {
                        GlobalData.isUpdateingData = false;
                        return false;
                    }
                    uiController.rebuildNavigationBar();
                }
                // Reloads the cache from the database. The home list refresh is posted only when a
                // controller exists.
                refreshCurrentBabyEventsCache(babyId, uiController != null);
                if (page.next) {
                    //还有下一页时在io线程继续拉取
                    Observable.just(babyId).subscribeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<Long>() {
                        @Override
                        public void onNext(Long e) {
                            // Each follow-up call re-reads the since value, which has grown, so
                            // the one-second repeat filter does not block it.
                            doGetNextPageByRebuildNavBar(e, uiController);
                        }
                    });
                } else {
                    GlobalData.isUpdateingData = false;
                    if(uiController != null && uiController.getBabyId()==babyId) {
                        uiController.showDataLoading(false);
                    }
                }
                return true;
            } else {
                // An empty page ends the sync for the current baby.
                if (babyId == BabyProvider.getInstance().getCurrentBabyId()) {
                    GlobalData.isUpdateingData = false;
                    if (uiController != null)
                        uiController.showDataLoading(false);
                }
            }
        } else if (babyId == BabyProvider.getInstance().getCurrentBabyId()) {
            GlobalData.isUpdateingData = false;
            if (uiController != null)
                uiController.showDataLoading(false);
        }
        return false;
    }

    /**
     * Sorts entries by NEvents.compareTo with the arguments swapped, so larger events come first,
     * then reinserts them into the same map. Collections.sort is stable, so equal events keep
     * their relative order, and with a LinkedHashMap the reinsertion fixes the iteration order.
     */
    private void sortEventsWithCache(HashMap<String, NEvents> eventsCache) {
        List<Map.Entry<String, NEvents>> infoIds = new ArrayList<>(eventsCache.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, NEvents>>() {

            @Override
            public int compare(Map.Entry<String, NEvents> o1, Map.Entry<String, NEvents> o2) {
                return o2.getValue().compareTo(o1.getValue());
            }
        });
        eventsCache.clear();
        for (int i = 0; i < infoIds.size(); i++) {
            Map.Entry<String, NEvents> entry = infoIds.get(i);
            eventsCache.put(entry.getKey(), entry.getValue());
        }
    }

}
