/*
 * Loads a baby's timeline of album and diary events and publishes it to a timeline adapter, which
 * reads the results back through the getters. asyncFastLoading shows up to five top events at
 * once. asyncLoadFromDB reads every stored event and passes it to processEvents, which builds the
 * timeline list and the album-only list on a computation thread and publishes both on the main
 * thread. asyncLoadFromServer pages events from the server and triggers a DB reload whenever a
 * page brings new data, then polls until processing ends before leaving the loading state. Leaving
 * the loading state also requests tips and AI photo picks. Each stage keeps its Subscription in a
 * field that is cancelled when the stage restarts or on reset, and a result is dropped unless its
 * baby id still matches the adapter's.
 */
package com.seltanex.soltefen.views.pig2019.timeline;

import android.util.Pair;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.event.RecommendUploadEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.babybook.home.models.BabyBookMultifunctionBarModel;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.pig2019.events.RefreshAlbumNavEvent;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019AIHelper;
import com.belvitro.db.entities.THAI_ScanFile;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the state that the adapter reads through getTimelineData, getDataType and
 * getTimelineDataCount; data stays null until the first fast or full load publishes a list.
 */
public class Pig2019AlbumDataPresenter {
    private final Pig2019AlbumTimelineAdapter adapter;
    /**
     * Timeline rows, holding only album and diary items, or a lone diary guide; null means nothing
     * has been published yet, which asyncFastLoading relies on.
     */
    private List<MemberTimelineBaseModel> data;
    /**
     * Album events only, in timeline order, where each event's indexInTimeline equals its index in
     * this list.
     */
    private List<NEvents> data4AlbumShow;
    /**
     * Set only when a server load is requested for baby id -1, and cleared only through
     * clearFirstLoginState.
     */
    private boolean isFirstLogin;

    private Subscription mLoadFromDBSubscription;
    private Subscription mLoadFromServerSubscription;
    private Subscription mProcessSubscription;
    private Subscription mFastLoadingSub;
    /**
     * The server paging loop reads this on a computation thread, while resetAllSubscription and
     * each new server load bump it, so volatile makes each bump visible to that loop.
     */
    private volatile int mServerLoadGeneration = 0;
    /**
     * Counts the one-second rechecks in checkDataIsLoadingFinish; it is capped at 10 and reset by
     * each server load that gets past the network check.
     */
    private int waitDBDataProcessingTimes = 0;

    /**
     * Baby whose tips and AI picks were last requested; -1 means none has been requested yet.
     */
    private long latestQueryOtherDataBabyId=-1;

    /**
     * Always true; isFlashLoad only returns it.
     */
    private final boolean flashLoad = true;

    public Pig2019AlbumDataPresenter(Pig2019AlbumTimelineAdapter adapter) {
        this.adapter = adapter;
    }

    public List<MemberTimelineBaseModel> getTimelineData() {
        return data;
    }

    public List<NEvents> getData4AlbumShow() {
        return data4AlbumShow;
    }

    public int getTimelineDataCount() {
        return data != null ? data.size() : 0;
    }

    public void resetAllSubscription() {
        // Bumping the generation makes a running server paging loop stop at its next check, in
        // addition to the unsubscribes below.
        mServerLoadGeneration++;
        if (mFastLoadingSub != null)
            mFastLoadingSub.unsubscribe();
        if (mLoadFromDBSubscription != null)
            mLoadFromDBSubscription.unsubscribe();
        if (mLoadFromServerSubscription != null)
            mLoadFromServerSubscription.unsubscribe();
        if (mProcessSubscription != null)
            mProcessSubscription.unsubscribe();
    }

    public void reset() {
        resetAllSubscription();
        // Setting data to null lets the next fast load publish again, because asyncFastLoading
        // fills the list only when it is null.
        data = null;
        data4AlbumShow = null;
    }

    public int getDataType(int position) {
        // Positions past the end, or any position while data is null, report TYPE_NULL.
        if (position < getTimelineDataCount()) {
            return data.get(position).getContentType();
        }
        return MemberTimelineBaseModel.TYPE_NULL;
    }

