/*
 * Drives an AMap MapView as the map behind THMemberMapView. It builds the view, turns THLatLng
 * values into AMap coordinates, animates the camera and reports map events through the base
 * class's listener fields. inflateMapView must run before onCreateMap, which fetches the AMap
 * instance that every other map call uses, so camera, projection and screenshot calls need a
 * successful onCreateMap first. Marker taps are routed by splitting the marker title, which
 * AMapMomentCluster writes as "moments_cover:lat,lng". Host lifecycle calls are forwarded to the
 * MapView, except onStart and onStop.
 */
package com.seltanex.soltefen.views.im.map;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.repository.server.model.Photo;

import java.util.List;

import velvenor.freedom.tools.LogHelper;

public class AMapMemberMapView extends THMemberMapView {

    /**
     * Null until onCreateMap obtains it from mMapView, and it stays null if that fails.
     */
    private AMap aMap;
    private MapView mMapView;

    public AMapMemberMapView(Context context) {
        super(context);
    }

    @Override
    protected void initParams() {
        // Zoom limits are kept in the base class fields and applied to the map in onCreateMap;
        // ALBUM_ZOOM is left at 0 here.
        CURRENT_MAP = "amap";
        MAX_ZOOM = 16.5f;
        ALBUM_ZOOM = 0;
        MIN_ZOOM = 3.5f;
    }

    @Override
    protected void inflateMapView(Context context) {
        // The MapView is created here but stays idle until onCreateMap forwards onCreate to it.
        mMapView = new MapView(context);
        mapContainer.addView(mMapView);
    }

    @Override
    protected THMomentCluster createMomentCluster(THLatLng center, List<MapMoment> moments) {
        // The cluster adds its own marker to aMap during init, so aMap must already be set.
        AMapMomentCluster cluster = new AMapMomentCluster();
        cluster.init(aMap, center, moments);
        return cluster;
    }

    @Override
    public void moveCameraTo(THLatLng latLng, float zoom, OnActionListener listener) {
        LatLng latLng1 = latLng.toAMap();

        // Only an exact request for MAX_ZOOM is replaced. For example, 16.5 at a point where
        // latLng.outOfChina() is true becomes 4.5, while a zoom of 15, or any point for which it
        // is false, stays as given.
        if(zoom == MAX_ZOOM && latLng.outOfChina()) {
            zoom = 4.5f;
        }

        // Bearing and tilt are set to 0, matching the rotate and tilt gestures turned off in
        // initMapSettings.
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(latLng1, zoom, 0, 0));

        AMap.CancelableCallback callback = null;
        // Both finish and cancel report onFinish, so a caller waiting on the listener is released
        // even if another camera move interrupts this animation. With no listener the animation
        // runs without a callback.
        if(listener != null) {
            callback = new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    listener.onFinish();
                }

