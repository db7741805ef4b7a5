/*
 * Loads the home feed for one baby id: it first refreshes the locally cached events and asks for
 * the nav bar to be rebuilt, then, when the network is up, syncs with the server on a background
 * thread. loadData drives the flow and calls loadAllData for each local refresh. The two
 * subscription fields let a new call cancel the work of an older one. GlobalData.isUpdateingData
 * and the view's loading indicator are set at the start of a sync and cleared only when the sync
 * finishes for the baby that is still current.
 */
package com.seltanex.soltefen.views.home.MainHome.presenter;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.home.MainHome.contract.NewMainHomeContract;
import com.seltanex.soltefen.views.home.MainHome.event.RebuildNavBarData;
import com.seltanex.soltefen.views.home.event.FirstLoadDataEvent;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class NewMainHomeDataHandler extends BaseUIHelper<NewMainHomeContract.View> {

    /**
     * Subscription of the latest local refresh; each loadAllData call cancels it first, so only
     * one refresh is pending at a time.
     */
    private Subscription loadDataSubscription;

    /**
     * Subscription of the server sync started by loadData; the next loadData call and destory both
     * cancel it.
     */
    private Subscription mLastLoadDataSubscription;

    /**
     * Cleared in destory, after which pending loadAllData callbacks fail their null check and do
     * nothing.
     */
    private NewMainHomeContract.Presenter mPresenter;//presenter

    public NewMainHomeDataHandler(NewMainHomeContract.View ui, NewMainHomeContract.Presenter presenter){
        super(ui);
        this.mPresenter=presenter;
    }



    /**
     * Cancels any earlier sync, shows the loading state, refreshes from local data, and then, if
     * online, syncs with the server for currentId. Returns early without doing anything else when
     * the view is already gone.
     */
    public void loadData(long currentId){
        if (mLastLoadDataSubscription != null){
            mLastLoadDataSubscription.unsubscribe();
            mLastLoadDataSubscription = null;
        }


        if (getUI()==null) {
            return;
        }
        getUI().showDataLoading(true);


        // The cached data is shown first, so the screen fills in even when the network check below
        // ends the call.
        loadAllData(currentId);

        if(!NetworkUtils.isNetAvailable()) {
            return;
        }

        // Marks a sync as running; only the completion branch inside onNext resets this flag.
        GlobalData.isUpdateingData = true;
        mLastLoadDataSubscription=Observable.just(currentId)
                .observeOn(Schedulers.computation())
                .subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long currentId) {
                        // needLoadMore is true when getEventsLastSince returns null for this id,
                        // and only then is the first page fetched from the server.
                        boolean needLoadMore = NEventsFactory.getInstance().getEventsLastSince(currentId) == null;
                        // true while more data is still being loaded
                        boolean newEvent = false;
                        try {

                            if (needLoadMore) {

                                // Listeners are told a first load has started before the blocking
                                // server call begins.
                                EventBus.getDefault().post(new FirstLoadDataEvent(currentId));

                                newEvent = NEventsFactory.getInstance().getTopEventsInServer(currentId);
                                // The user may have switched baby while the request ran, so the
                                // cache is reloaded only if the id is still current and the server
                                // reported new events.
                                if (newEvent  && currentId == BabyProvider.getInstance().getCurrentBabyId()) {
                                    loadAllData(currentId);
                                }
                            }
                            if (currentId == BabyProvider.getInstance().getCurrentBabyId()) {
                                // Asks the factory for the next page for the current baby; its
                                // result replaces newEvent, so this step decides whether loading
                                // ends.
                                newEvent = NEventsFactory.getInstance().doGetNextPageByRebuildNavBar(currentId,getUI());
                            }
                        } catch (Exception e) {
                            // loading errors are ignored; the loading state is settled below
                        }
                        // Loading ends only for the baby still selected and only when no new event
                        // was reported; a sync for a baby the user has left leaves the flag and
                        // the indicator untouched.
                        if (currentId == BabyProvider.getInstance().getCurrentBabyId() && !newEvent){
                            GlobalData.isUpdateingData = false;
                            getUI().showDataLoading(false);
                        }
                    }
                });
    }



    /**
     * Rebuilds the cached event list for currentId on the computation scheduler and then asks for
     * the nav bar to be redrawn; any refresh still running is cancelled first.
     */
    private void loadAllData(long currentId){
        if (loadDataSubscription !=null && !loadDataSubscription.isUnsubscribed()){
            loadDataSubscription.unsubscribe();
        }
        loadDataSubscription = Observable.just(currentId)
                .subscribeOn(Schedulers.computation())
                .subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long currentId) {
                        // 加载数据，rebuild导航条
                        if (mPresenter!=null && currentId != -1L && currentId == BabyProvider.getInstance().getCurrentBabyId() && currentId == mPresenter.getBabyId()) {
                            NEventsFactory.getInstance().refreshCurrentBabyEventsCache(currentId,true);

                            // Posted after the cache refresh returns, so nav bar subscribers read
                            // the new data.
                            EventBus.getDefault().post(new RebuildNavBarData());
                        }
                    }
                });



    }

    /**
     * Cancels both subscriptions and drops the presenter.
     */
    @Override
    public void destory() {

        if (loadDataSubscription !=null && !loadDataSubscription.isUnsubscribed()){
            loadDataSubscription.unsubscribe();
        }

        if (mLastLoadDataSubscription!=null){
            mLastLoadDataSubscription.unsubscribe();
            mLastLoadDataSubscription=null;
        }

        mPresenter=null;
    }
}
