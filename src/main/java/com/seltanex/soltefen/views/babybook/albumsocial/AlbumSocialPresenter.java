/*
 * Loads one album event for the view and keeps it current. miceLoadEvent shows the event passed
 * in, fills its moments from the local store on a background thread if it has none, then asks
 * loadDataFromServer for a fresh copy. That copy is merged into the same object and saved locally.
 * The constructor registers on EventBus and destory unregisters. Between the two, main-thread
 * handlers change the event at the view's current pager index and then redraw. Updates sent
 * through processData are posted to the UI thread and dropped once the view is gone.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.text.TextUtils;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.EventAsyncInitFinish;
import com.seltanex.soltefen.models.event.MomentDBEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.GetSTSTokenEvent;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.babybook.event.AlbumSocialRefreshSortTypeEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeMomentTakenAtGMTEvent;
import com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.schedulers.Schedulers;

public class AlbumSocialPresenter extends BaseUIHelper<AlbumSocialContract.View> {

    /**
     * Registers on EventBus before passing itself to the view, so destory must be called to end
     * the subscription.
     */
    public AlbumSocialPresenter(AlbumSocialContract.View view) {
        super(view);

        EventBus.getDefault().register(this);

        view.setPresenter(this);

    }

    /**
     * Uses a three-step order. The view first shows whatever the event holds, then an optional
     * local fill, then the server merge, each step calling processData again on the same object.
     */
    public void miceLoadEvent(NEvents event) {
        if(event == null)
            return;

        processData(event);

        // For example, 12 local moments with 3 videos give pictures_count 9; nothing changes when
        // the local store returns null or an empty list.
        if(event.moments == null || event.moments.isEmpty()) {
            ThreadHelper.runOnNewThread(() -> {
                List<NMoment> momentList = NMomentFactory.getInstance().getSubMomentByEventId(event.id, false, false);
                if(momentList != null && !momentList.isEmpty()) {
                    event.moments = momentList;
                    event.pictures_count = momentList.size() - event.videos_count;
                    processData(event);
                }
            });
        }

        // The server copy is merged into the existing event object rather than replacing it, so
        // references the view already holds stay valid; a failure is ignored and the earlier data
        // stays shown.
        loadDataFromServer(event.id, new DataCallback<NEvents>(){
            @Override
            public void dataLoadSuccess(NEvents object, Object... args) {
                event.change(object);
                processData(event);
                ThreadHelper.runOnMinorThread(()->NEventsFactory.getInstance().addOrUpdateDataToDBNoNotify(object));
            }
            @Override
            public void dataLoadFail(Object... args) {

            }
        });
    }

    /**
     * Does nothing, and never calls the callback, when the network is unavailable or the id passes
     * StringHelper.isUUID.
     */
    public void loadDataFromServer(String eventId, DataCallback<NEvents> callback) {
        if(NetworkUtils.isNetAvailable() && !StringHelper.isUUID(eventId)) {
            NEventsFactory.getInstance().getEventFromServer(eventId, new THDataCallback<NEvents>() {
                @Override
                public void dataLoadSuccess(int statusCode, NEvents object) {
                    // The chain subscribes on Schedulers.io with no observeOn, so the callback
                    // runs off the main thread; callers reach the view through processData for
                    // that reason.
                    Single.just(object).subscribeOn(Schedulers.io())
                            .map(objectNEvents -> {
                                //处理上传过程，更新到当前数据中
                                if(THUploadTaskManager.getInstance().hasBabyUploadingTask(object.baby_id)) {
                                    List<NMoment> moments = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(object.id);
                                    if(moments != null && !moments.isEmpty()) {
                                        if(object.moments == null)
                                            object.moments = new ArrayList<>();
                                        object.moments.addAll(0, moments);
                                    }
                                }

                                // For example, 2 pending plus 8 server moments with videos_count 3
                                // give pictures_count 7 and active true; an empty or null list
                                // zeroes both counts and marks the event inactive.
                                if(object.moments != null && !object.moments.isEmpty()) {
                                    object.active       = true;
                                    object.pictures_count  = object.moments.size() - object.videos_count;
                                }
                                else {
                                    object.videos_count = 0;
                                    object.pictures_count = 0;
                                    object.active = false;
                                }
                                return object;
                            })
                            .subscribe(new BaseRxSubscriber<NEvents>(){
                                @Override
                                public void onNext(NEvents events) {
                                    // A null callback is allowed; the merged result is then
                                    // dropped.
                                    if(callback != null)
                                        callback.dataLoadSuccess(events);
                                }
                            });
                }
                @Override
                public void dataLoadFail(int errorCode, ServerError error) {

                }
            });
        }
    }

    /**
     * Always posts to the UI thread, so it can be called from any worker thread.
     */
    private void processData(NEvents event) {
        ThreadHelper.runOnUIThread(() -> {
            if (getUI() != null) {
                getUI().setEvent(event);
            }
        });

    }

    /**
     * Rebuilds the like and comment data of the event on the current page. Counts and lists are
     * reset first, so a null server list leaves them at zero. Entries that are not event comments
     * are skipped.
     */
    @Deprecated
    private void asyncLoadLikeAndCmtData(String eventId) {
        NormalServerFactory.listComments(2, eventId, true, new THDataCallback<List<CommentModel>>(){
            @Override
            public void dataLoadSuccess(int statusCode, List<CommentModel> object) {
                if(getUI() == null || getUI().getEnterBean() == null)
                    return;

                NEvents ne = getUI().getEnterBean().getEvents(getUI().getVPIndex());
                ne.likes_count = 0;
                ne.comments_count = 0;
                ne.likes = new ArrayList<>();
                ne.comments = new ArrayList<>();
                ne.isLike = false;

                if(object != null) {
                    for (CommentModel cm : object){
                        if(!cm.isEventComment())
                            continue;

                        if (cm.isTypeLike()) {
                            ne.likes.add(cm.createLike());
                            // isLike becomes true as soon as any active like entry carries the
                            // current user's id.
                            if(cm.user_id == UserProvider.getUserId() && cm.active) {
                                ne.isLike = true;
                            }
                        }
                        else {
                            ne.comments.add(cm);
                        }
                    }
                    ne.likes_count = ne.likes.size();
                    ne.comments_count = ne.comments.size();
                }
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventAsyncInitFinish bean) {
        // Only refreshes when the finished init belongs to the event shown on the current page.
        NEvents ne = getUI().getEnterBean().getEvents(getUI().getVPIndex());
        if(ne != null && bean.getEventId().equals(ne.id)) {
            getUI().refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetSTSTokenEvent event) {
        // Every token event refreshes the list, whatever event is shown.
        getUI().refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeMomentTakenAtGMTEvent event) {
        NEvents ne = getUI().getEnterBean().getEvents(getUI().getVPIndex());

        if(event != null) {
            // Reloads the current page's event from the server and merges it in place. When
            // loadDataFromServer skips the request, nothing changes.
            loadDataFromServer(ne.id, new DataCallback<NEvents>(){
                @Override
                public void dataLoadSuccess(NEvents object, Object... args) {
                    ne.change(object);
                    processData(ne);
                }
                @Override
                public void dataLoadFail(Object... args) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumSocialRefreshSortTypeEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
        // Drops the tag from the current event before redrawing, so the list no longer shows it.
        getUI().getEnterBean().getCurrentEvent().removeTags(event.tagId);
        getUI().refreshList();
    }

    /**
     * Applies a moment change to the event on the current page. Case 0 adds a moment, case 2
     * updates one matched by server id, and case 1 removes one. The view is only reset when
     * something matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentDBEvent event) {
        if(!TextUtils.isEmpty(event.momentId)
                && getUI() != null) {

            boolean findItem = false;
            NEvents ne = getUI().getEnterBean().getEvents(getUI().getVPIndex());
            List<NMoment> moments = ne.moments;
            if(moments != null){
                switch (event.type) {
                    case 0:
                        // Only a visible moment of this event is added. Duplicates are detected by
                        // client_id, and findItem is set even for an existing moment so the view
                        // still redraws.
                        if(event.moment != null && event.moment.event_id.equals(ne.id) && !event.moment.l_hidden) {
                            boolean exists = false;
                            for(NMoment moment : moments) {
                                if(moment.client_id == event.moment.client_id) {
                                    exists = true;
                                    break;
                                }
                            }
                            if(!exists) {
                                moments.add(event.moment);
                            }
                            findItem = true;
                        }
                        break;
                    case 2:
                        if(event.moment != null) {
                            for(NMoment moment : moments) {
                                if(moment.id.equals(event.momentId)) {
                                    findItem = true;
                                    // Updated in place, so the list order and size stay the same.
                                    moment.change(event.moment);
                                    break;
                                }
                            }
                        }
                        break;
                    case 1:
                        // Removal goes through the iterator so the list can change during the
                        // loop; the video or picture count drops by one to match the removed
                        // moment's kind.
                        Iterator<NMoment> iterator = moments.iterator();
                        while (iterator.hasNext()) {
                            NMoment moment = iterator.next();
                            if (moment.id.equals(event.momentId)) {
                                findItem = true;

                                iterator.remove();

                                if (moment.isVideo())
                                    ne.videos_count--;
                                else
                                    ne.pictures_count--;

                                break;
                            }
                        }
                        break;
                }
            }

            if(findItem) {
                // The tag cache is cleared because the moment set changed. setEvent is called
                // directly since the handler already runs on the main thread.
                ne.clearTagsCache();
                getUI().setEvent(ne);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentCountChangeEvent event) {
        NEvents ne = getUI().getEnterBean().getEvents(getUI().getVPIndex());
        // Only type 9 changes to the shown event count. The change value is added as is and may be
        // negative; a ChangeAlbumDescEvent is then posted for other listeners.
        if(event.type == 9 && event.id != null && event.id.equals(ne.id)) {
            ne.comments_count += event.change;

            getUI().refreshList();
            EventBus.getDefault().post(new ChangeAlbumDescEvent());
        }
    }

    private void asyncPreLoadPhotos(List<NMoment> list) {
        // Skipped for lists under 10 moments or on low-performance devices.
        if(list == null || list.size() < 10 || DeviceUtils.isLowPerformanceDevice())
            return;

        // Preloads one small picture every 500 ms on a new thread, so 40 moments take about 20
        // seconds. It stops once the view is gone, the pager leaves timelineAllDataIndex or a
        // moment has no id.
        new Thread(() -> {
            try {
                for (NMoment ie : list) {
                    //滑动中取消预加载
                    if (
                            getUI() == null ||
                            getUI().getEnterBean() == null ||
                            getUI().getVPIndex() != getUI().getEnterBean().timelineAllDataIndex ||
                            ie.id == null) {
                        return;
                    }

                    ImageLoaderHelper.getInstance().preLoad(ie.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL));
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (Throwable e) {
            }
        }).start();
    }

    @Override
    public void destory() {
        // Must be called when the screen goes away. Otherwise the bus keeps this presenter and its
        // view reachable.
        EventBus.getDefault().unregister(this);
    }
}
