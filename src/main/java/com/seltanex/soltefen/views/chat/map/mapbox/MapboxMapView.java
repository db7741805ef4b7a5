/*
 * Hosts a Mapbox map inside the THMapView base view and implements its camera, projection, style
 * and marker-factory hooks on top of the Mapbox SDK. onCreateMap starts an asynchronous chain:
 * once the map is ready it is configured, and once its style has loaded the annotation managers
 * are built, mapLoaded is set and the caller's listener fires. The map, style and symbolManager
 * fields stay null until that chain finishes, and the marker factories return null while they are
 * null. Markers are drawn as Symbols through MapboxMarkerWrapper. A symbol click whose data
 * carries the user_marker key is reported to onUserClickListener.
 */
package com.seltanex.soltefen.views.chat.map.mapbox;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.chat.map.THMapView;
import com.seltanex.soltefen.views.chat.map.THMeMarker;
import com.seltanex.soltefen.views.chat.map.THMsgBubble;
import com.seltanex.soltefen.views.chat.map.THUserMarker;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Fill;
import com.mapbox.mapboxsdk.plugins.annotation.FillManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.OnFillClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.List;

public class MapboxMapView extends THMapView {
    /**
     * Resolved from a string resource when the class loads, and handed to Mapbox.getInstance
     * before any MapView is built.
     */
    private static final String MAP_BOX_KEY = ResourceUtils.getString(R.string.mapbox_access_token);
    private MapView mapView;
    private MapboxMap map;
    private Style style;
    private SymbolManager symbolManager;
    private LineManager lineManager;
    private FillManager fillManager;

    public MapboxMapView(Context context, boolean fastMode) {
        super(context, fastMode);
    }

    /**
     * These values feed the camera code: MAX_ZOOM 17 is the zoom used when fitting a single point,
     * and onCreateMap sets the map's maximum zoom preference to MAX_ZOOM + 0.5, which is 17.5.
     */
    @Override
    protected void initParams() {
        MAX_ZOOM = 17f;
        ALBUM_ZOOM = 10.5f;
        MIN_ZOOM = 2f;
    }

    /**
     * Builds the MapView in code, not from XML, and adds it as this view's child; mapView is used
     * by every lifecycle forwarder, so this must run before them.
     */
    @Override
    protected void inflateMapView(Context context, boolean fastMode) {
        // Mapbox must be initialised with the access token before a MapView is constructed.
        Mapbox.getInstance(context, MAP_BOX_KEY);
        MapboxMapOptions options = MapboxMapOptions.createFromAttributes(context);
        options.foregroundLoadColor(Global.getColor(R.color.grey_30));
        if (fastMode) {
            // Fast mode asks Mapbox to render into a TextureView instead of a SurfaceView.
            options.textureMode(true);
        }
        mapView = new MapView(context, options);
        addView(mapView);
    }

    /**
     * Returns null until the first style has loaded, and again while setCustomStyle is loading a
     * new one, because style is cleared then; otherwise it places the marker at
     * THLocation.curLocation straight away.
     */
    @Override
    protected THMeMarker createMeMarker() {
        if (symbolManager != null && style != null) {
            MapboxMeMarker meMarker = new MapboxMeMarker(getContext(), new MapboxMarkerWrapper(symbolManager, style));
            meMarker.updatePosition(THLocation.curLocation);
            return meMarker;
        }
        return null;
    }

    @Override
    protected THUserMarker createUserMarker(User user, int zIndex) {
        if (symbolManager == null || style == null) {
            return null;
        } else {
            // Only the current user gets a second wrapper for the direction arrow; both wrappers
            // share the managers and style that are current at creation time.
            MapboxUserMarker userMarker = new MapboxUserMarker(getContext(),
                    new MapboxMarkerWrapper(symbolManager, style),
                    user.isMyself() ? new MapboxMarkerWrapper(symbolManager, style) : null);
            userMarker.setData(user, zIndex);
            return userMarker;
        }
    }

    /**
     * Follows the same null rule as the other factories: no bubble until symbolManager and style
     * both exist.
     */
    @Override
    protected THMsgBubble createMsgBubble(User user, CustomLocation location) {
        if (symbolManager == null || style == null) {
            return null;
        } else {
            MapboxMsgBubble msgBubble = new MapboxMsgBubble(getContext(), new MapboxMarkerWrapper(symbolManager, style));
            msgBubble.setData(user, location);
            return msgBubble;
        }
    }

