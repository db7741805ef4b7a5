/*
 * Stand-in for the AMap (3dmap) map engine, whose camera lives in native code this JVM can't load:
 * keeps the camera that moveCamera/animateCamera set and reports it from getCameraPosition, tells
 * the map's OnCameraChangeListener of each finished camera move, finishes animations at once
 * through their callback, and draws nothing. Registered in robolectric.properties.
 */
package standin.device;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amap.api.maps.AMap", isInAndroidSdk = false)
public class AMapEngineStandIn {
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 3, 0, 0);
    private AMap.OnCameraChangeListener onCameraChange;

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        onCameraChange = listener;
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
            target = new LatLng((m.bounds.southwest.latitude + m.bounds.northeast.latitude) / 2,
                    (m.bounds.southwest.longitude + m.bounds.northeast.longitude) / 2);
        }
        CameraPosition now = new CameraPosition(target, zoom, tilt, bearing);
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
}
