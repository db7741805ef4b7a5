/*
 * Shows one event of the diary pager as a grid. The page index from the arguments picks an event
 * from the timeline list in the parent activity's enter bean, and that event is shown at once when
 * present. The event is then reloaded, from the server when the bean asks for it and the network
 * is up, otherwise from the local database. A server load finishes by reloading from the database.
 * The database load runs on an io thread and merges into mCurrentEvent on the main thread.
 * refreshContent applies data only while the page is visible, and it pushes the title up to the
 * activity.
 */
package com.seltanex.soltefen.views.album.diary;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.Date;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumDiaryFragment extends BaseFragmentV2 {

    @BindView(R.id.album_diary_rv)
    RecyclerView mRV;
    @BindView(R.id.album_diary_pb)
    View mPB;

    /**
     * The same adapter instance persists across loads; only its event is swapped.
     */
    private AlbumDiaryAdapter mAdapter;
    //浏览数据
    private AlbumSocialEnterBean mEnterBean;
    /**
     * The event shown on this page. Reloads merge into this instance once it exists.
     */
    private NEvents mCurrentEvent;
    /**
     * The pager position, which selects the event from the bean's timeline list.
     */
    private int mVPIndex;

    /**
     * Keeping the index in the arguments means it is restored when the system recreates the
     * fragment.
     */
    public static AlbumDiaryFragment newInstance(int position) {
        AlbumDiaryFragment fragment = new AlbumDiaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle extras) {
        mVPIndex = getArguments().getInt("index", 0);
    }

    @Override
    public int onCreateBase() {
        return R.layout.album_diary_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        ViewHelper.removeRecyclerViewAnim(mRV);
        // The span count is ALBUM_COLUMN_COUNT, which the span lookup and the decoration also assume.
        GridLayoutManager manager = new GridLayoutManager(getContext(), AlbumDiaryAdapter.ALBUM_COLUMN_COUNT);
        mRV.setLayoutManager(manager);
        mAdapter = new AlbumDiaryAdapter();
        // With stable ids on, the adapter's getItemId returns the position for every row.
        mAdapter.setHasStableIds(true);
        mRV.setAdapter(mAdapter);
        mRV.addItemDecoration(mAdapter.getAdapterDecoration());
        // The span lookup reads boundaries that the adapter computes in getItemCount.
        manager.setSpanSizeLookup(mAdapter.getAdapterLookup());
    }

    @Override
    protected void loadDataOnCreate() {
        mEnterBean = getEnterBean();
        if(mEnterBean == null)
            return;
        // If the index falls outside the list, mCurrentEvent stays null. Loading then falls back
        // to the bean's enter event id, and the progress bar stays visible until a load arrives.
        if(mEnterBean.getTimelineAllEvents() != null && mVPIndex < mEnterBean.getTimelineAllEvents().size()) {
            mCurrentEvent = mEnterBean.getTimelineAllEvents().get(mVPIndex);
            refreshContent();
        }
        if(mEnterBean.isNeedReloadFromServer() && NetworkUtils.isNetAvailable()) {
            updateFromServer();
        } else
            updateFromDB();
    }

    private AlbumSocialEnterBean getEnterBean() {
        return getParentActivity() != null ? getParentActivity().getEnterBean() : null;
    }

    private AlbumDiaryActivity getParentActivity() {
        return getActivity() != null ? (AlbumDiaryActivity)getActivity() : null;
    }

    private void updateFromServer() {
        // When no event was picked from the list, the server request uses the id the diary was
        // opened with.
        String eventId = mCurrentEvent != null ?
                mCurrentEvent.id : mEnterBean.getEnterEventId();
        NEventsFactory.getInstance().getEventFromServer(eventId, new THDataCallback<NEvents>() {
            @Override
            public void dataLoadSuccess(int msgCode, NEvents obj) {
                // onDestroy nulls the bean, so a callback that arrives after the page is destroyed
                // skips the reload.
                if(mEnterBean == null)
                    return;
                updateFromDB();
            }

            @Override
            public void dataLoadFail(int msgCode, ServerError error) {

            }
        });
    }

    private void updateFromDB() {
        final String eventId = mCurrentEvent != null ?
                mCurrentEvent.id : mEnterBean.getEnterEventId();
        Single.just(eventId)
                .map(new Func1<String, NEvents>() {
                    @Override
                    public NEvents call(String s) {
                        // Runs on the io scheduler. It replaces moments with the event's
                        // sub-moments, and the adapter then sizes the grid from that list instead
                        // of from the counts.
                        NEvents events = NEventsFactory.getInstance().getEventInDBById(null, eventId);
                        events.moments = NMomentFactory.getInstance().getSubMomentByEventId(eventId, false);
                        return events;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NEvents>() {

                    @Override
                    public void onNext(NEvents o) {
                        // The first load adopts the loaded object. Later loads merge into the
                        // existing instance through change(), which keeps the object the adapter
                        // already holds.
                        if(mCurrentEvent == null)
                            mCurrentEvent = o;
                        else
                            mCurrentEvent.change(o);
                    }

                    @Override
                    public void onCompleted() {
                        // Refreshing in onCompleted, on the main thread, applies the event after
                        // onNext has stored it.
                        refreshContent();
                    }
                });
    }

    private void refreshContent() {
        // Pages that are not visible skip the update. setUserVisibleHint runs it again when the
        // page becomes visible.
        if(mCurrentEvent == null || mEnterBean == null || !isFragmentVisiable())
            return;

        // setEvent calls notifyDataSetChanged, which makes the RecyclerView call getItemCount and
        // recompute the section boundaries.
        mAdapter.setEvent(mCurrentEvent);
        if(getParentActivity() != null)
            getParentActivity().refreshTitle();
        mPB.setVisibility(View.GONE);
    }

    public String[] getTitle() {
        if(mCurrentEvent == null)
            return null;
        // The main title is the prettified date of taken_at_gmt, read as epoch milliseconds by
        // Date(long). The subtitle is the event's album age date.
        return new String[]{DateHelper.prettifyDate(new Date(mCurrentEvent.taken_at_gmt)), mCurrentEvent.getAlbumAgeDate()};
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, refreshContent does nothing and a pending server callback returns early.
        mEnterBean = null;
    }
}
