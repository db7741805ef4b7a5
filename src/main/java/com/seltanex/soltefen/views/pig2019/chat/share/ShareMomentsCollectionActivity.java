/*
 * Screen that loads a shared collection of moments by the id passed in its intent and shows it as
 * a three-column grid. The id comes from the "id" extra, the grid is set up with spacing and a
 * LocationMomentsAdapter, and then the share is requested from the server if the network is up. A
 * single moment skips the grid: it opens the full-screen photo viewer and closes this screen.
 * Several moments are turned into adapter beans on a computation thread and shown. When the viewer
 * returns at another position, onActivityReenter remaps the shared-element exit transition to the
 * grid cell now in view.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.MomentsShareServerBean;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.views.im.views.map.adapters.LocationMomentsAdapter;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareMomentsCollectionActivity extends BaseActivityV2 {
    /**
     * Null when the "id" extra is missing; loadDataOnCreate treats that like an empty id.
     */
    String shareId;

    @BindView(R.id.share_moments_collection_rv)
    RecyclerView mRV;
    LocationMomentsAdapter mAdapter;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // The key "id" matches the one written by getIntent below.
        shareId = getIntent().getStringExtra("id");
    }

    @Override
    public int onCreateBase() {
        return R.layout.share_moments_collection_activity;
    }

    @Override
    protected void initActivityBaseView() {
        mRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The column is taken from the adapter position modulo 3. Position 4 gives mod 1,
                // a middle cell with a 5dp left inset. The left column gets 9dp, the right column
                // none, and every cell gets 3dp at the bottom. A NO_POSITION of -1 gives -1 in
                // Java and falls to the else branch.
                int mod = parent.getChildAdapterPosition(view) % 3;
                if (mod == 0) {
                    outRect.set(DeviceUtils.dpToPx(9.0), 0, 0, DeviceUtils.dpToPx(3.0));
                } else if (mod == 1) {
                    outRect.set(DeviceUtils.dpToPx(5.0), 0, 0, DeviceUtils.dpToPx(3.0));
                } else {
                    outRect.set(0, 0, 0, DeviceUtils.dpToPx(3.0));
                }
            }
        });
        // The span count of 3 must match the modulus used in the item decoration above.
        mRV.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new LocationMomentsAdapter(this);
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // Offline, the screen shows a toast and closes before any request is made.
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.net_network_no_hint);
            finish();
            return;
        }

        // A missing or empty id gets the same deleted-content prompt as an empty response.
        if (TextUtils.isEmpty(shareId)) {
            THToast.show(R.string.prompt_deleted_content2);
            finish();
            return;
        }

        // Every path of the callback below that leaves this screen, or fills the grid, hides this
        // dialog.
        showDataLoadProgressDialog();
        UserServerFactory.getMomentsShares(shareId, new THDataCallback<MomentsShareServerBean>() {
            @Override
            public void dataLoadSuccess(int successCode, MomentsShareServerBean data) {
                // A null or empty moment list is treated as deleted content, handled in the else
                // branch.
                if (data.moments != null && !data.moments.isEmpty()) {
                    setTitle(data.title);

                    if (data.moments.size() == 1) {
                        // The date pattern comes from a string resource and is formatted in the
                        // default locale.
                        SimpleDateFormat filterFormat = new SimpleDateFormat(Global.getString(R.string.map_moment_format_time));
                        List<IBigPhotoShower> bigPhotos = new ArrayList<>();
                        MapMoment moment = data.moments.get(0);
                        // taken_at_gmt is in seconds and is multiplied by 1000L for Date's
                        // milliseconds, so 1,600,000,000 becomes 1,600,000,000,000. The long
                        // literal keeps the product from overflowing int. The item is flagged as
                        // video when its type is "video".
                        bigPhotos.add(new ImageSource(moment.id, "", null, moment.getRealPicture(), moment.getVideo_path(),
                                moment.getOriginal_video_path(), "video".equals(moment.type))
                                .setTitle(data.title).setDesc(filterFormat.format(new Date(moment.taken_at_gmt * 1000L))));
                        // The viewer opens at index 0 of a one-item list, and this activity
                        // finishes right after, so the user never sees the grid.
                        BigPhotoShowerActivity.launchActivity(ShareMomentsCollectionActivity.this,
                                new BigPhotoShowerActivity.EnterBean(0, bigPhotos)
                                        .setShowTopBar(true).setShowDownloadSingleBtn(true), null);
                        hideProgressDialog();
                        finish();
                        return;
                    }

                    mAdapter.setTitle(data.title);

                    // Each bean gets index and position equal to its place in the list (0, 1, 2,
                    // ...); onActivityReenter later finds a cell by this position.
                    Single.just(data.moments)
                            .map(momentList -> {
                                List<LocationMomentsAdapter.Bean> list = new ArrayList<>();
                                int index = 0;
                                for (MapMoment moment : momentList) {
                                    LocationMomentsAdapter.Bean bean = new LocationMomentsAdapter.Bean(moment);
                                    bean.index = index;
                                    bean.position = index;
                                    list.add(bean);
                                    index++;
                                }
                                return list;
                            }).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseRxSubscriber<List<LocationMomentsAdapter.Bean>>() {
                                @Override
                                public void onNext(List<LocationMomentsAdapter.Bean> beanList) {
                                    mAdapter.setData(beanList);
                                    hideProgressDialog();
                                }
                            });
                } else {
                    THToast.show(R.string.prompt_deleted_content2);
                    hideProgressDialog();
                    finish();
                }
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                // On failure the screen closes without any message.
                hideProgressDialog();
                finish();
            }
        });
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (data != null) {
            // Transition remapping only runs on Lollipop and above; below that, the returned data
            // is ignored.
            if (DeviceUtils.isUpAsLollipop()) {
                Bundle bundle = new Bundle(data.getExtras());
                // A missing key reads as 0. When the viewer returns at the position it opened
                // with, the default shared-element mapping is left alone.
                int enter = bundle.getInt("start_position");
                int exit = bundle.getInt("current_position");
                if (enter != exit) {
                    List<LocationMomentsAdapter.Bean> list = mAdapter.getData();
                    if (list != null) {
                        // Scans forward from exit for the bean whose position equals exit. Since
                        // positions equal list indexes, exit 5 matches at i = 5 and stays 5. If no
                        // bean matches, position ends at list.size(), where findViewByPosition
                        // finds nothing.
                        int position = exit;
                        for (int i = exit; i < list.size(); i++) {
                            LocationMomentsAdapter.Bean bean = list.get(i);
                            if (bean != null && bean.position == exit) {
                                break;
                            }
                            ++position;
                        }

                        exit = position;
                    }

                    // findViewByPosition returns null for a cell that is not laid out, and then no
                    // callback is set.
                    View selectedView = mRV.getLayoutManager().findViewByPosition(exit);
                    View view = selectedView != null ? selectedView.findViewById(R.id.location_moments_iv) : null;
                    if (view != null) {
                        // Map the shared element to the view at the new position
                        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                            @Override
                            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                                // Discards whatever the framework proposed and maps only this
                                // cell's image under its transition name; requireNonNull throws if
                                // the view has none.
                                names.clear();
                                sharedElements.clear();
                                names.add(ViewCompat.getTransitionName(view));
                                String transitionName = ViewCompat.getTransitionName(view);
                                Objects.requireNonNull(transitionName);
                                sharedElements.put(transitionName, view);
                                // After one use the callback replaces itself with an empty one, so
                                // later exits use the default mapping again.
                                setExitSharedElementCallback(new SharedElementCallback() {
                                });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Puts the id under the "id" key read by getIntentDataInActivityBase.
     */
    public static Intent getIntent(Context activity, String id) {
        Intent intent = new Intent(activity, ShareMomentsCollectionActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    public static void launchActivity(Context activity, String id) {
        activity.startActivity(getIntent(activity, id));
    }
}