    ////////// 快速加载 ////////////////////////////////////////////////////////////////////////////
    public void asyncFastLoading(long babyId)
    {
        // Cancels an earlier fast load so its result cannot arrive after this one.
        if(mFastLoadingSub != null) {
            mFastLoadingSub.unsubscribe();
        }
        // Shows up to 5 top events (albums and diaries only) before the full DB load finishes.
        mFastLoadingSub = Single.just(babyId).map(id->{
            List<MemberTimelineBaseModel> res = new ArrayList<>();
            // At most five events are fetched and then filtered, so the fast list can hold fewer
            // than five rows, or none.
            List<NEvents> list = NEventsFactory.getInstance().getTopEventsByBabyId(id, 5);
            if(list != null) {
                for (NEvents e : list) {
                    MemberTimelineEvent mt = new MemberTimelineEvent(e);
                    if (mt.getContentType() == MemberTimelineBaseModel.TYPE_ALBUM
                            || mt.getContentType() == MemberTimelineBaseModel.TYPE_DIARY) { //Only pass the album and diary for list show
                        res.add(mt);
                    }
                }
            }
            // The id travels with the rows so that onNext can compare it with the baby the adapter
            // is showing now.
            return new Pair<>(id, res);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Pair<Long, List<MemberTimelineBaseModel>>>() {
                    @Override
                    public void onCompleted() {
                        mFastLoadingSub = null;
                    }

                    @Override
                    public void onNext(Pair<Long, List<MemberTimelineBaseModel>> data) {
                        // A result for a baby that is no longer shown is discarded.
                        if(data.first != adapter.getBabyId())
                            return;
                        // Fills only when nothing is loaded yet; otherwise the partial list would
                        // replace a full list that a DB load has already published.
                        if(Pig2019AlbumDataPresenter.this.data == null) {
                            Pig2019AlbumDataPresenter.this.data = data.second;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void asyncLoadFromDB(long babyId) {
        if(adapter==null || adapter.getBabyId()!=babyId){
            return;
        }

        // Only the newest DB read reaches processEvents. While the server loop runs, it calls this
        // repeatedly, and each new page cancels a read still in flight.
        if (mLoadFromDBSubscription != null) {
            mLoadFromDBSubscription.unsubscribe();
        }

        mLoadFromDBSubscription = Single.just(babyId)
                .map(id->{
                    List<NEvents> list = NEventsFactory.getInstance().getAllEventsInDB(id);
                    return new Pair<>(id, list);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Pair<Long, List<NEvents>>>() {
                    @Override
                    public void onCompleted() {
                        mLoadFromDBSubscription = null;
                    }

                    @Override
                    public void onNext(Pair<Long, List<NEvents>> data) {
                        // processEvents checks the baby id again, because the adapter may have
                        // switched babies during the read.
                        processEvents(data.first, data.second);
                    }
                });
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void clearFirstLoginState() {
        isFirstLogin = false;
    }

    public void asyncLoadFromServer(long babyId) {
        if(adapter==null || adapter.getBabyId()!=babyId){
            return;
        }

        // -1 means there is no baby, so the method marks first login and returns without leaving
        // the loading state.
        if (babyId == -1) { // 0 baby
            isFirstLogin = true;
            return;
        }

        //检查用户创建时间是否为今天，如果是且没有记录过，则上报预览入口统计
        IMember member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        // The preview-entrance stat is sent at most once: when the baby is the user's own member
        // and the account was created today. The flag is then stored as false, so later calls skip
        // it.
        if (member != null && babyId == member.getBabyId()
                && UserProvider.getUser().created_at != null
                && DateHelper.isToday(UserProvider.getUser().created_at.getTime())
                && SharedPreferenceProvider.getInstance().getAppSPBoolean("upload_self_preview_entrance", true)) {
            THStatisticsUtils.recordEvent("upload_self_preview_entrance");
            SharedPreferenceProvider.getInstance().putAppSPBoolean("upload_self_preview_entrance", false);
        }

        // When offline, the loading state ends at once, which also starts the tips and AI
        // requests.
        if (!NetworkUtils.isNetAvailable()) {
            setListLoadingAndEmptyState(false);
            return;
        }

        waitDBDataProcessingTimes = 0;

        // This load keeps its own generation; a reset or a newer server load changes the field,
        // and that ends the paging loop below.
        final int generation = ++mServerLoadGeneration;
        if (mLoadFromServerSubscription != null)
            mLoadFromServerSubscription.unsubscribe();
        mLoadFromServerSubscription = Single.just(babyId)
                .map(id -> {
                    boolean firstLoad = NEventsFactory.getInstance().isFirstLoadEvents(id);
                    if(babyId == -1)
                    {
                        int retry = 5;
                        while(retry-- > 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // After the loop, this holds the result of the last page fetched, or of the
                    // top-events call if paging threw first.
                    boolean hasNewData = false;
                    // stays true until some server data has been written to the DB
                    boolean shouldRefreshDB = true;
                    try {
                        if(firstLoad) {
                            //判断fdt服务器是否有数据
                            hasNewData = NEventsFactory.getInstance().getTopEventsInServer(id);
                            // On a first load, the top events are fetched before paging so that a
                            // DB reload can show them early.
                            if (hasNewData) {
                                shouldRefreshDB = false;
                                // This DB reload starts from this background thread;
                                // asyncLoadFromDB checks the adapter's baby id again.
                                asyncLoadFromDB(id);
                            }
                        }

                        // Paging continues only while each page reports new data. The loop also
                        // ends once a reset or a newer server load has started.
                        do {
                            // Example: if the pages return true, true, false, the loop runs two DB
                            // reloads and ends on the third call, with shouldRefreshDB already
                            // false.
                            hasNewData = NEventsFactory.getInstance().doGetNextPageByRebuildNavBar(id);
                            if(hasNewData) {
                                shouldRefreshDB = false;
                                asyncLoadFromDB(id);
                            }
                        } while(hasNewData && generation == mServerLoadGeneration);
                    }catch (Exception e) {
                        // An exception ends paging. If no page was written before it,
                        // shouldRefreshDB is still true, so the DB is read anyway.
                        e.printStackTrace();
                    }

                    // Makes sure each server load reads the DB at least once, so processEvents
                    // runs even when the server had nothing new.
                    if(shouldRefreshDB) {
                        asyncLoadFromDB(babyId);
                    }
                    //统计孩子和当前FDT的关系
                    IMember babyM = MemberProvider.getInstance().getMemberByBabyId(babyId);
                    if (babyM != null) {
                        // The result is "self" for the user's own member; otherwise "unset" when
                        // no relation is set, the peer relation for a UserRelation, or else
                        // "unknown".
                        String relation = !babyM.isMyself() ? (babyM.isUnsetRelation() ? "unset" : (babyM instanceof UserRelation ? ((UserRelation) babyM).peerRelation : "unknown")) : "self";
                        THStatisticsUtils.recordEventOnlyToOurServer("A_viewer_relation", relation, babyM.getMGender());
                    }
                    // The subscriber ignores this value; only onCompleted acts.
                    return !hasNewData;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // The field is cleared before the check so that isProcessDataInDB reflects
                        // only whether processEvents is still pending.
                        mLoadFromServerSubscription = null;
                        checkDataIsLoadingFinish(babyId);
                    }
                });
    }

    private void checkDataIsLoadingFinish(long babyId) {
        if(adapter==null || adapter.getBabyId()!=babyId){
            return;
        }

        if (!isProcessDataInDB()) {
            setListLoadingAndEmptyState(false);
        } else {
            // Rechecks once per second up to ten times; the count goes 0 through 9, and at 10
            // polling stops. After that, processEvents's onCompleted ends the loading state, since
            // the server subscription is already null by then.
            if (waitDBDataProcessingTimes++ < 10) {
                ThreadHelper.postUIThreadDelayed(() -> checkDataIsLoadingFinish(babyId), 1, TimeUnit.SECONDS);
            }
        }
    }

    private boolean isProcessDataInDB() {
        // True while either event processing or the server load is still pending.
        return mProcessSubscription != null || mLoadFromServerSubscription != null;
    }

    private void processEvents(long babyId, List<NEvents> events) {
        if(adapter==null || adapter.getBabyId()!=babyId){
            return;
        }

        // A newer event list replaces any processing still in flight.
        if (mProcessSubscription != null) {
            mProcessSubscription.unsubscribe();
        }

        mProcessSubscription = Single.just(events)
                .map(es -> {
                    List<MemberTimelineBaseModel> list = new ArrayList<>();
                    List<NEvents> list4AlbumShow = new ArrayList<>();
                    // The diary guide is held back and not added to the list in the loop.
                    MemberTimelineEvent firstDiaryGuideEvent = null;
                    if (es != null) {
                        for (NEvents e : es) {
                            MemberTimelineEvent me = new MemberTimelineEvent(e);
                            boolean isEventPhoto = me.getContentType() == MemberTimelineBaseModel.TYPE_ALBUM;
                            boolean isEventDiary = me.getContentType() == MemberTimelineBaseModel.TYPE_DIARY;

                            // Other content types skip straight to the global pending-update
                            // check.
                            if (isEventPhoto || isEventDiary) {
                                if (isEventPhoto) {
                                    // indexInTimeline is the photo's position within
                                    // data4AlbumShow, not within the timeline list. For photo,
                                    // diary, photo the indexes are 0 and 1, while the second photo
                                    // sits at timeline position 2.
                                    e.indexInTimeline = list4AlbumShow.size();
                                    list4AlbumShow.add(e);
                                } else if (e.isDiaryGuide()) {
                                    // The last diary guide seen is kept, and it never enters
                                    // data4AlbumShow.
                                    firstDiaryGuideEvent = me;
                                    continue;
                                }
                                list.add(me);
                            }
                            // The global pending album-social update is dropped once its event id
                            // appears in this list and the pending event is marked inactive.
                            if(GlobalData.updateEventInAlbumSocial != null && GlobalData.updateEventInAlbumSocial.getData() != null
                                    && !((NEvents) GlobalData.updateEventInAlbumSocial.getData()).active
                                    && ((NEvents) GlobalData.updateEventInAlbumSocial.getData()).id.equals(e.id)) {
                                GlobalData.updateEventInAlbumSocial = null;
                            }
                        }
                        // The last row is flagged as the latest; for the rows album, diary, it is
                        // the diary.
                        if (list.size() > 0) {
                            ((MemberTimelineEvent) list.get(list.size() - 1)).isLatestOne = true;
                        }
                        // The diary guide appears only when there are no album or diary rows, and
                        // then as the single latest row.
                        if (list.isEmpty() && firstDiaryGuideEvent != null) {
                            firstDiaryGuideEvent.isLatestOne = true;
                            list.add(firstDiaryGuideEvent);
                        }
                    }
                    return new Pair<List<MemberTimelineBaseModel>, List<NEvents>>(list, list4AlbumShow);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Pair<List<MemberTimelineBaseModel>, List<NEvents>>>() {
                    @Override
                    public void onCompleted() {
                        mProcessSubscription = null;
                        if (mLoadFromServerSubscription == null) { //服务器数据线程已处理完成,可结束点菊花
                            setListLoadingAndEmptyState(false);
                        }
                    }

                    @Override
                    public void onNext(Pair<List<MemberTimelineBaseModel>, List<NEvents>> re) {
                        // Replaces any list that a fast load published earlier.
                        data = re.first;
                        data4AlbumShow = re.second;

                        adapter.notifyDataSetChanged();

                        // Each publish also asks the album navigation to refresh.
                        EventBus.getDefault().post(new RefreshAlbumNavEvent());
                    }
                });
    }

    private void setListLoadingAndEmptyState(boolean isLoading){
        if(!isLoading){
            // Leaving the loading state loads the album's tips and AI picks through asyncLoadOtherData.
            asyncLoadOtherData(adapter.getBabyId());
        }
        // Called from the server path, the polling check and processEvents's onCompleted, so it
        // can run more than once per load; asyncLoadOtherData drops the repeats.
        adapter.setLoadingState(isLoading);
    }

    private void asyncLoadOtherData(long babyId){
        // Skips -1 and the id that was already loaded.
        if(babyId!=-1 && babyId != latestQueryOtherDataBabyId){
            // The id is recorded before the requests, so repeat loads of the same baby skip them,
            // while switching to another baby and back requests them again.
            latestQueryOtherDataBabyId = babyId;
            asyncLoadTips(babyId);
            asyncLoadAI(babyId);
        }
    }

    private void asyncLoadTips(long babyId) {
        // Only onNext is overridden; the tips bean is handed to the adapter on the main thread.
        NEventsFactory.getInstance().getBabybookHomeTipsBean(babyId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<BabyBookHomeTipsBean>() {
                    @Override
                    public void onNext(BabyBookHomeTipsBean bean) {
                        adapter.showTips(bean);
                    }
                });
    }
    /**
     * Set on the first call and not cleared anywhere in this class, so the AI query runs at most
     * once per presenter, even if the baby changes.
     */
    private boolean aiLoaded = false;
    private void asyncLoadAI(long babyId) {
        if(aiLoaded)
            return;
        aiLoaded = true;
        // The start stat is recorded before the query, so it counts queries that fail as well.
        THStatisticsUtils.recordEventOnlyToOurServer("A_AI_QUERY_START", null);
        // The recommendation query is keyed by the member id of the baby.
        Pig2019AIHelper.getPhotoRecommendByMemberId(MemberProvider.getInstance().getMemberIdByBabyId(babyId), new DataCallback<List<THAI_ScanFile>>() {
            @Override
            public void dataLoadSuccess(List<THAI_ScanFile> files, Object... obj) {
                Single.just(files)
                        .map(fs -> {
                            // The event's photo list is filled below, with each scan file's path
                            // becoming a Photo's picture, and the number of files is recorded as a
                            // string stat.
                            RecommendUploadEvent event = new RecommendUploadEvent(null);
                            ArrayList<Photo> photos = new ArrayList<>();
                            for (THAI_ScanFile t : fs) {
                                Photo p = new Photo();
                                p.picture = t.getPath();
                                photos.add(p);
                            }
                            event.setData(photos);
                            THStatisticsUtils.recordEventOnlyToOurServer("A_AI_QUERY_FIND", "" + fs.size());
                            return event;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<RecommendUploadEvent>() {
                            @Override
                            public void onNext(RecommendUploadEvent event) {
                                // The member id is looked up again here on the main thread to
                                // build the multifunction bar model.
                                adapter.setMultiBar(new BabyBookMultifunctionBarModel(false, MemberProvider.getInstance().getMemberIdByBabyId(babyId), event));
                            }
                        });
            }

            @Override
            public void dataLoadFail(Object... obj) {

            }
        });
    }

    public void recycle() {
        // Recycling does the same as reset: it cancels every stage and clears both lists.
        reset();
    }

    public boolean isFlashLoad()
    {
        return flashLoad;
    }
}
