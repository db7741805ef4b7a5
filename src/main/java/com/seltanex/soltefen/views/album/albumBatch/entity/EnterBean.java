/*
 * Carries the launch settings for the batch-moments screen: a mode, the moments to show and, for
 * tag removal, a result callback. Its setters return this for chaining. launchDownloadMoments
 * builds such a bean itself after loading an event from the server on a background thread, then
 * opens the screen in download-only mode with that event's moments.
 */
package com.seltanex.soltefen.views.album.albumBatch.entity;

import android.content.Context;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.views.album.albumBatch.BatchProcessMomentsActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EnterBean {
    public static final int TYPE_DELETE_TAGS = 1;
    public static final int TYPE_ONLY_DOWNLOAD = 2;
    public int type;
    public List<NMoment> moments;
    /**
     * Raw type; initDeleteTags is the only method here that sets it.
     */
    public DataCallback callback;

    public EnterBean setType(int type) {
        this.type = type;
        return this;
    }

    public EnterBean setMoments(List<NMoment> moments) {
        this.moments = moments;
        return this;
    }

    public EnterBean initDeleteTags(List<NMoment> moments, DataCallback<ArrayList<NMoment>> callback) {
        this.type = TYPE_DELETE_TAGS;
        this.moments = moments;
        this.callback = callback;
        return this;
    }

    /**
     * Stops with a toast when offline, before any dialog is shown.
     */
    public void launchDownloadMoments(Context context, String eventId) {
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        // The progress dialog is shown and hidden only when the context is a BaseActivityV2; other
        // contexts get no dialog.
        if (context instanceof BaseActivityV2) {
            ((BaseActivityV2) context).showDataLoadProgressDialog();
        }
        // The server fetch runs on the computation scheduler and the result is delivered on the
        // main thread, where the dialog is closed and the activity is started.
        Single.just(eventId)
                .map(new Func1<String, NEvents>() {
                    @Override
                    public NEvents call(String s) {
                        return NEventsFactory.getInstance().getEventFromServer(s);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NEvents>() {
                    @Override
                    public void onNext(NEvents nEvents) {
                        if (context instanceof BaseActivityV2) {
                            ((BaseActivityV2) context).hideProgressDialog();
                        }
                        // A null event means the load failed, so a toast is shown instead of
                        // opening the screen.
                        if (nEvents != null) {
                            BatchProcessMomentsActivity.launchActivity(context,
                                    new EnterBean().setType(TYPE_ONLY_DOWNLOAD).setMoments(nEvents.moments));
                        } else {
                            THToast.show(R.string.load_failed);
                        }
                    }
                });
    }
}
