/*
 * Shows the moments that have already been uploaded. It loads them off the main thread and hands
 * them to an UploadQueueAdapter, and this fragment also listens to that adapter. A load starts in
 * loadDataOnCreate, reads moments from NMomentFactory on the io pool and drops rich-text ones.
 * Back on the main thread it either creates and attaches the adapter or replaces its data. The
 * adapter calls back into onDataComputed to hide the spinner and switch the empty view, and into
 * onClick for taps. Image taps open a diary screen for qualifying moments, and event-row taps run
 * a same-day event lookup that shows a toast when nothing is found.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.models.EventsQueue;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.seltanex.soltefen.widgets.SimpleQueueImage;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class UploadedMomentsFragment extends FragmentBase implements UploadQueueAdapter.UploadQueueListener {

    @BindView(R.id.uploading_loading_PB) AppMainProgressBar loadingPB;
    @BindView(R.id.layoutEmpty) View emptyLayout;
    @BindView(R.id.uploadedListView)
    RecyclerView uploadedListView;

    private UploadQueueAdapter uploadedQueueAdapter;
    /**
     * Holds the running load and is reset to null when that load completes.
     */
    private Subscription loadDataSubscription;

    /**
     * Passed as the only argument to the uploaded-data query in getUploadedData.
     */
    private static final int HOUR = 24;

    @Override
    public int onCreateBase() {
        return R.layout.fragment_uploaded_moments;
    }

    @Override
    protected boolean lazyLoad() {
        return true;
    }

    @Override
    protected void initActivityBaseView() {
        uploadedListView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void loadDataOnCreate() {
        if(null != loadDataSubscription && loadDataSubscription.isUnsubscribed())
            loadDataSubscription.unsubscribe();

        loadDataSubscription = uploadedMomentsObservable()
                .subscribe(new BaseRxSubscriber<List<UploadFileInterface>>() {
                    @Override
                    public void onNext(List<UploadFileInterface> models) {
                        // The first result builds the adapter and attaches it only if the list
                        // view is still bound. Later results reuse the same adapter through
                        // setData, so the list keeps one adapter across reloads.
                        if (null == uploadedQueueAdapter) {
                            uploadedQueueAdapter = new UploadQueueAdapter(models, UploadedMomentsFragment.this);
                            if(uploadedListView != null)
                                uploadedListView.setAdapter(uploadedQueueAdapter);
                        } else {
                            uploadedQueueAdapter.setData(models);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Cleared so that the next load finds no pending subscription.
                        loadDataSubscription = null;
                    }
                });
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on becoming visible only after a first load has created the adapter, so a
        // visibility hint that arrives earlier starts no load from here.
        if (isVisibleToUser && uploadedQueueAdapter != null)
            loadDataOnCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter release its own resources. The adapter stays null if no load ever
        // delivered a result.
        if (null != uploadedQueueAdapter)
            uploadedQueueAdapter.destroy();
    }

    @Override
    public void onDataComputed() {
        // Adapter callback that hides the spinner and shows the empty view when there is nothing
        // to list.
        loadingPB.setVisibility(View.GONE);
        refreshIsEmpty();
    }

    @Override
    public void onClick(View view) {
        if (view instanceof SimpleQueueImage) {
            Object o = view.getTag(R.id.queue_moment_tag);
            if (null != o && o instanceof UploadFileInterface) {
                UploadFileInterface moment = (UploadFileInterface) o;
                // Only moments whose state is uploaded or ready (compared case-insensitively), or
                // that have no state at all, can be opened. Taps on any other state are ignored.
                if ("uploaded".equalsIgnoreCase(moment.getState())
                        || "ready".equalsIgnoreCase(moment.getState())
                        || TextUtils.isEmpty(moment.getState()))
                    viewMoment(moment);
            }
        } else if (view instanceof LinearLayout) {
            // The row type is read from a tag, and rows without that tag are ignored.
            if (null != view.getTag(R.id.listview_tag1)) {
                int type = (int) view.getTag(R.id.listview_tag1);
                // 2 marks an event row
                if (type == 2) {
                    EventsQueue eventsQueue = (EventsQueue) view.getTag(R.id.queue_moment_tag);
                    if (null != eventsQueue)
                        viewEvent(eventsQueue);
                }
            }


        }
    }

    private Observable<List<UploadFileInterface>> uploadedMomentsObservable() {
        // The query runs on the io pool, and its result is delivered on the main thread.
        return Observable.just(0).map(integer -> {
            return getUploadedData();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void refreshIsEmpty() {
        // A missing adapter counts as empty, for example before the first load delivers.
        if (null == uploadedQueueAdapter || uploadedQueueAdapter.getDataSize() == 0)
            emptyLayout.setVisibility(View.VISIBLE);
        else
            emptyLayout.setVisibility(View.GONE);
    }

    void viewMoment(UploadFileInterface moment) {
        // Only moments that are neither pictures nor videos open DiaryActivity, keyed by event id
        // and baby id. Taps on pictures or videos do nothing here.
        if (!moment.isPicture() && !moment.isVideo()) {
            Intent intent = new Intent(getContext(), DiaryActivity.class);
            intent.putExtra("res_id", moment.getEventId());
            intent.putExtra("baby_id", moment.getBabyId());
            startActivity(intent);
        }
    }

    void viewEvent(EventsQueue eventsQueue) {
        // Looks up events on the same day as the queued event's taken_at_gmt for its baby, off the
        // main thread.
        Single.just(eventsQueue)
                .map(event -> {
                    long taken_at_gmt = event.taken_at_gmt;
                    long baby_id = event.baby_id;
                    return NEventsFactory.getInstance().hasEventsAtOneDay(taken_at_gmt, baby_id);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<NEvents>() {
                    @Override
                    public void onSuccess(NEvents value) {
                        // A null result is passed to onError, so an empty lookup and a failed one
                        // show the same empty-search toast.
                        if (null == value) {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        THToast.show(R.string.prompt_search_result_empty);
                    }
                });
    }

    private List<UploadFileInterface> getUploadedData() {
        List<UploadFileInterface> list = new ArrayList<>();
        // Rich-text moments are filtered out. A null result from the factory yields an empty list,
        // so callers never receive null.
        List<NMoment> uploaded = NMomentFactory.getInstance().getAllBabiesUploadedData(HOUR);
        if (uploaded != null) {
            for (NMoment moment : uploaded) {
                if (!moment.isRichText()) {
                    list.add(moment);
                }
            }
        }
        return list;
    }
}
