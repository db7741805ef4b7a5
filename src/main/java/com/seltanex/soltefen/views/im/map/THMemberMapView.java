/*
 * Shows a map that places moments as clustered cover markers, plus an optional photo recommend
 * marker, with the map engine left to the abstract methods that getInstance's subclasses
 * implement. Construction inflates the layout and the map, then registers a camera-idle listener
 * that stores the center and zoom and asks for a cluster pass. Those requests are debounced and
 * run on the main thread, where clusterMap is diffed against the provider's new clusters. A mode
 * field decides whether camera resets and cluster passes act, and the no-cluster tip appears after
 * a short delay when the visible area holds no marker.
 */
package com.seltanex.soltefen.views.im.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.FeatureConfig;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.im.helper.MapMomentProvider;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.views.im.views.map.LocationMomentsActivity;
import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkin;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public abstract class THMemberMapView extends FrameLayout implements IMap {

    /**
     * Mode values; only MODE_MOMENTS lets resetCameraImpl collect positions and lets cluster
     * passes run.
     */
    private static final int MODE_MEMBERS = 0;
    private static final int MODE_MOMENTS = 1;

    /* Bounds of fit the map positions  */
    protected int boundLeft;
    /**
     * Padding passed to moveCameraIncludes; left and right both start at a quarter of the screen
     * width, read once when the class loads, until setBounds replaces them.
     */
    protected int boundRight = boundLeft = defaultHorizontalBound;

    protected int boundTop;
    /**
     * Same for top and bottom, taken from a quarter of the screen height.
     */
    protected int boundBottom = boundTop = defaultVerticalBound;

    protected boolean enableMapClick = true;
    /**
     * No-op defaults, so these listener fields are non-null until replaced.
     */
    protected OnMapClickListener onMapClickListener = latLng -> {
    };
    protected OnMemberMarkerClickListener onMemberMarkerClickListener = sessionId -> {
    };
    /**
     * Handles a tap on a cluster by its clusterMap key, and an unknown key does nothing. An
     * album-style cluster opens the moments list for its center. A footprint cluster zooms the
     * camera to fit all its moments inside the current bounds, e.g. three moments give three
     * positions to fit.
     */
    protected OnMomentsCoverClickListener onMomentsCoverClickListener = key -> {
        THMomentCluster cluster = this.clusterMap.get(key);
        if (cluster != null) {
            if (cluster.getShowCover() == THMomentCluster.CoverStyle.ALBUM) {
                LocationMomentsActivity.launchActivity(getContext(), cluster.center, cluster.moments);
            } else {
                List<THLatLng> latLngs = new ArrayList<>();
                for (MapMoment moment : cluster.moments) {
                    latLngs.add(new THLatLng(moment.latitude, moment.longitude));
                }
                moveCameraIncludes(latLngs, boundLeft, boundRight, boundTop, boundBottom, null);
            }
        }
    };
    /**
     * Opens the photo grid with each recommended photo's picture URL and stores the current time
     * under the last-recommend key. It then removes the marker, so a second tap does nothing.
     */
    protected OnPhotoRecommendClickListener onPhotoRecommendClickListener = key -> {
        if (this.photoRecommend != null) {
            List<String> photoUrls = new ArrayList<>();
            for (Photo photo : this.photoRecommend.photos) {
                photoUrls.add(photo.picture);
            }
            SimplePhotoLocalGridActivity.launchActivity(getContext(), null, photoUrls, "photo_map");
            SharedPreferenceProvider.getInstance().putUserSPLong("ALBUM_MAP_LAST_UPLOAD_RECOMMEND_TIME", System.currentTimeMillis());
            hidePhotoRecommend();
        }
    };
    /**
     * Copy-on-write, so listeners can be added while the list is being iterated without a
     * ConcurrentModificationException.
     */
    protected final CopyOnWriteArrayList<OnCameraIdleListener> onCameraIdleListeners = new CopyOnWriteArrayList<>();

    public float curZoom;
    /**
     * Shared by every instance; setMapSkin compares it with "amap" and "mapbox" to pick which
     * stored style id becomes CURRENT_STYLE_ID.
     */
    public static String CURRENT_MAP;
    public static String CURRENT_STYLE_ID;
    /******************** moments ********************/
    private static final int defaultHorizontalBound = DeviceUtils.screenWPixels / 4;
    private static final int defaultVerticalBound = DeviceUtils.screenHPixels / 4;
    public boolean isSimple;
    /**
     * Updated by the camera-idle listener; it stays null until the first idle event, so getCenter
     * may return null.
     */
    protected THLatLng curCenter;
    @BindView(R.id.mapContainer)
    ViewGroup mapContainer;
    @BindView(R.id.tvNoClusterTip)
    TextView tvNoClusterTip;
    /******************** map ********************/
    protected float MAX_ZOOM, MIN_ZOOM, ALBUM_ZOOM;
    /**
     * Cluster passes return early until this is true.
     */
    protected boolean mapLoaded;
    private THPhotoRecommend photoRecommend;
    private String meSessionId;
    private String focusSessionId;
    private PublishSubject psCluster;
    private Subscription noClusterTipTimer;

    /**
     * Starts in moments mode, so cluster passes run before any switch call.
     */
    private int mode = MODE_MOMENTS;

    private boolean onlyShowFocus;

    /**
     * Live cluster markers keyed by the provider's cluster key; each cluster pass replaces this
     * map with a new one.
     */
    private HashMap<String, THMomentCluster> clusterMap = new HashMap<>();
    protected abstract THMomentCluster createMomentCluster(THLatLng pos, List<MapMoment> moments);
    protected abstract THPhotoRecommend createPhotoRecommend(THLatLng pos, List<Photo> photos);

    /**
     * Chooses the map engine from FeatureConfig.isOversea(): the Google-backed view when true,
     * otherwise the AMap-backed view.
     */
    public static THMemberMapView getInstance(Context context) {
        SharedPreferenceProvider.getInstance().getUserSPString("USER_MAP_TYPE", null);
        if (FeatureConfig.isOversea()) {
            return new GoogleMemberMapView(context);
        } else {
            return new AMapMemberMapView(context);
        }
    }

    public THMemberMapView(Context context) {
        super(context);
        initView(context);
    }

    public THMemberMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void setMapClickEnable(boolean enable) {
        enableMapClick = enable;
    }

    @Override
    public void setOnMemberMarkerClickListener(OnMemberMarkerClickListener onMarkerClickListener) {
        onMemberMarkerClickListener = onMarkerClickListener;
    }

    @Override
    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListeners.add(listener);
    }

    /**
     * Order matters: views must be bound before anything touches tvNoClusterTip. initParams and
     * inflateMapView are subclass code called from the constructor, so they run before the
     * subclass's own field initializers and constructor body. The idle listener then keeps
     * curCenter and curZoom current and requests a cluster pass on every camera stop.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_multi_member_mapview, this);
        ButterKnife.bind(this);
        initParams();
        inflateMapView(context);
        addOnCameraIdleListener((center, zoom) -> {
                    curCenter = center;
                    curZoom = zoom;
                    calculateMomentClusters();
                }
        );
    }

    @Override
    public THLatLng getCenter() {
        return curCenter;
    }

    @Override
    public HashMap<String, Rect> getMembersRect() {
        return new HashMap<>();
    }

    @Override
    public void setBounds(int left, int right, int top, int bottom) {
        boundLeft = left;
        boundRight = right;
        boundTop = top;
        boundBottom = bottom;
    }

    @Override
    public void setFocusMember(String sessionId) {
        focusSessionId = sessionId;
    }

    @Override
    public void setFocusMemberShowOnly(String sessionId) {
        // Only a flag is kept: true for a non-empty id, false for null or empty. The id itself is
        // not stored.
        onlyShowFocus = !TextUtils.isEmpty(sessionId);
    }

    public int getShowMembersCount() {
        return 0;
    }

    @Override
    public void loadMembers(IMember mainMember, List<IMember> members) {
        List<IMember> showMembers = new ArrayList<>();
        if (members != null) {
            showMembers.addAll(members);
        }
        // meSessionId comes from the main member's IM account; a null main member leaves the
        // previous value.
        if (mainMember != null) {
            meSessionId = mainMember.getIMAccount();
            showMembers.add(mainMember);
        }
    }

    @Override
    public void updateMember(String memberId, CustomLocation customLocation) {
        updateMember(memberId, customLocation, true);
    }

    @Override
    public void resetCamera() {
        resetCameraImpl(null);
    }

    @Override
    public void resetCamera(OnActionListener onActionListener) {
        resetCameraImpl(onActionListener);
    }

    /**
     * In moments mode, collects the moment positions that belongMaxPart accepts, from the simple
     * or full data depending on isSimple. One position is centred at MAX_ZOOM, and two or more are
     * fitted inside the bounds. With none, which is always the case in members mode, the camera
     * does not move and onActionListener is never called.
     */
    private void resetCameraImpl(OnActionListener onActionListener) {
        List<THLatLng> locations = new ArrayList<>();
        if (mode == MODE_MOMENTS) {
            List<MapMoment> moments = isSimple ? MapMomentProvider.getInstance().getSimpleData() : MapMomentProvider.getInstance().getCopyData();
            for (MapMoment mapMoment : moments) {
                if (MapMomentProvider.belongMaxPart(mapMoment.latitude, mapMoment.longitude)) {
                    locations.add(new THLatLng(mapMoment.latitude, mapMoment.longitude));
                }
            }
        }
        if (locations.size() == 1) {
            moveCameraTo(locations.get(0), MAX_ZOOM, onActionListener);
        } else if (locations.size() > 0) {
            moveCameraIncludes(locations, boundLeft, boundRight, boundTop, boundBottom, onActionListener);
        }
    }

    /**
     * 开关Moments的Cluster
     */
    private void enableMomentClusters(boolean enable) {
        // Only hides or shows existing markers; clusterMap itself is unchanged.
        for (THMomentCluster cluster : clusterMap.values()) {
            cluster.setVisible(enable);
        }
    }

    private void stopNoClusterTipTimer() {
        if (noClusterTipTimer != null) {
            noClusterTipTimer.unsubscribe();
            noClusterTipTimer = null;
        }
    }

    /**
     * Restarts a 200 ms delay before showing the empty-area tip on the main thread. A
     * stopNoClusterTipTimer call inside that window cancels it, and repeated starts push the tip
     * back.
     */
    private void startNoClusterTipTimer() {
        stopNoClusterTipTimer();
        noClusterTipTimer = Observable
                .timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        tvNoClusterTip.setText(R.string.map_moment_area_empty_tip);
                        tvNoClusterTip.setVisibility(VISIBLE);
                    }
                });
    }

    @Override
    public void showPhotoRecommend(THLatLng center, List<Photo> photos) {
        // Any previous recommend is removed first, so only one marker exists. The context must be
        // set before setShow, which builds the view with it. The camera then centres on the photos
        // at MAX_ZOOM and the empty tip is hidden.
        hidePhotoRecommend();
        photoRecommend = createPhotoRecommend(center, photos);
        photoRecommend.setContext(getContext());
        photoRecommend.setShow();
        moveCameraTo(center, MAX_ZOOM, null);
        tvNoClusterTip.setVisibility(GONE);
    }

    @Override
    public void hidePhotoRecommend() {
        if (photoRecommend != null) {
            photoRecommend.remove();
            photoRecommend = null;
        }
    }

    @Override
    public void switchToMembers() {
        // The tip and cluster markers are hidden before the camera reset; member markers are
        // resumed only from the reset's completion callback.
        mode = MODE_MEMBERS;

        tvNoClusterTip.setVisibility(GONE);
        enableMomentClusters(false);
        resetCamera(() ->
                resumeMemberMarkers()
        );
    }

    @Override
    public void switchToMoments() {
        mode = MODE_MOMENTS;
        enableMemberMarkers(false);
        // With a recommend present, the camera stays where it is and clusters show at once.
        // Otherwise clusters reappear only after the camera reset completes, which needs at least
        // one qualifying moment.
        if (photoRecommend == null) {
            resetCamera(() ->
                    enableMomentClusters(true)
            );
        } else {
            enableMomentClusters(true);
        }
    }


    @Override
    public void calculateMomentClusters() {
        // The subject is created lazily and debounced by 500 ms. Each call emits, and a pass runs
        // on the main thread only after 500 ms pass without another call, e.g. calls at 0 ms and
        // 300 ms give one pass near 800 ms.
        if (psCluster == null) {
            psCluster = PublishSubject.create();
            psCluster.debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            debounceCalculateMomentClusters();
                        }
                    });
        }
        psCluster.onNext(1);
    }

    private void debounceCalculateMomentClusters() {
        // Does nothing before the map has loaded or outside moments mode.
        if (!mapLoaded || mode != MODE_MOMENTS) {
            return;
        }
        // Above ALBUM_ZOOM clusters show album covers; at or below it they show footprints.
        // CoverStyle values are enum constants, so setZoom and setMaxZoom change state shared by
        // every cluster using that style.
        THMomentCluster.CoverStyle coverStyle = curZoom > ALBUM_ZOOM ? THMomentCluster.CoverStyle.ALBUM : THMomentCluster.CoverStyle.FOOTPRINT;
        coverStyle.setZoom(curZoom);
        coverStyle.setMaxZoom(MAX_ZOOM);
        List<MapMomentProvider.Cluster> list = isSimple ?
                MapMomentProvider.getInstance().simpleCluster(curCenter, coverStyle, curZoom, MAX_ZOOM, getScalePerPixel())
                : MapMomentProvider.getInstance().cluster(curCenter, coverStyle, curZoom, MAX_ZOOM, getScalePerPixel());
        // A null result leaves the current markers untouched.
        if (list == null) {
            return;
        }
        HashMap<String, THMomentCluster> map = new HashMap<>();
        List<MapMomentProvider.Cluster> addList = new ArrayList<>();
        // Diff by key: existing markers are reused with the new style and removed from the old
        // map, so whatever remains there afterwards is stale. E.g. with old keys {A, B} and new
        // keys {B, C}, B is reused, A is taken off the map and C is created.
        for (MapMomentProvider.Cluster cluster : list) {
            String key = cluster.getKey();
            THMomentCluster marker = clusterMap.get(key);
            if (marker == null) {
                addList.add(cluster);
            } else {
                marker.setShowCover(coverStyle);
                map.put(key, marker);
            }
            clusterMap.remove(key);
        }
        // Markers for clusters that disappeared are taken off the map.
        for (THMomentCluster marker : clusterMap.values()) {
            marker.remove();
        }
        // Context is set before setShowCover because the cluster builds its cover view with it.
        for (MapMomentProvider.Cluster cluster : addList) {
            THMomentCluster marker = createMomentCluster(cluster.getLatLng(), cluster.moments);
            marker.setContext(getContext());
            marker.setShowCover(coverStyle);
            map.put(cluster.getKey(), marker);
        }
        clusterMap = map;
        // The recommend marker is visible only at album zoom.
        if (photoRecommend != null) {
            photoRecommend.setVisible(coverStyle == THMomentCluster.CoverStyle.ALBUM);
        }

        // With no moments at all, the tip is neither shown nor hidden here. Otherwise it appears
        // after the timer delay, and only when neither a cluster center nor the recommend center
        // lies in the visible region.
        if (!MapMomentProvider.getInstance().isEmpty()) {
            boolean hasCluster = false;
            for (THMomentCluster cluster : clusterMap.values()) {
                if (visibleRegionContains(cluster.center)) {
                    hasCluster = true;
                    break;
                }
            }
            if (photoRecommend != null && visibleRegionContains(photoRecommend.center)) {
                hasCluster = true;
            }
            if (!hasCluster) {
                startNoClusterTipTimer();
            } else {
                stopNoClusterTipTimer();
                tvNoClusterTip.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setMapSkin(MapSkin mapSkin) {
        // Both ids are stored whichever engine is active. If CURRENT_MAP matches neither name,
        // CURRENT_STYLE_ID keeps its previous value and that value is applied.
        SharedPreferenceProvider.getInstance().putUserSPString("USER_AMAP_STYLE_ID", mapSkin.id);
        SharedPreferenceProvider.getInstance().putUserSPString("USER_MAPBOX_STYLE_ID", mapSkin.mapboxId);
        if ("amap".equals(CURRENT_MAP)) {
            CURRENT_STYLE_ID = mapSkin.id;
        } else if ("mapbox".equals(CURRENT_MAP)) {
            CURRENT_STYLE_ID = mapSkin.mapboxId;
        }
        setCustomStyle(CURRENT_STYLE_ID);
    }


    @Override
    public void reloadAll() {
        // Forgets the markers and the recommend without calling remove on them, so the next
        // cluster pass treats every cluster as new.
        clusterMap.clear();
        photoRecommend = null;
    }

    protected abstract void inflateMapView(Context context);

    protected abstract void initParams();

    /**
     * Fits the camera to all locations, keeping the given pixel padding on each side.
     */
    protected abstract void moveCameraIncludes(List<THLatLng> locations, int boundLeft, int boundRight, int boundTop, int boundBottom, OnActionListener onActionListener);

    protected abstract Point getScreenPosition(THLatLng THLatLng);

    /**
     * Used by cluster passes to decide whether the empty-area tip is needed.
     */
    public abstract boolean visibleRegionContains(THLatLng THLatLng);

    public abstract void setUserVisibleHint(boolean isVisibleToUser);

    public abstract void onCreateMap(Bundle savedInstanceState, OnActionListener onActionListener);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onLowMemory();

    public abstract void onDestroy();

    /**
     * Passed to the provider's clustering together with the center and zoom.
     */
    public abstract float getScalePerPixel();

    public abstract void getScreenShot(OnScreenShotListener onScreenShotListener);

    public abstract void moveCameraTo(THLatLng latLng, float zoom, OnActionListener onActionListener);

    public abstract void setCustomStyle(String styleId);

    @Override
    public void enableMemberMarkers(boolean enable) {

    }

    @Override
    public void updateMember(String memberId, float speed) {

    }

    @Override
    public void resumeMemberMarkers() {

    }

    @Override
    public void updateMember(String memberId, CustomLocation customLocation, boolean animate) {

    }
}
