/*
 * Carries the arguments for opening the photo detail screen and loads the moments that screen
 * shows. A caller builds it from either a moment list or an event id and sets display flags
 * through chained setters. The screen later calls prepareData, which delivers the given list at
 * once or reads the event's moments locally, then optionally fetches the event from the server.
 * Both loads write the shared moments field and each may invoke the callback, so a caller can
 * receive more than one result.
 */
package com.seltanex.soltefen.views.familytree.album.beans;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumPhotoDetailEnterBean{
    private Context context;
    private List<NMoment> moments;
    private Bundle bundle;//extras
    private String defaultSelectedId;
    /**
     * prepareData reads this only when no list was given. For the server load, getEventId falls
     * back to the first moment's event id when this is empty.
     */
    private String eventId;
    private boolean isFeedData;
    private boolean showSocialBar = true;
    private boolean showTagBtn = true;
    private boolean showOptionMenu = true;
    private boolean canEditCaption = false;
    /**
     * When true, prepareData also fetches the event from the server after any local result.
     */
    private boolean loadMoreData;

    //也可以使用EventBus 粘性事件
    public AlbumPhotoDetailEnterBean(Context context, List<NMoment> moments) {
        this(context);
        this.moments = moments;
    }

    public AlbumPhotoDetailEnterBean(Context context, String eventId) {
        this(context);
        this.eventId = eventId;
    }

    private AlbumPhotoDetailEnterBean(Context context) {
        this.context = context;
    }

    public AlbumPhotoDetailEnterBean setDefaultSelectedMomentId(String selectedId){
        defaultSelectedId = selectedId;
        return this;
    }
    public AlbumPhotoDetailEnterBean setBundle(Bundle bdl) {
        bundle = bdl;
        return this;
    }

    public AlbumPhotoDetailEnterBean isFeed(boolean isFeed) {
        isFeedData = isFeed;
        return this;
    }

    public AlbumPhotoDetailEnterBean setSocialBarShowState(boolean isShow) {
        showSocialBar = isShow;
        return this;
    }

    public AlbumPhotoDetailEnterBean setTagBtnShowState(boolean isShow) {
        showTagBtn= isShow;
        return this;
    }

    public AlbumPhotoDetailEnterBean setOptionMenuShowState(boolean isShow) {
        showOptionMenu = isShow;
        return this;
    }

    public AlbumPhotoDetailEnterBean setCaptionCanEditable(boolean canEditCaption) {
        this.canEditCaption = canEditCaption;
        return this;
    }

    public AlbumPhotoDetailEnterBean loadMoreData(boolean isLoadMore) {
        this.loadMoreData = isLoadMore;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * launchActivity calls this after starting the screen, so the posted bean no longer holds the
     * launching context.
     */
    public void releaseContext() {
        context = null;
    }

    public String getMainTitle() {
        return null;
    }

    public String getSubTitle() {
        return null;
    }

    public String getEventId() {
        if(TextUtils.isEmpty(eventId) && moments != null && !moments.isEmpty()) {
            return moments.get(0).getEventId();
        }
        return eventId;
    }

    public void prepareData(final DataCallback<List<NMoment>> callback) {
        if(moments != null) {
            if(callback != null)
                callback.dataLoadSuccess(moments);
        } else {
            // With neither a list nor an event id there is nothing to load, so the failure is
            // reported and the server load below is skipped as well.
            if(TextUtils.isEmpty(eventId)) {
                if(callback != null)
                    callback.dataLoadFail();
                return;
            }
            // The database read runs on a computation thread and its result is delivered on the
            // main thread, so on this path the callback runs on the main thread.
            Single.just(eventId)
                    .map(new Func1<String, List<NMoment>>() {
                        @Override
                        public List<NMoment> call(String s) {
                            return NMomentFactory.getInstance().getSubMomentByEventId(s, false);
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<List<NMoment>>() {
                        @Override
                        public void onNext(List<NMoment> nMoments) {
                            // A non-null moments here means the server result arrived first; the
                            // older local list is dropped rather than overwriting it.
                            if(moments != null)
                                return;
                            moments = nMoments;
                            // An empty local result is reported only when no server load follows
                            // or no network is available; otherwise the server result is left to report.
                            if((moments != null && !moments.isEmpty()) || !loadMoreData
                                    || !NetworkUtils.isNetAvailable()) {
                                if (callback != null)
                                    callback.dataLoadSuccess(nMoments);
                            }
                        }
                    });
        }

        // This runs even when a list was passed in, so with loadMoreData the callback may receive
        // the given list and then the server's list.
        if(loadMoreData) {
            // Feed data uses the request with a true flag and a FamilyFeedsBean result; other
            // events use the false flag and an NEvents result.
            if(isFeedData)
                NEventsFactory.getInstance().getEventFromServer(getEventId(), true, new THDataCallback<FamilyFeedsServerBean.FamilyFeedsBean>() {
                    @Override
                    public void dataLoadSuccess(int code, FamilyFeedsServerBean.FamilyFeedsBean familyFeedsBean) {
                        // Replaces whatever list the local load or the caller set.
                        moments = familyFeedsBean.moments;
                        if(callback != null)
                            callback.dataLoadSuccess(moments);
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        // Failures while offline stay silent, so a local result already delivered
                        // stands; an empty local list was reported as success if the network was
                        // down at that time.
                        if(NetworkUtils.isNetAvailable()) {
                            if(callback != null)
                                callback.dataLoadFail();
                        }
                    }
                });
            else
                NEventsFactory.getInstance().getEventFromServer(getEventId(), false, new THDataCallback<NEvents>() {
                    @Override
                    public void dataLoadSuccess(int code, NEvents nEvents) {
                        moments = nEvents.moments;
                        if(callback != null)
                            callback.dataLoadSuccess(moments);
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        if(NetworkUtils.isNetAvailable()) {
                            if(callback != null)
                                callback.dataLoadFail();
                        }
                    }
                });
        }
    }
}
