/*
 * Drives a Google Maps MapView as the map behind THMemberMapView, converting THLatLng to Google
 * coordinates and reporting camera moves, marker taps and map taps through the base class's
 * listener fields. The GoogleMap arrives asynchronously in onMapReady, so map is null until then.
 * Before that, moveCameraTo and moveCameraIncludes do nothing, while visibleRegionContains and
 * getScalePerPixel assume map is set. onMapReady sets the zoom limits, gestures and raw style,
 * places the camera at the user's stored position, and registers the listeners before it sets
 * mapLoaded. Every lifecycle call, including onStart and onStop, is forwarded to the MapView.
 */
package com.seltanex.soltefen.views.im.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.pig2019.map.THSimpleMapActivity;

import java.util.List;

public class GoogleMemberMapView extends THMemberMapView {

    /**
     * Null until onMapReady runs.
     */
    private GoogleMap map;
    private MapView mapView;

    public GoogleMemberMapView(Context context) {
        super(context);
    }

    @Override
    protected void initParams() {
        // The zoom limits are applied as min and max preferences in onMapReady; onMapClickListener
        // is cleared here.
        CURRENT_MAP = "google";
        MAX_ZOOM = 16f;
        ALBUM_ZOOM = 0;
        MIN_ZOOM = 2.0f;
        onMapClickListener = null;
    }

    @Override
    protected void inflateMapView(Context context) {
        mapView = new MapView(context);
        mapContainer.addView(mapView);
    }

    @Override
    protected THMomentCluster createMomentCluster(THLatLng center, List<MapMoment> moments) {
        // The cluster adds its marker to map during init, so onMapReady must already have set map.
        GoogleMomentCluster cluster = new GoogleMomentCluster();
        cluster.init(map, center, moments);
        return cluster;
    }

    @Override
    public void moveCameraTo(THLatLng latLng, float zoom, OnActionListener listener) {
        // A null map or latLng makes this a no-op, and the listener is then never called.
        if(map != null && latLng != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng.toGoogle());
            builder.zoom(zoom);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());

            GoogleMap.CancelableCallback callback = null;
            // onCancel also maps to onFinish, so the listener fires once the move ends, whether it
            // completes or is interrupted.
            if(listener != null) {
                callback = new GoogleMap.CancelableCallback() {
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

            map.animateCamera(cameraUpdate, callback);
        }
    }

    @Override
    protected void moveCameraIncludes(List<THLatLng> latLngList, int left, int top, int right, int bottom, OnActionListener listener) {
        // Null or empty lists are skipped without calling the listener. Every point is included
        // and converted, so entries must be non-null.
        if(map != null && latLngList != null && !latLngList.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(THLatLng point: latLngList) {
                builder.include(point.toGoogle());
            }
            // The pixel insets passed in are not used. Padding is a fifth of the screen width on
            // every side, for example 216 pixels on a 1080-pixel-wide screen.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    builder.build(), DeviceUtils.screenWPixels / 5);

            GoogleMap.CancelableCallback callback = null;
            if(listener != null) {
                callback = new GoogleMap.CancelableCallback() {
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

            map.animateCamera(cameraUpdate, callback);
        }
    }

    @Override
    protected Point getScreenPosition(THLatLng latLng) {
        return null;
    }

    @Override
    public void getScreenShot(OnScreenShotListener listener) {

    }

    @Override
    public boolean visibleRegionContains(THLatLng latLng) {
        // Reads the current projection, so map must be set. True when the point lies within the
        // on-screen bounds.
        return map.getProjection().getVisibleRegion().latLngBounds.contains(latLng.toGoogle());
    }

    @Override
    public float getScalePerPixel() {
        // The result shrinks with the cosine of the camera latitude and halves with each zoom
        // step. At latitude 60 and zoom 10 it is 156543.03392 × 0.5 / 1024, about 76.44.
        return (float) (156543.03392
                * Math.cos(map.getCameraPosition().target.latitude * Math.PI / 180)
                / Math.pow(2, map.getCameraPosition().zoom));
    }

    @Override
    public void onCreateMap(Bundle savedInstanceState, OnActionListener listener) {
        // onCreate must reach the MapView before getMapAsync; the rest of setup waits for
        // onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // Zoom is clamped to MIN_ZOOM and MAX_ZOOM from initParams, here 2 and 16.
                map.setMaxZoomPreference(MAX_ZOOM);
                map.setMinZoomPreference(MIN_ZOOM);

                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(true);
                //使用自定义的地图样式
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.style_json));

                // Fallback centre. The user's stored position replaces it unless lat and lng are
                // both 0, which is treated as no stored position.
                LatLng latLng = new LatLng(38.8900, -77.1500);
                // For example, a stored position of 0, 0 keeps the fallback, while 0, 12.5
                // replaces it because only one coordinate needs to be non-zero.
                if(UserProvider.getUser().lnglat != null
                        && (UserProvider.getUser().lnglat.lat != 0
                        || UserProvider.getUser().lnglat.lng != 0)) {
                    latLng = new LatLng(UserProvider.getUser().lnglat.lat,
                            UserProvider.getUser().lnglat.lng);
                }
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(latLng);
                builder.zoom(8.5f);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
                // moveCamera jumps without animation, so the first view appears at zoom 8.5 at
                // once.
                map.moveCamera(cameraUpdate);

                // Fires after each camera move ends. Every registered idle listener gets the
                // target and zoom read from the map at that moment.
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        THLatLng latLng = new THLatLng(map.getCameraPosition().target);
                        float zoom = map.getCameraPosition().zoom;
                        for(OnCameraIdleListener listener: onCameraIdleListeners) {
                            listener.onCameraIdle(latLng, zoom);
                        }
                    }
                });
                // Uses the same title routing as the AMap view: the text before ':' picks the
                // listener and the rest is passed on, for example "31.2,121.4" from a cluster. A
                // non-empty title consumes the tap by returning true.
                map.setOnMarkerClickListener(marker -> {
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

                // Forwarded only while onMapClickListener is set, and initParams clears it.
                map.setOnMapClickListener(latLng1 -> {
                    if(onMapClickListener != null) {
                        onMapClickListener.OnMapClick(new THLatLng(latLng1));
                    }
                });

                // Set only after all listeners are registered, so code that checks mapLoaded sees
                // a fully set-up map.
                mapLoaded = true;

                // The listener fires only when the host context is THSimpleMapActivity; in any
                // other host it is never called.
                if(getContext() instanceof THSimpleMapActivity) {
                    listener.onFinish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onStop() {
        mapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible resumes the MapView. Becoming hidden does nothing here and leaves
        // pausing to onPause.
        if(isVisibleToUser) {
            mapView.onResume();
        }
    }

    @Override
    public void setCustomStyle(String styleId) {
        //do nothing
    }

    @Override
    protected THPhotoRecommend createPhotoRecommend(THLatLng center, List<Photo> photos) {
        //先不绘制
        return null;
    }
}
