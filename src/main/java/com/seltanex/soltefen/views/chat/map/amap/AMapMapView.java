/*
 * Adapts an AMap MapView to the THMapView base class: it creates the platform view, forwards host
 * lifecycle calls to it, and maps camera moves, screen projection, visibility checks and custom
 * styles onto the AMap instance. onCreateMap must run before any camera, projection or style call,
 * because it fetches aMap and those methods use it without a null check. Marker clicks and
 * finished camera moves are passed on to listeners held by the base class (onUserClickListener and
 * onCameraIdleListeners). The zoom limits set in initParams are applied to the map in onCreateMap.
 */
package com.seltanex.soltefen.views.chat.map.amap;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.chat.map.THMapView;
import com.seltanex.soltefen.views.chat.map.THMeMarker;
import com.seltanex.soltefen.views.chat.map.THMsgBubble;
import com.seltanex.soltefen.views.chat.map.THUserMarker;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.model.CustomLocation;

import java.util.List;

import velvenor.freedom.tools.LogHelper;

public class AMapMapView extends THMapView {

    private MapView mMapView;
    private AMap aMap;

    public AMapMapView(Context context, boolean isLoadCustomStyleData) {
        super(context, isLoadCustomStyleData);
    }

    @Override
    protected void initParams() {
        // MAX_ZOOM also marks the closest zoom, which moveCameraTo compares against exactly.
        MAX_ZOOM = 16.5f;
        ALBUM_ZOOM = 0f;
        MIN_ZOOM = 3.5f;
    }

    @Override
    protected void inflateMapView(Context context, boolean isLoadCustomStyleData) {
        // Only the view is built here; its AMap object is fetched later, in onCreateMap.
        mMapView = new MapView(context);
        addView(mMapView);
    }

