/*
 * Shows the photo moments taken at one map location as a 3-column grid, grouped by day under
 * full-width date bars, with the place's address looked up in the background. launchActivity posts
 * a sticky ViewModel holding the point and the moments. getIntentDataInActivityBase reads that
 * model, and the code relies on this happening before initActivityBaseView and loadDataOnCreate
 * use vm. The two loads run on background schedulers and fill the views on the main thread.
 * onDestroy drops the sticky model once the screen finishes, and onActivityReenter retargets the
 * shared-element return transition when the photo viewer comes back on a different photo.
 */
package com.seltanex.soltefen.views.im.views.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.LocationHelper;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.views.map.adapters.LocationMomentsAdapter;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocationMomentsActivity extends BaseActivityV2 {

    @BindView(R.id.location_moments_RV)
    RecyclerView mRV;
    @BindView(R.id.tvAddress)
    TextView tvAddress;

    /**
     * Location and moments handed over through EventBus; null when no sticky model was found, in
     * which case nothing loads.
     */
    private ViewModel vm;
    /**
     * Resolved address; stays null until the lookup returns a non-null result, and is then also
     * given to the adapter as its title.
     */
    public String localTitle;
    LocationMomentsAdapter mAdapter;

    /**
     * Carries the point and the moment list as plain object references instead of Intent extras.
     */
    static class ViewModel {
        THLatLng latLng;
        List<MapMoment> mapMoments;
    }

    public static void launchActivity(Context context, THLatLng latLng, List<MapMoment> mapMoments) {
        Intent intent = new Intent(context, LocationMomentsActivity.class);

        ViewModel viewModel = new ViewModel();
        viewModel.latLng = latLng;
        viewModel.mapMoments = mapMoments;
        // EventBus keeps one sticky event per class, so this replaces any model left by an earlier
        // launch.
        EventBus.getDefault().postSticky(viewModel);

        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Read without removing, so a recreated screen (e.g. after rotation) reads it again;
        // onDestroy removes it once the screen finishes. With vm null the adapter has no location
        // and both load methods return early.
        vm = EventBus.getDefault().getStickyEvent(ViewModel.class);
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();

        // Three columns: each photo takes one span and each date bar takes all three.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        mRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // index%3 picks the column: the first column gets a 9dp left inset, the second 5dp
                // and the third none, and every cell gets a 5dp bottom gap.
                LocationMomentsAdapter.Bean bean  = mAdapter.getData().get(pos);
                if(bean.index%3 == 0) {
                    //第一张图片
                    outRect.set(DeviceUtils.dpToPx(9), 0, 0, DeviceUtils.dpToPx(5));
                } else if(bean.index%3 == 1) {
                    outRect.set(DeviceUtils.dpToPx(5), 0, 0, DeviceUtils.dpToPx(5));
                } else {
                    outRect.set(0, 0, 0, DeviceUtils.dpToPx(5));
                }
            }
        });
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Bar rows fill all 3 spans, so they always start a new grid row. That
                // is what keeps index%3 equal to the column.
                if (mRV.getAdapter().getItemViewType(position) == LocationMomentsAdapter.TYPE_BAR)
                    return 3;
                else
                    return 1;
            }
        });
        mRV.setLayoutManager(layoutManager);

        mAdapter = new LocationMomentsAdapter(this);
        // Gives the adapter its location before any data arrives; skipped when no model was found.
        if (null != vm) mAdapter.setLatLng(vm.latLng);
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        loadLocationDesc();
        loadPhotoData();
    }

    private void loadLocationDesc() {
        if (null == vm) return;
        // The lookup runs on the IO scheduler and the result arrives on the main thread, where the
        // views are touched.
        Single.just(vm.latLng).subscribeOn(Schedulers.io()).map(new Func1<THLatLng, String>() {
            @Override
            public String call(THLatLng latLng) {
                // For English, LocationHelper resolves the place; otherwise a web geocoder is
                // queried and its result.address field is read.
                if (Global.isEnglish()) {
                    return LocationHelper.getPlaceByXYLocationIQ(latLng.lat, latLng.lng);
                } else {
                    String url = "http://apis.map.qq.com/ws/geocoder/v1/?location=" + latLng.lat + "," + latLng.lng + "&get_poi=1&key=YOUR_TENCENT_MAP_KEY";
                    try {
                        String ret = THNetworkHelper.requestAUrl(url).body().string();
                        JSONObject json = new JSONObject(ret);
                        JSONObject result = json.optJSONObject("result");
                        // optJSONObject returns null when "result" is absent, so this throws; like
                        // any network or parse error, the exception is caught and the map yields
                        // null.
                        return result.getString("address");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String address) {
                        super.onNext(address);
                        // A null address leaves the title, the text view and the adapter
                        // unchanged.
                        if (address != null) {
                            localTitle = address;
                            // The selected state is what lets a marquee-ellipsized TextView scroll
                            // a long address.
                            tvAddress.setSelected(true);
                            tvAddress.setText(localTitle);
                            mAdapter.setTitle(localTitle);
                        }
                    }
                });
    }

    private void loadPhotoData() {
        if (null == vm) return;
        // Grouping runs on the computation scheduler, and the adapter is filled on the main
        // thread.
        Single.just(vm.mapMoments).subscribeOn(Schedulers.computation())
                .map(new Func1<List<MapMoment>, List<LocationMomentsAdapter.Bean>>() {
                    @Override
                    public List<LocationMomentsAdapter.Bean> call(List<MapMoment> moments) {
                        List<LocationMomentsAdapter.Bean> beans = new ArrayList<>();

                        if (moments != null) {
                            // Sorts the caller's list in place and then reverses it, so moments
                            // come in reverse natural order of MapMoment.
                            Collections.sort(moments);
                            Collections.reverse(moments);

                            // lastTime starts at 0, so the first moment opens a date bar unless it
                            // falls on the same day as time 0.
                            long lastTime = 0;
                            int dayPt = 0;
                            int pt = 0;
                            for (MapMoment moment : moments) {
                                // Seconds times 1000L gives milliseconds in long arithmetic; a
                                // change of calendar day inserts a bar row and restarts the
                                // per-day counter.
                                if (DateHelper.getYYYYMMDD(lastTime) != DateHelper.getYYYYMMDD(moment.taken_at_gmt * 1000L)) {
                                    beans.add(new LocationMomentsAdapter.Bean(moment.taken_at_gmt * 1000L));
                                    dayPt = 0;
                                }
                                lastTime = moment.taken_at_gmt * 1000L;

                                LocationMomentsAdapter.Bean bean = new LocationMomentsAdapter.Bean(moment);
                                // index counts photos within their day, while position counts all
                                // photos and skips bars. Example: two photos on day A and one on
                                // day B give rows bar, (0,0), (1,1), bar, (0,2) as index,position
                                // pairs.
                                bean.index = dayPt;
                                bean.position = pt;
                                beans.add(bean);

                                pt++;
                                dayPt++;
                            }
                        }

                        return beans;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<LocationMomentsAdapter.Bean>>() {
                    @Override
                    public void onNext(List<LocationMomentsAdapter.Bean> beans) {
                        if (null != mAdapter)
                            mAdapter.setData(beans);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeStickyEvent(Object) only removes the model if it is still this one, so a model
        // already posted for a newer launch stays.
        if (isFinishing() && vm != null) EventBus.getDefault().removeStickyEvent(vm);
    }

    @OnClick({R.id.ivBack})
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            // The header back icon behaves like the system back key.
            onBackPressed();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (data == null || !DeviceUtils.isUpAsLollipop())
            return;

        // Copy of the extras returned by the photo screen, which reports the photo it started on
        // and the one the user ended on.
        Bundle bundle = new Bundle(data.getExtras());

        int start_position = bundle.getInt("start_position");
        int current_position = bundle.getInt("current_position");
        // Only when the user moved to another photo is a remap needed; otherwise the default
        // mapping returns to the tapped cell.
        if (start_position != current_position) {
            List<LocationMomentsAdapter.Bean> list = mAdapter.getData();
            // Bar rows push each photo's list row to at least its photo position, so the search
            // starts there. Example: with rows bar, photo 0, photo 1 and current_position 1, row 1
            // holds position 0, so pos becomes 2, and row 2 matches.
            int pos = current_position;
            if (null != list) {
                // Find the list row of the photo; ends at list.size() if none matches
                for (int i = current_position; i < list.size(); i++) {
                    LocationMomentsAdapter.Bean bean = list.get(i);
                    if (null != bean && bean.position == current_position) {
                        break;
                    }
                    pos++;
                }
            }

            // A cell that is off screen has no view, so the default mapping is kept.
            View view = mRV.getLayoutManager().findViewByPosition(pos);
            if (view == null) return;
            final View transitionView = view.findViewById(R.id.location_moments_iv);
            if (transitionView == null) return;

            // Setup the transition 给共享view设置监听
            ActivityCompat.setExitSharedElementCallback(LocationMomentsActivity.this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // Replaces whatever the framework mapped with the image view of the cell now
                    // showing that photo.
                    names.clear();
                    sharedElements.clear();
                    names.add(ViewCompat.getTransitionName(transitionView));
                    sharedElements.put(ViewCompat.getTransitionName(transitionView), transitionView);
                    // An empty callback is swapped in so that this remapping applies to this one
                    // return only.
                    LocationMomentsActivity.this.setExitSharedElementCallback(new SharedElementCallback() {});
                }
            });
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_location_moments;
    }
}
