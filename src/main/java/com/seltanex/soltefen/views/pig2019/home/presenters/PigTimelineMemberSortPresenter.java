/*
 * Loads the members shown on the timeline and passes them to the member-sorting view. The
 * constructor registers itself as the view's presenter. loadData then reads the members on a
 * computation thread and delivers them on the main thread.
 */
package com.seltanex.soltefen.views.pig2019.home.presenters;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.pig2019.home.contract.PigTimelineMemberSortContract;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PigTimelineMemberSortPresenter extends BaseUIHelper<PigTimelineMemberSortContract.View> {
    public PigTimelineMemberSortPresenter(PigTimelineMemberSortContract.View view) {
        super(view);
        view.setPresenter(this);
    }

    public void loadData() {
        // The seed value 0 is ignored; it only starts the chain so the provider call runs off the
        // main thread.
        Single.just(0)
                .map(page -> MemberProvider.getInstance().getTimelineShowAllMembers())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<IMember>>() {
                    @Override
                    public void onNext(List<IMember> list) {
                        // Skipped if the view is gone before the result arrives.
                        if(getUI() != null)
                            getUI().refreshData(list);
                    }
                });
    }

    @Override
    public void destory() {

    }
}
