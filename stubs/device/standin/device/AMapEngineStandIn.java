/*
 * Stand-in for the AMap (3dmap) map engine, whose camera lives in native code this JVM can't load:
 * keeps the camera that moveCamera/animateCamera set (fitting bounds into the map's view inside
 * its padding, within the map's zoom limits) and reports it from getCameraPosition, gives the
 * ground's metres per pixel at the camera, tells the map's OnCameraChangeListener of each finished
 * camera move, finishes animations at once through their callback, and hands a tap on the map's
 * surface to the marker-click listener when a marker's icon lies under it. The map is flat and
 * north-up on 256-pixel Web Mercator tiles, the camera's target at the view's centre. It draws
 * nothing. Registered in robolectric.properties.
 */
package standin.device;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.amap.api.maps.AMap", isInAndroidSdk = false)
public class AMapEngineStandIn {
    private static final double EARTH_RADIUS = 6378137;
    /** The world is this many pixels wide at zoom 0. */
    private static final int TILE = 256;
    @RealObject
    private AMap real;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 3, 0, 0);
    private float minZoom = 3;
    private float maxZoom = 20;
    private AMap.OnCameraChangeListener onCameraChange;
    private AMap.OnMarkerClickListener onMarkerClick;

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    @Implementation
    protected void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    /** Metres on the ground per pixel at the camera's zoom and latitude. */
    @Implementation
    protected float getScalePerPixel() {
        return (float) (Math.cos(Math.toRadians(camera.target.latitude)) * 2 * Math.PI * EARTH_RADIUS / world());
    }

    @Implementation
    protected void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        onCameraChange = listener;
    }

    @Implementation
    protected void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        onMarkerClick = listener;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        move(update, callback);
    }

    /** The camera goes where the update says; the move is reported once the engine's frame is done. */
    private void move(CameraUpdate update, AMap.CancelableCallback callback) {
        AbstractCameraUpdateMessage m = update.getCameraUpdateFactoryDelegate();
        LatLng target = camera.target;
        float zoom = camera.zoom;
        float tilt = camera.tilt;
        float bearing = camera.bearing;
        if (m.cameraPosition != null) {
            // newLatLng and the like leave what they don't set as NaN: that part stays
            CameraPosition p = m.cameraPosition;
            target = p.target != null ? p.target : target;
            zoom = Float.isNaN(p.zoom) ? zoom : p.zoom;
            tilt = Float.isNaN(p.tilt) ? tilt : p.tilt;
            bearing = Float.isNaN(p.bearing) ? bearing : p.bearing;
        } else if (m.bounds != null) {
            double west = x(m.bounds.southwest.longitude);
            double east = x(m.bounds.northeast.longitude);
            double north = y(m.bounds.northeast.latitude);
            double south = y(m.bounds.southwest.latitude);
            target = new LatLng(latitude((north + south) / 2), (m.bounds.southwest.longitude + m.bounds.northeast.longitude) / 2);
            View view = view();
            if (view != null && view.getWidth() > 0) {
                // the largest zoom at which the bounds fit inside the padding
                double width = Math.max(1, view.getWidth() - m.paddingLeft - m.paddingRight);
                double height = Math.max(1, view.getHeight() - m.paddingTop - m.paddingBottom);
                zoom = (float) Math.min(log2(width / ((east - west) * TILE)), log2(height / ((south - north) * TILE)));
            }
        }
        CameraPosition now = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)), tilt, bearing);
        camera = now;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCameraChange != null) {
                onCameraChange.onCameraChange(now);
                onCameraChange.onCameraChangeFinish(now);
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    /**
     * A tap at (x, y) on the map's surface: the marker whose icon lies under it (the one drawn on
     * top where several do) goes to the marker-click listener.
     */
    private boolean tap(float x, float y, int width, int height) {
        Marker hit = null;
        for (Marker marker : real.getMapScreenMarkers()) {
            BitmapDescriptor icon = marker.getIcons() == null || marker.getIcons().isEmpty() ? null : marker.getIcons().get(0);
            if (!marker.isVisible() || icon == null) {
                continue;
            }
            double left = width / 2.0 + (x(marker.getPosition().longitude) - x(camera.target.longitude)) * world()
                    - marker.getAnchorU() * icon.getWidth();
            double top = height / 2.0 + (y(marker.getPosition().latitude) - y(camera.target.latitude)) * world()
                    - marker.getAnchorV() * icon.getHeight();
            if (x >= left && x < left + icon.getWidth() && y >= top && y < top + icon.getHeight()
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        return hit != null && onMarkerClick != null && onMarkerClick.onMarkerClick(hit);
    }

    /** The map's surface view (the engine's GL view). */
    private View view() {
        Object delegate = ReflectionHelpers.getField(real, "mapDelegate");
        return delegate instanceof IAMapDelegate ? ((IAMapDelegate) delegate).getGLMapView() : null;
    }

    /** The world's width in pixels at the camera's zoom. */
    private double world() {
        return TILE * Math.pow(2, camera.zoom);
    }

    /** World x of a longitude, 0..1 west to east. */
    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    /** World y of a latitude, 0..1 north to south. */
    private static double y(double lat) {
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / (2 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    /** The engine's GL surface in the map view (the SDK's AMapGLSurfaceView, a GLSurfaceView): its touches go to the engine. */
    @Implements(className = "com.amap.api.mapcore.util.d", isInAndroidSdk = false)
    public static class Surface extends GlDriverStandIn.Surface {
        @RealObject
        private View real;
        private float downX;
        private float downY;

        /** A tap (down and up without moving) is handed to the map's engine; other gestures move nothing. */
        @Implementation(methodName = "onTouchEvent")
        protected boolean touch(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(real.getContext()).getScaledTouchSlop()) {
                ViewParent parent = real.getParent();
                while (parent != null && !(parent instanceof MapView)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    AMapEngineStandIn engine = Shadow.extract(((MapView) parent).getMap());
                    engine.tap(event.getX(), event.getY(), real.getWidth(), real.getHeight());
                }
            }
            return true;
        }
    }
}
