/*
 * Shows a paged grid of a baby's moments, fetched through the factory's discards query, under a
 * header that reports how far the space has overflowed. getIntentDataInActivityBase reads the baby
 * id, the flag and the header caption from the intent. initActivityBaseView then builds the grid
 * and adapter, and loadDataOnCreate calls getVipMoments. mNextPage carries the paging cursor from
 * one request to the next. mTmpReenterState, captured in onActivityReenter, lets the exit
 * shared-element callback move the return transition onto the tile of the moment the returning
 * activity reported.
 */
package com.seltanex.soltefen.views.VideoSpace.removing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.model.BabySpaceOverflowServerBean;
import com.seltanex.soltefen.repository.server.model.NMomentNextpage;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.common.web.WebSafeBaseActivity;
import com.seltanex.soltefen.views.shop.bookshelf.EndlessRecyclerOnScrollListener;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemovingMomentsActivity extends ActivityBase {

    /**
     * Key in the returning activity's result extras that carries the moment index; mCallback reads
     * it to find the matching tile.
     */
    public static final String EXTRA_PAGER_INDEX = "EXTRA_PAGER_INDEX";

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    private long mBabyID;
    private RemovingMomentsAdapter mAdapter;
    private Bundle mTmpReenterState;
    /**
     * Paging cursor sent with each discards request. It starts at 0 for the first page and is
     * replaced by each response's next_page; a value of 0 or less makes onLoadMore stop fetching.
     */
    private int mNextPage;
    /**
     * Read from the "flag" extra; when true, the renew button only closes this screen and does not
     * open the VIP detail page.
     */
    private boolean justFinish = false;
    private String mCopyWriting = null;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A missing baby_id extra reads as 0, which the check below replaces with the current
        // baby's id.
        mBabyID = getIntent().getLongExtra("baby_id", 0);
        justFinish = getIntent().getBooleanExtra("flag", false);
        mCopyWriting = getIntent().getStringExtra("caption");
        
        if(mBabyID == 0) {
            mBabyID = BabyProvider.getInstance().getCurrentBabyId();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_removing_moments;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.renew_vip_title);

        // The callback depends on mTmpReenterState, which is only set when another activity
        // returns here through onActivityReenter.
        setExitSharedElementCallback(mCallback);

        // Four columns: moment tiles take one span each and every other row takes all four, as
        // decided by the adapter's getSpanSize. mAdapter is assigned below before it is set on the
        // view.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RemovingMomentsAdapter.SpaceItemDecoration());
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager, 12) {
            @Override
            public boolean onLoadMore() {
                // Returns true only when it actually starts another request; a cursor of 0 or less
                // means there are no more pages to load.
                if(mNextPage > 0) {
                    getVipMoments();
                    return true;
                }
                return false;
            }
        });
        // The adapter starts empty; rows appear only after the first discards response is
        // appended.
        mAdapter = new RemovingMomentsAdapter(this, mBabyID, mCopyWriting);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        getVipMoments();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Keeps a copy of the returned extras for mCallback, which reads it and then clears it
        // during the next mapping.
        mTmpReenterState = new Bundle(data.getExtras());
    }

    @OnClick({R.id.btn_renew, R.id.removing_moments_bottomBtn})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_renew:
                // With the flag set, the button only finishes. Otherwise it opens the VIP detail
                // page, passing this class's simple name, and then finishes.
                if(!justFinish){
                    VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(this, mBabyID, getClass().getSimpleName());
                }
                finish();
                break;
            case R.id.removing_moments_bottomBtn:
                WebSafeBaseActivity.startMultiDownloadGiudePage(this);
                break;
        }
    }

    /**
     * Sends two independent requests on the IO scheduler and handles both results on the main
     * thread: the page of moments at mNextPage, and the overflow summary for the header. It runs
     * for the first load and again from onLoadMore, so the overflow summary is requested again
     * with every page.
     */
    private void getVipMoments() {
        NMomentFactory.getInstance().discards(mBabyID, mNextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NMomentNextpage>() {

                    @Override
                    public void onNext(NMomentNextpage momentNextpage) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // The cursor is updated before the page is appended, so the next
                        // onLoadMore asks for the page after this one.
                        mNextPage = momentNextpage.next_page;
                        momentNextpage.init();
                        mAdapter.appendData(momentNextpage);
                    }
                });

        BabyServerFactory.getBabySpaceOverflowInfo(mBabyID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<BabySpaceOverflowServerBean>() {

                    @Override
                    public void onNext(BabySpaceOverflowServerBean babySpaceOverflowServerBean) {
                        mAdapter.setBabySpaceOverflowBean(babySpaceOverflowServerBean);
                    }
                });
    }
    /**
     * During the return transition, swaps the default shared element for the image in the tile
     * that shows the reported moment. Position 0 is the header and -1 means the moment is not in
     * the grid; both leave the default mapping alone. The enter transition is postponed until the
     * grid has laid out after scrollToPosition, so the tile exists; its image is then mapped under
     * its transition name.
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mTmpReenterState != null) {
                int startingPosition = mTmpReenterState.getInt(EXTRA_PAGER_INDEX);
                final int position = mAdapter.getViewPositionWithMomentIndex(startingPosition);
                if (position > 0) {
                    supportPostponeEnterTransition();
                    mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed at once so the remapping runs on a single layout pass only.
                            mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            supportStartPostponedEnterTransition();

                            View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
                            View view = itemView.findViewById(R.id.image);
                            names.clear();
                            sharedElements.clear();
                            if (view != null) {
                                String tName = ViewCompat.getTransitionName(view);
                                names.add(tName);
                                sharedElements.put(tName, view);
                            }
                        }
                    });
                    mRecyclerView.scrollToPosition(position);
                }
                // Cleared so that a later exit, with no new reenter, keeps the default mapping.
                mTmpReenterState = null;
            }
        }
    };

    /**
     * justFinish travels as the "flag" extra, and copyWriting, when non-empty, replaces the
     * header's VIP tip text.
     */
    public static void launchActivity(Context context, long babyId, boolean justFinish, String copyWriting){
        Intent intent = new Intent(context, RemovingMomentsActivity.class);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("flag", justFinish);
        intent.putExtra("caption", copyWriting);
        context.startActivity(intent);
    }

}