    /**
     * Jumps without animation to the requested zoom around curCenter. It does nothing if the map
     * is not ready or no center has been recorded.
     */
    @Override
    public void zoomCamera(float zoom) {
        if (map == null || curCenter == null) return;

        CameraPosition.Builder position = new CameraPosition.Builder();
        position.target(curCenter.toMapbox());
        position.zoom(zoom);
        // Padding from the inherited bound fields shifts the visual center, so the target sits in
        // the middle of the unpadded area.
        position.padding(boundLeft, boundTop, boundRight, boundBottom);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position.build());
        map.moveCamera(update);
    }

    /**
     * The map is only fully usable after two callbacks: onMapReady assigns map, and the later
     * onStyleLoaded assigns style, builds the managers and only then calls listener.onFinish.
     * Callers must wait for onFinish before adding markers.
     */
    @Override
    public void onCreateMap(Bundle savedInstanceState, OnActionListener listener) {
        long start = System.currentTimeMillis();
        // MapView requires onCreate with the saved state before it is used.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                map = mapboxMap;

                // With the values from initParams this caps zoom at 17.5 and floors it at 2.
                map.setMaxZoomPreference(MAX_ZOOM + 0.5);
                map.setMinZoomPreference(MIN_ZOOM);

                // Rotation and tilt gestures are off, so the user can only pan and zoom.
                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(true);

                // The map field is already set at this point, which setLogoAttributeMarginBottom
                // dereferences.
                setLogoAttributeMarginBottom(10);

                // Starting camera before any caller moves it: a fixed target at zoom 8.5.
                CameraPosition.Builder position = new CameraPosition.Builder();
                position.target(new LatLng(39.90, 116.40));
                position.zoom(8.5);
                map.setCameraPosition(position.build());

                // Each time the camera settles, the target and zoom are read once and passed to
                // every registered OnCameraIdleListener in list order.
                map.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        THLatLng latLng = new THLatLng(map.getCameraPosition().target);
                        float zoom = (float) map.getCameraPosition().zoom;
                        for (OnCameraIdleListener listener : onCameraIdleListeners) {
                            listener.onCameraIdle(latLng, zoom);
                        }
                    }
                });

                long skin = System.currentTimeMillis();
                // CURRENT_STYLE_ID comes from the user's preferences, falling back to the default
                // style resource; the style requested next is a fixed one.
                CURRENT_STYLE_ID = SharedPreferenceProvider.getInstance().getUserSPString("USER_MAPBOX_STYLE_ID", ResourceUtils.getString(R.string.mapbox_default_style));
                map.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(Style loadedMapStyle) {
                        // Assigned before initManagers, because the managers are built against
                        // this style.
                        style = loadedMapStyle;
                        // Logs the style load time and then the total time since onCreateMap
                        // began, both in milliseconds.
                        Log.e("mapbox", "mapbox样式加载耗时：" + (System.currentTimeMillis() - skin) + "ms");
                        initManagers();
                        Log.e("mapbox", "mapbox地图初始化耗时：" + (System.currentTimeMillis() - start) + "ms");
                        mapLoaded = true;
                        listener.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Places the logo 10 px from the left and the attribution at the bottom-end, 10 px from the
     * right, both raised by the given bottom margin. The map must already be ready.
     */
    @Override
    public void setLogoAttributeMarginBottom(int logoBottomMargin) {
        map.getUiSettings().setLogoMargins(10, 0, 0, logoBottomMargin);
        map.getUiSettings().setAttributionGravity(Gravity.END|Gravity.BOTTOM);
        map.getUiSettings().setAttributionMargins(0, 0, 10, logoBottomMargin);
    }

    /**
     * The managers are bound to a Style, so they are rebuilt on every style load. Annotations of
     * the old managers are deleted and the old managers destroyed first.
     */
    private void initManagers() {
        if (lineManager != null) { lineManager.deleteAll(); lineManager.onDestroy(); }
        lineManager = new LineManager(mapView, map, style);
        if (fillManager != null) { fillManager.deleteAll(); fillManager.onDestroy(); }
        fillManager = new FillManager(mapView, map, style);
        fillManager.addClickListener(new OnFillClickListener() {
            @Override
            public void onAnnotationClick(Fill fill) {
            }
        });
        if (symbolManager != null) { symbolManager.deleteAll(); symbolManager.onDestroy(); }
        symbolManager = new SymbolManager(mapView, map, style);
        // Overlap is allowed for icons and text, so crowded markers are all drawn instead of being
        // hidden by collision checks.
        symbolManager.setIconAllowOverlap(true);
        symbolManager.setTextAllowOverlap(true);
        symbolManager.addClickListener(new OnSymbolClickListener() {
            @Override
            public void onAnnotationClick(Symbol symbol) {
                // Only symbols whose data object has a user_marker entry are reported, with that
                // entry's string (the user's im_username). Me, bubble and arrow symbols use other
                // keys, so clicks on them are ignored.
                JsonElement data = symbol.getData();
                if (data instanceof JsonObject) {
                    data = ((JsonObject) data).get("user_marker");
                    if (data != null) {
                        onUserClickListener.OnUserClick(data.getAsString());
                    }
                }
            }
        });
    }

    /**
     * Uses a 300 ms animation.
     */
    @Override
    public void moveCameraTo(THLatLng to, float zoom, OnActionListener listener) {
        moveCameraTo(to, zoom, 300, listener);
    }

    @Override
    public void moveCameraTo(THLatLng to, float zoom, long duration, OnActionListener listener) {
        // Does nothing before the map is ready or when no target is given; in that case the
        // listener is never called.
        if (map == null || to == null) return;

        CameraPosition.Builder position = new CameraPosition.Builder();
        position.target(to.toMapbox());
        position.zoom(zoom);
        position.padding(boundLeft, boundTop, boundRight, boundBottom);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position.build());
        MapboxMap.CancelableCallback callback = null;
        // A listener gets onFinish whether the animation completes or is cancelled, so it is
        // always released once an animation starts.
        if (listener != null) {
            callback = new MapboxMap.CancelableCallback() {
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
        map.animateCamera(update, (int) duration, callback);
    }

    /**
     * Fits the camera so all points are visible inside the given pixel padding, and does nothing
     * for a null or empty list.
     */
    @Override
    protected void moveCameraIncludes(List<THLatLng> latLngs, int left, int right, int top, int bottom, OnActionListener listener) {
        if (map == null || latLngs == null || latLngs.isEmpty()) return;

        // A single point has no area to fit, so the camera centers on it at MAX_ZOOM instead.
        if (latLngs.size() == 1) {
            moveCameraTo(latLngs.get(0), MAX_ZOOM, listener);
            return;
        }

        LatLngBounds.Builder includes = new LatLngBounds.Builder();
        for (THLatLng point : latLngs) {
            includes.include(point.toMapbox());
        }
        // The padding is reordered here, because the factory takes left, top, right, bottom.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(includes.build(), left, top, right, bottom);
        MapboxMap.CancelableCallback callback = null;
        if (listener != null) {
            callback = new MapboxMap.CancelableCallback() {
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
        map.animateCamera(update, callback);
    }

    /**
     * The projected pixel position is truncated to whole pixels, for example (120.9, 45.2) becomes
     * (120, 45). Returns null before the map is ready.
     */
    @Override
    protected Point getScreenPosition(THLatLng latLng) {
        if (map == null) return null;
        PointF point = map.getProjection().toScreenLocation(latLng.toMapbox());
        return new Point((int) point.x, (int) point.y);
    }

    /**
     * Requires a ready map; it tests against the bounds of what is currently on screen.
     */
    @Override
    public boolean visibleRegionContains(THLatLng latLng) {
        return map.getProjection().getVisibleRegion().latLngBounds.contains(latLng.toMapbox());
    }

    /**
     * Gives meters per screen pixel at the latitude of the camera target, so the value changes as
     * the map pans north or south as well as with zoom.
     */
    @Override
    public float getScalePerPixel() {
        return (float) map.getProjection().getMetersPerPixelAtLatitude(map.getCameraPosition().target.getLatitude());
    }

    /**
     * A null or empty name is ignored. Otherwise the style is replaced asynchronously, and while
     * it loads the marker factories return null because style is cleared.
     */
    @Override
    public void setCustomStyle(String styleName) {
        if (TextUtils.isEmpty(styleName)) return;
        style = null;
        Style.Builder customStyle = new Style.Builder().fromUri("mapbox://styles/example-studio/" + styleName);
        map.setStyle(customStyle, new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(Style loadedMapStyle) {
                style = loadedMapStyle;
                // initManagers deletes every annotation on the old managers, so reloadAll runs
                // only after the new managers exist.
                initManagers();
                reloadAll();
            }
        });
    }

    /**
     * The annotation managers are destroyed before the MapView they are attached to.
     */
    @Override
    public void onDestroy() {
        if (symbolManager != null) symbolManager.onDestroy();
        if (lineManager != null) lineManager.onDestroy();
        if (fillManager != null) fillManager.onDestroy();
        mapView.onDestroy();
    }

    /**
     * These lifecycle methods forward to MapView, which must receive each host lifecycle event to
     * manage rendering and resources.
     */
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
}