                @Override
                public void onCancel() {
                    listener.onFinish();
                }
            };
        }

        aMap.animateCamera(cameraUpdate, callback);
    }

    @Override
    protected void moveCameraIncludes(List<THLatLng> latLngList, int left, int top, int right, int bottom, OnActionListener listener) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Null entries are skipped, and the bounds cover every remaining point.
        for(THLatLng point: latLngList) {
            if(point != null) {
                builder.include(point.toAMap());
            }
        }
        // left, top, right and bottom are pixel insets from the map edges that the bounds must fit
        // inside.
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngBoundsRect(builder.build(), left, top, right, bottom);

        AMap.CancelableCallback callback = null;
        if(listener != null) {
            callback = new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    listener.onFinish();
                }

                @Override
                public void onCancel() {
                    listener.onFinish();
                }
            };
        }

        aMap.animateCamera(cameraUpdate, callback);
    }

    @Override
    protected Point getScreenPosition(THLatLng latLng) {
        // Goes through the current camera projection, so the result changes whenever the camera
        // moves.
        return aMap.getProjection().toScreenLocation(latLng.toAMap());
    }

    @Override
    public void onCreateMap(Bundle savedInstanceState, OnActionListener listener) {
        long timeStartInit = System.currentTimeMillis();
        // onCreate must reach the MapView before getMap, which returns the AMap instance all later
        // calls use.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // On failure the error is logged and reported; mapLoaded stays unset and listener
        // does not fire. listener must be non-null.
        if(aMap == null) {
            LogForServer.e("地图", "高德地图初始化失败");
            THStatisticsUtils.recordEventOnlyToOurServer("高德地图初始化失败", "");
            return;
        }else{
            // MAX_ZOOM and MIN_ZOOM come from initParams, here 16.5 and 3.5.
            aMap.setMaxZoomLevel(MAX_ZOOM);
            aMap.setMinZoomLevel(MIN_ZOOM);
            aMap.getUiSettings().setCompassEnabled(false);
            aMap.getUiSettings().setLogoBottomMargin(-100);
            initMapSettings();

            // Titles are parsed as type:payload. For example, "moments_cover:31.2,121.4" splits
            // into two parts, and "31.2,121.4" goes to the moments cover listener. Any non-empty
            // title consumes the tap by returning true, even when the type is unknown or the title
            // does not have exactly two parts. The map's default marker handling runs only when no
            // member marker listener is set or the title is empty.
            aMap.setOnMarkerClickListener(marker -> {
                if(onMemberMarkerClickListener != null) {
                    String title = marker.getTitle();
                    if(!TextUtils.isEmpty(title)) {
                        String[] typeData = title.split(":");
                        if(typeData.length == 2) {
                            switch(typeData[0]) {
                                case "moments_cover":
                                    onMomentsCoverClickListener.OnMomentsCoverClick(typeData[1]);
                                    break;
                                case "photo_recommend":
                                    onPhotoRecommendClickListener.OnPhotoRecommendClick(typeData[1]);
                                    break;
                            }
                        }
                        return true;
                    }
                }
                return false;
            });
            // Only the end of a camera move is reported. Each registered idle listener gets the
            // final target and zoom, and intermediate changes are ignored.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    THLatLng latLng = new THLatLng(cameraPosition.target);
                    float zoom = cameraPosition.zoom;
                    for(OnCameraIdleListener listener: onCameraIdleListeners) {
                        listener.onCameraIdle(latLng, zoom);
                    }
                }
            });

            // Taps on the map are turned into THLatLng and passed on only while a map click
            // listener is set.
            aMap.setOnMapClickListener(latLng -> {
                if(onMapClickListener != null) {
                    onMapClickListener.OnMapClick(new THLatLng(latLng));
                }
            });
        }

        // The timing covers MapView creation and listener setup, measured from the start of this
        // method.
        LogHelper.e("amap地图初始化耗时：" + (System.currentTimeMillis() - timeStartInit) + "ms");
        mapLoaded = true;
        listener.onFinish();
    }

    private void initMapSettings() {
        // Each gesture or control is switched off only if it is currently on. onResume calls this
        // again so the settings still hold after the map resumes.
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

    @Override
    public void getScreenShot(OnScreenShotListener listener) {
        // The bitmap reaches the listener only through the single-argument callback; the
        // two-argument variant does nothing.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if(listener != null) {
                    listener.OnScreenShot(bitmap);
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    @Override
    public boolean visibleRegionContains(THLatLng latLng) {
        // True when the point lies inside the bounds of the area now on screen.
        return aMap.getProjection().getVisibleRegion().latLngBounds.contains(latLng.toAMap());
    }

    @Override
    public float getScalePerPixel() {
        // Returned straight from AMap for the current camera position and zoom.
        return aMap.getScalePerPixel();
    }

    @Override
    public void setCustomStyle(String styleId) {
        // A null or empty id leaves the current style in place.
        if(!TextUtils.isEmpty(styleId)) {
            CustomMapStyleOptions styleOptions = new CustomMapStyleOptions();
            styleOptions.setStyleId(styleId);

            aMap.setCustomMapStyle(styleOptions);
        }
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        // The settings are reapplied only after onCreateMap has set aMap.
        mMapView.onResume();
        if(aMap != null) {
            initMapSettings();
        }
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onStart() {
        //do nothing
    }

    @Override
    public void onStop() {
        //do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Forwarded so the MapView can restore its state from the Bundle later passed to
        // onCreateMap.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //do nothing
    }

    @Override
    protected THPhotoRecommend createPhotoRecommend(THLatLng center, List<Photo> photos) {
        //先不绘制
        return null;
    }
}