    @Override
    public void onCreateMap(Bundle savedInstanceState, OnActionListener onFinishListener) {
        long start = System.currentTimeMillis();
        // The MapView gets the saved state through onCreate before getMap is asked for the map,
        // following the platform's lifecycle order.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // On failure only logging happens. The map is not marked as loaded below, but onFinish
        // still runs.
        if (aMap == null) {
            LogForServer.e("地图", "高德地图初始化失败");
            THStatisticsUtils.recordEventOnlyToOurServer("高德地图初始化失败", "");
        } else {
            aMap.setMaxZoomLevel(MAX_ZOOM);
            aMap.setMinZoomLevel(MIN_ZOOM);
            //隐藏指南针
            aMap.getUiSettings().setCompassEnabled(false);
            //地图logo设置为负数，暂时隐藏
            aMap.getUiSettings().setLogoBottomMargin(-100);
            initMapSettings();

            // Marker titles are read as "type:id", so "user_marker:42" splits into two parts and
            // calls OnUserClick("42"). An empty title returns false, so the click is not consumed.
            // Any other title returns true and consumes the click, whether or not it matched. A
            // title such as "user_marker:4:2" splits into three parts and is ignored.
            aMap.setOnMarkerClickListener(marker -> {
                String title = marker.getTitle();
                if (TextUtils.isEmpty(title)) return false;
                String[] ids = title.split(":");
                if (ids.length == 2) {
                    switch (ids[0]) {
                        case "user_marker":
                            onUserClickListener.OnUserClick(ids[1]);
                            break;
                    }
                }
                return true;
            });

            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // Only finished moves are broadcast; each registered idle listener gets the
                    // new centre and zoom.
                    THLatLng location = new THLatLng(cameraPosition.target);
                    float zoom = cameraPosition.zoom;
                    for (OnCameraIdleListener listener : onCameraIdleListeners) {
                        listener.onCameraIdle(location, zoom);
                    }
                }
            });
            aMap.setOnMapClickListener(latLng -> {
            });
        }
        // The logged time covers onCreate, getMap and all the listener and settings setup above.
        LogHelper.e("amap地图初始化耗时：" + (System.currentTimeMillis() - start) + "ms");
        // This is set only when aMap is available.
        mapLoaded = aMap != null;
        onFinishListener.onFinish();
    }

    /**
     * Each setting is written only when it is currently enabled. onResume calls this again to
     * re-apply the settings, and the null guard covers a map that failed to load.
     */
    private void initMapSettings() {
        if (aMap == null) return;
        if (aMap.getUiSettings().isRotateGesturesEnabled()) {
            aMap.getUiSettings().setRotateGesturesEnabled(false);
        }
        if (aMap.getUiSettings().isTiltGesturesEnabled()) {
            aMap.getUiSettings().setTiltGesturesEnabled(false);
        }
        if (aMap.getUiSettings().isZoomControlsEnabled()) {
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    /**
     * The zoom swap needs exact float equality: 16.5 for a point outside China becomes 4.5, while
     * 16.4 stays. Bearing and tilt are always reset to 0. The listener runs both when the
     * animation finishes and when it is cancelled, so callers are told in either case.
     */
    @Override
    public void moveCameraTo(THLatLng location, float zoom, OnActionListener onFinishListener) {
        LatLng newLocation = location.toAMap();

        //最大缩放且在中国境外时，改用4.5缩放
        if (zoom == MAX_ZOOM && location.outOfChina()) {
            //现在MAX是 16.5f
            zoom = 4.5f;
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                newLocation, zoom, 0, 0));
        if (onFinishListener != null) {
            aMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    onFinishListener.onFinish();
                }

                @Override
                public void onCancel() {
                    onFinishListener.onFinish();
                }
            });
        } else aMap.animateCamera(cameraUpdate, null);
    }

    @Override
    public void moveCameraTo(THLatLng location, float zoom, long duration,  OnActionListener onFinishListener) {

    }

    /**
     * Null locations are skipped. The camera fits the bounding box of the rest, inset by the given
     * pixel padding on each side, and the listener runs on finish or cancel as in moveCameraTo.
     */
    @Override
    protected void moveCameraIncludes(List<THLatLng> locations, int px_left, int px_right, int px_top, int px_bottom, OnActionListener onFinishListener) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (THLatLng location : locations) {
            if (location == null) continue;
            boundsBuilder.include(location.toAMap());
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngBoundsRect(boundsBuilder.build(), px_left, px_right, px_top, px_bottom);

        if (onFinishListener != null) {
            aMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    onFinishListener.onFinish();
                }

                @Override
                public void onCancel() {
                    onFinishListener.onFinish();
                }
            });
        } else aMap.animateCamera(cameraUpdate, null);
    }

    @Override
    public void zoomCamera(float zoom) {

    }

    @Override
    public void setLogoAttributeMarginBottom(int marginBottom) {
    }

    /**
     * Converts through the current projection, so the result changes with every camera move.
     */
    @Override
    protected Point getScreenPosition(THLatLng latLng) {
        return aMap.getProjection().toScreenLocation(latLng.toAMap());
    }

    /**
     * Tests against the bounding rectangle of the visible region.
     */
    @Override
    public boolean visibleRegionContains(THLatLng location) {
        VisibleRegion region = aMap.getProjection().getVisibleRegion();
        LatLngBounds bounds = region.latLngBounds;
        return bounds.contains(location.toAMap());
    }

    @Override
    public float getScalePerPixel() {
        return aMap.getScalePerPixel();
    }

    @Override
    protected THMeMarker createMeMarker() {
        return null;
    }

    @Override
    protected THMsgBubble createMsgBubble(User msgUser, CustomLocation lastPosition) {
        return null;
    }

    @Override
    protected THUserMarker createUserMarker(User thUser, int index) {
        return null;
    }

    @Override
    public void setCustomStyle(String styleId) {
        // A null or empty id leaves the current style in place.
        if (TextUtils.isEmpty(styleId)) {
            return;
        }
        CustomMapStyleOptions styleOptions = new CustomMapStyleOptions();
        styleOptions.setStyleId(styleId);
        aMap.setCustomMapStyle(styleOptions);
    }

    @Override
    public void onStart() {
    }

    /**
     * Each lifecycle callback that has a MapView counterpart forwards to it.
     */
    @Override
    public void onDestroy() {
        mMapView.onDestroy();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        // Re-applies the gesture and zoom-control settings after the view resumes.
        initMapSettings();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
    }
}
