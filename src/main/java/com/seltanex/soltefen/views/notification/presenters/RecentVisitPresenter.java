/*
 * Chooses between two loads by whether a member was given. Without one it uses the callback-based
 * getAllRecentVisitData. With one it subscribes to the member's baby's request on the io scheduler
 * and observes it on the main thread. Both paths end in onLoaded, which turns every failure into a
 * null bean and checks again that the view is still there.
 */
package com.seltanex.soltefen.views.notification.presenters;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.RecentVisitServerBean;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.notification.contracts.RecentVisitContract;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the visits of the member's baby, or, without a member, the visits of all the user's
 * babies. The first page shows the progress dialog; a failed first page reaches the view as
 * null.
 */
public class RecentVisitPresenter extends BaseUIHelper<RecentVisitContract.View> implements RecentVisitContract.Presenter {
    private final IMember mMember;

    public RecentVisitPresenter(RecentVisitContract.View view, IMember member) {
        super(view);
        mMember = member;
        // The presenter registers itself on the view while it is being built, so the view holds it
        // as soon as construction ends.
        view.setPresenter(this);
    }

    @Override
    public void loadData(int page) {
        // With no view attached, nothing is requested and no dialog is shown.
        if (getUI() == null) {
            return;
        }
        // Only page 0 opens the dialog, but onLoaded dismisses it for every page.
        if (page == 0) {
            getUI().showProgressDialog();
        }
        if (mMember == null) {
            NormalServerFactory.getAllRecentVisitData(page, new THDataCallback<RecentVisitServerBean>() {
                @Override
                public void dataLoadSuccess(int code, RecentVisitServerBean data) {
                    onLoaded(page, data);
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    onLoaded(page, null);
                }
            });
            // This return keeps the member path below from also running.
            return;
        }
        NormalServerFactory.getBabyRecentVisitData(mMember.getBabyId(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<RecentVisitServerBean>() {
                    @Override
                    public void onNext(RecentVisitServerBean bean) {
                        onLoaded(page, bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoaded(page, null);
                    }
                });
    }

    private void onLoaded(int page, RecentVisitServerBean bean) {
        RecentVisitContract.View view = getUI();
        // The view may be gone by the time the request finishes; the result is then dropped.
        if (view == null) {
            return;
        }
        view.dismissProgressDialog();
        // A failed later page keeps what is shown.
        if (bean != null || page == 0) {
            // For page 0 a failure still calls refreshData(null). For page 3 a failure skips
            // refreshData altogether.
            view.refreshData(bean);
        }
    }
}
