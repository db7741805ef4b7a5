/*
 * Shows one family member's photo moments on a map, or the moments tied to a notification id,
 * inside a map view obtained from THMemberMapView.getInstance. Once the map reports it is ready,
 * the fragment centres the camera on a default location and then loads data. For a user id it
 * pages map moments from the server into the offline store, using a saved cursor, and then shows
 * everything stored. Every result goes through showData, which fills the shared MapMomentProvider
 * and switches between clustered markers and an empty-state message. EventBus events re-fetch or
 * reload moments, and the Android lifecycle callbacks are forwarded to the map view.
 */
package com.seltanex.soltefen.views.pig2019.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.IntentHelper;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.dba.MapMomentOfflineDBA;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.MapMomentsServerModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.helper.MapMomentProvider;
import com.seltanex.soltefen.views.im.map.IMap;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.map.THMemberMapView;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.map.event.RefreshMapMomentEvent;
import com.seltanex.soltefen.views.pig2019.map.event.UpdateMapMomentEvent;
import com.seltanex.soltefen.views.pig2019.widgets.MapLoadingView;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SimpleMapFragment extends FragmentBase {

    @BindView(R.id.pig_2019_map_loading_view)
    MapLoadingView vMapLoading;
    @BindView(R.id.pig_2019_map_empty_view)
    View photoEmptyView;
    @BindView(R.id.tvMapEmpty)
    TextView tvMapEmpty;
    @BindView(R.id.map_permission_guide)
    ViewGroup permissionGuide;
    @BindView(R.id.vMapUploading)
    NotificationHintView vMapUploading;
    @BindView(R.id.fabUpload)
    View uploadBtn;

    /**
     * Map view from THMemberMapView.getInstance; stays null if that call throws, so every later
     * use checks for null first.
     */
    private THMemberMapView mMapView;
    private String userId;
    private String notification_map_id;

    /**
     * Kept so initActivityBaseView can pass the restore state to onCreateMap.
     */
    private Bundle savedInstanceState;

    /**
     * Both values may be null; loadData uses the notification path whenever the id is non-empty
     * and otherwise falls back to the user id.
     */
    public static SimpleMapFragment newInstance(String notification_map_id, String userId) {
        SimpleMapFragment fragment = new SimpleMapFragment();
        Bundle args = new Bundle();
        args.putString("id", notification_map_id);
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        notification_map_id = getArguments().getString("id");
        userId = getArguments().getString("user_id");
        // Paired with the unregister in onDestroy; the subscriber methods below only receive
        // events between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        vMapUploading.setProcessEvents(10001);
        vMapUploading.getRoot().setBackgroundResource(R.color.transparent);
        vMapUploading.setPBPadding(DeviceUtils.dpToPx(20.0));
        vMapUploading.setFromWhere("map");
        // Stays visible until showData's subscriber or the notification fetch's failure path hides
        // it.
        vMapLoading.show();
        // Any failure while creating or attaching the map is only printed; the fragment keeps
        // running with whatever mMapView holds.
        try {
            mMapView = THMemberMapView.getInstance(getContext());
            mMapView.isSimple = true;
            // Data loading is deferred to this callback, so moments are never drawn before the map
            // is ready.
            mMapView.onCreateMap(savedInstanceState, new IMap.OnActionListener() {
                @Override
                public void onFinish() {
                    initAfterMapCreated();
                }
            });
            FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.mapContainer);
            frameLayout.addView(mMapView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initAfterMapCreated() {
        // Each bound is derived from a quarter of a screen dimension. On a 1080×1920 screen the
        // first two values are 270, and the last two are 480 plus 30dp and 480 plus the bottom bar
        // height.
        mMapView.setBounds(DeviceUtils.screenWPixels / 4
                , DeviceUtils.screenWPixels / 4
                , DeviceUtils.screenHPixels / 4 + DeviceUtils.dpToPx(30.0)
                , DeviceUtils.screenHPixels / 4 + DeviceUtils.getDimension(R.dimen.bottom_bar_height));
        Lnglat lnglat = getDefaultLnglat();
        // Google maps skip this initial move. Only non-zero lat and lng count, so a location
        // with a zero coordinate leaves the camera where it is.
        if(!TextUtils.equals(THMemberMapView.CURRENT_MAP, "google") &&
                lnglat != null &&
                lnglat.lat != 0 && lnglat.lng != 0) {
            mMapView.moveCameraTo(new THLatLng(lnglat), 10.0F, null);
        }

        // Runs only after the optional camera move, so the first data render starts from the
        // default location.
        loadData();
    }

    /**
     * Both fine and coarse location must be granted to hide the guide. Since onResume calls this,
     * returning from the permission dialog re-checks and hides it once granted.
     */
    private void showPermissionGuide() {
        boolean granted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            // Pushes the guide below the status bar and action bar, plus a 20dp gap.
            ViewHelper.resetLayoutParams(permissionGuide)
                    .setTopMargin(DeviceUtils.dpToPx(20.0) + DeviceUtils.statusBarHeight + DeviceUtils.getActionBarHeight())
                    .requestLayout();
            permissionGuide.setVisibility(View.VISIBLE);
            // The cast requires the hosting activity to be a BaseActivityV2, as
            // THSimpleMapActivity is.
            permissionGuide.setOnClickListener(view -> ((BaseActivityV2) getContext()).requestPermission(null, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION));
        } else {
            permissionGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Checks sources in priority order and stops at the first hit: the user's stored lnglat, then
     * the current location if it is valid, then the user's im_location. Returns null when none is
     * set.
     */
    private Lnglat getDefaultLnglat() {
        Lnglat lnglat = UserProvider.getUser().lnglat;
        if (lnglat == null && THLocation.curLocation != null && THLocation.curLocation.isLocationValid()) {
            lnglat = new Lnglat();
            lnglat.lat = THLocation.curLocation.lat;
            lnglat.lng = THLocation.curLocation.lng;
        }
        if (lnglat == null && UserProvider.getUser().im_location != null) {
            lnglat = new Lnglat();
            lnglat.lat = UserProvider.getUser().im_location.lat;
            lnglat.lng = UserProvider.getUser().im_location.lng;
        }

        return lnglat;
    }

    private void loadData() {
        if (!TextUtils.isEmpty(notification_map_id)) {
            //notification
            loadContentFromServerByNotificationMapId(notification_map_id);
        } else {
            loadContentFromServerByUserId(userId);
            // The upload button appears only for a known member whose permission is uploader or
            // manager, or who is the current user. The notification path never shows it.
            if (MemberProvider.getInstance().getMemberById(userId) != null
                    && (Role.isUploader(MemberProvider.getInstance().getMemberById(userId).getPermissionTo())
                    || Role.isManager(MemberProvider.getInstance().getMemberById(userId).getPermissionTo())
                    || MemberProvider.getInstance().getMemberById(userId).isMyself()
                )) {
                uploadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadContentFromServerByNotificationMapId(String notification_map_id) {
        FamilyServerFactory.getGeoMomentsByUserId(notification_map_id, new THDataCallback<MapMomentsServerModel>() {
            @Override
            public void dataLoadSuccess(int statusCode, MapMomentsServerModel data) {
                Single.just(data)
                        .map(new Func1<MapMomentsServerModel, MapMomentsServerModel>() {
                            @Override
                            public MapMomentsServerModel call(MapMomentsServerModel data) {
                                // An empty or missing list becomes null, and showData treats null
                                // as the empty state.
                                if (data == null || data.moments == null || data.moments.isEmpty()) {
                                    return null;
                                }
                                for (MapMoment mm : data.moments) {
                                    mm.initFromServer();
                                }

                                return data;
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<MapMomentsServerModel>() {
                            @Override
                            public void onNext(MapMomentsServerModel mapMomentsServerModel) {
                                showData(mapMomentsServerModel);
                            }
                        });
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                // A failed notification fetch closes the whole screen instead of showing the empty
                // view.
                if (vMapLoading != null) {
                    vMapLoading.hide();
                }
                finish();
            }
        });
    }

    private void loadContentFromServerByUserId(final String user_id) {
        long baby_id = MemberProvider.getInstance().getBabyIdByMemberId(user_id);
        // A member without a baby id (-1) goes straight to the empty state, with no network or
        // database work.
        if(baby_id == -1) {
            showData(null);
            return;
        }

        // Network paging, database writes and cursor storage all run in the task handed to
        // runOnPrimeThread, not in this caller.
        ThreadHelper.runOnPrimeThread(() -> {
            // The cursor is stored per baby id, for example "map_moments_since_42". A later visit
            // therefore resumes from the last page fetched instead of from the start.
            String sp_key = "map_moments_since_" + baby_id;
            String since = SharedPreferenceProvider.getInstance().getUserSPString(sp_key, null);
            MapMomentsServerModel data;


            boolean has_next = true;
            // Stops on a null response, on the last page, or as soon as the fragment is destroyed.
            // Pages already written to the database stay there.
            while (has_next && !isDestroyed) {
                data = NMomentFactory.getInstance().getMapMoments(baby_id, since, "map");
                if(data == null) {
                    break;
                }
                if (data.moments != null) {
                    for (MapMoment mm : data.moments) {
                        mm.initFromServer();
                        MapMomentOfflineDBA.getInstance().addData(mm);
                    }
                }
                has_next = data.next;
                since = data.next_since;
                // The cursor is saved after every page, so progress survives even if the loop is
                // cut short.
                SharedPreferenceProvider.getInstance().putUserSPString(sp_key, since);

                // Intermediate pages are drawn while more remain, so markers appear before paging
                // ends. The last page is drawn only through the full database read below.
                if (has_next) {
                    showData(data);
                }
            }

            // The final render reads every stored moment for the baby, so moments from earlier
            // visits appear together with the pages fetched now.
            data = new MapMomentsServerModel();
            data.moments = MapMomentOfflineDBA.getInstance().getAllMapMoments(baby_id);
            showData(data);
        });
    }

    /**
     * Safe to call from any thread, because results are delivered on the main thread. Does nothing
     * if the map was never created or the fragment is destroyed.
     */
    private void showData(MapMomentsServerModel data) {
        // Results are dropped once the fragment is destroyed, so late callbacks from paging or
        // events cannot touch released views.
        if(mMapView == null || isDestroyed)
            return;

        Single.just(data)
                .map(new Func1<MapMomentsServerModel, MapMomentsServerModel>() {
                    @Override
                    public MapMomentsServerModel call(MapMomentsServerModel data) {
                        if (data != null) {
                            // Replaces the shared simple-moment set in MapMomentProvider;
                            // onDestroy removes it again.
                            MapMomentProvider.getInstance().updateSimpleMoments(data.moments, data.next);
                        }
                        return data;
                    }
                })
                .delay(TextUtils.equals(THMemberMapView.CURRENT_MAP, "google") && null == GlobalData.isGoogleMapFirstLoad ? 1L : 0L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<MapMomentsServerModel>() {
                    @Override
                    public void onNext(MapMomentsServerModel mapMomentsServerModel) {
                        // With moments present, the camera is reset first and clustering runs in
                        // its completion callback.
                        if (mapMomentsServerModel != null && mapMomentsServerModel.moments != null && !mapMomentsServerModel.moments.isEmpty()) {
                            mMapView.resetCamera(() -> mMapView.calculateMomentClusters());
                            photoEmptyView.setVisibility(View.GONE);
                        } else {
                            // Clustering still runs on empty data before the empty message is
                            // shown.
                            mMapView.calculateMomentClusters();
                            IMember member = MemberProvider.getInstance().getMemberById(userId);
                            // An unknown member is named with the generic family label. The
                            // current user gets a separate message without a name.
                            String name = member == null ? ResourceUtils.getString(R.string.relation_family) : member.getMDisplayName();
                            if (member != null && member.isMyself()) {
                                tvMapEmpty.setText(ResourceUtils.getString(R.string.photo_map_empty2));
                            } else {
                                tvMapEmpty.setText(LocalizationUtils.maybeDealEnglishSS(ResourceUtils.getString(R.string.photo_map_empty, name)));
                            }
                            photoEmptyView.setVisibility(View.VISIBLE);
                        }
                        // Ends the first-load delay for Google maps, whatever data was shown.
                        if(TextUtils.equals(THMemberMapView.CURRENT_MAP, "google"))
                            GlobalData.isGoogleMapFirstLoad = false;
                        if (vMapLoading != null) {
                            vMapLoading.hide();
                        }
                    }
                });
    }

    /**
     * Baby ids in the event are strings, so the current baby id is turned into text before
     * comparing. For example, 42 becomes "42", and a member with no baby id becomes "-1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        if (event.uploadToBabiesId != null) {
            String currentTHBabyId = MemberProvider.getInstance().getBabyIdByMemberId(userId) + "";
            for (String s : event.uploadToBabiesId) {
                if (currentTHBabyId.equals(s)) {
                    MapMomentProvider.getInstance().updateFromServer(Long.valueOf(currentTHBabyId));
                }
            }
        }
    }

    /**
     * Only events for this screen's baby trigger a server refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMapMomentEvent event) {
        if (event.babyId == MemberProvider.getInstance().getBabyIdByMemberId(userId)) {
            MapMomentProvider.getInstance().updateFromServer(event.babyId);
        }
    }

    /**
     * Runs on an EventBus background thread, so the database read stays off the main thread.
     * showData then moves the result to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RefreshMapMomentEvent event) {
        //收到本地缓存数据
        if (event.babyId == MemberProvider.getInstance().getBabyIdByMemberId(userId)) {
            MapMomentsServerModel data = new MapMomentsServerModel();
            data.moments = MapMomentOfflineDBA.getInstance().getAllMapMoments(event.babyId);
            showData(data);
        }
    }

    /**
     * Does nothing if the fragment is no longer attached to an activity.
     */
    private void finish() {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * One handler serves the upload button, the quit button and the upload-progress hint; each id
     * leads to one screen change.
     */
    @OnClick({R.id.btnQuitSingle, R.id.vMapUploading, R.id.fabUpload})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabUpload:
                SimplePhotoLocalGridActivity.launchActivity(getContext(), userId, "photo_map");
                break;
            case R.id.btnQuitSingle:
                finish();
                break;
            case R.id.vMapUploading:
                IntentHelper.startUploadQueueActivity(getContext());
                break;
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.simple_map_fragment;
    }

    /**
     * The map view is told about visibility changes only if it exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mMapView != null) {
            mMapView.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the moments this screen put into the shared provider, so they do not remain after
        // the map closes.
        MapMomentProvider.getInstance().removeSimpleMoments();
        if(mMapView != null)
            mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each lifecycle callback is forwarded to the map view, which needs these to manage its own
     * resources.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
        showPermissionGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMapView != null)
            mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null)
            mMapView.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null)
            mMapView.onLowMemory();
    }
}
