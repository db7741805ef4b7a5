/*
 * Stand-in for the Mapbox map engine (the native core of the Mapbox 9 SDK, which has no library
 * for this JVM): keeps the camera that jumpTo/easeTo/flyTo set and reports it, tells the SDK's own
 * listeners that an animated move has finished and that a style has loaded, fits a camera to
 * bounds, and places points on the view's pixels on a flat, north-up Web Mercator map. It draws
 * nothing: the renderer has no thread and no GL, and only reports its surface as created.
 * Registered in robolectric.properties.
 */
package standin.device;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.renderer.textureview.TextureViewMapRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class MapboxEngineStandIn {
    private MapboxEngineStandIn() {
    }

    /** The Mapbox engine's tile size: the world is 512 points wide at zoom 0. */
    private static final double TILE = 512;

    /** World x of a longitude, 0..1 west to east. */
    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    /** World y of a latitude (Web Mercator), 0..1 north to south. */
    private static double y(double lat) {
        double phi = Math.toRadians(lat);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }

    /** The engine (NativeMapView's native half); all sizes in the engine's points (pixels / pixel ratio). */
    @Implements(className = "com.mapbox.mapboxsdk.maps.NativeMapView", isInAndroidSdk = false)
    public static class Engine {
        @RealObject
        private Object real;
        private double lat;
        private double lng;
        private double zoom;
        private double bearing;
        private double pitch;
        /** top, left, bottom, right */
        private double[] padding = new double[4];
        private double minZoom = 0;
        private double maxZoom = 25.5;
        private int width;
        private int height;

        @Implementation
        protected void nativeResizeView(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Implementation
        protected void nativeSetStyleUrl(String url) {
            post("onDidFinishLoadingStyle");
        }

        @Implementation
        protected void nativeSetStyleJson(String json) {
            post("onDidFinishLoadingStyle");
        }

        @Implementation
        protected void nativeSetMinZoom(double zoom) {
            minZoom = zoom;
        }

        @Implementation
        protected void nativeSetMaxZoom(double zoom) {
            maxZoom = zoom;
        }

        @Implementation
        protected void nativeJumpTo(double angle, double lat, double lng, double pitch, double zoom, double[] padding) {
            keep(angle, lat, lng, pitch, zoom, padding);
        }

        @Implementation
        protected void nativeEaseTo(double angle, double lat, double lng, long duration, double pitch, double zoom,
                                    double[] padding, boolean easing) {
            keep(angle, lat, lng, pitch, zoom, padding);
            post("onCameraDidChange", ClassParameter.from(boolean.class, true));
        }

        @Implementation
        protected void nativeFlyTo(double angle, double lat, double lng, long duration, double pitch, double zoom,
                                   double[] padding) {
            keep(angle, lat, lng, pitch, zoom, padding);
            post("onCameraDidChange", ClassParameter.from(boolean.class, true));
        }

        @Implementation
        protected CameraPosition nativeGetCameraPosition() {
            return camera(new LatLng(lat, lng), zoom, pitch, bearing, padding);
        }

        @Implementation
        protected CameraPosition nativeGetCameraForLatLngBounds(LatLngBounds bounds, double top, double left,
                                                                double bottom, double right, double bearing, double pitch) {
            double dx = x(bounds.getLonEast()) - x(bounds.getLonWest());
            double dy = y(bounds.getLatSouth()) - y(bounds.getLatNorth());
            double fit = Math.min((width - left - right) / (dx * TILE), (height - top - bottom) / (dy * TILE));
            return camera(bounds.getCenter(), clamp(Math.log(fit) / Math.log(2)), pitch, bearing, new double[]{top, left, bottom, right});
        }

        @Implementation
        protected PointF nativePixelForLatLng(double lat, double lng) {
            double scale = TILE * Math.pow(2, zoom);
            return new PointF((float) (centerX() + (x(lng) - x(this.lng)) * scale),
                    (float) (centerY() + (y(lat) - y(this.lat)) * scale));
        }

        private void keep(double angle, double lat, double lng, double pitch, double zoom, double[] padding) {
            this.bearing = angle;
            this.lat = lat;
            this.lng = lng;
            this.pitch = pitch;
            this.zoom = clamp(zoom);
            if (padding != null) {
                this.padding = padding;
            }
        }

        private double clamp(double zoom) {
            return Math.max(minZoom, Math.min(maxZoom, zoom));
        }

        private double centerX() {
            return padding[1] + (width - padding[1] - padding[3]) / 2;
        }

        private double centerY() {
            return padding[0] + (height - padding[0] - padding[2]) / 2;
        }

        /** The camera as the SDK gets it: padding left, top, right, bottom in pixels. */
        private CameraPosition camera(LatLng target, double zoom, double pitch, double bearing, double[] padding) {
            float ratio = ReflectionHelpers.getField(real, "pixelRatio");
            return new CameraPosition.Builder().target(target).zoom(zoom).tilt(pitch).bearing(bearing)
                    .padding(new double[]{padding[1] * ratio, padding[0] * ratio, padding[3] * ratio, padding[2] * ratio})
                    .build();
        }

        /** The engine tells the SDK what it did from its own thread, later: here, a post to the main looper. */
        private void post(String callback, ClassParameter<?>... args) {
            new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(real, callback, args));
        }
    }

    /** The renderer: its surface counts as created right after it is made; nothing is ever drawn. */
    @Implements(value = TextureViewMapRenderer.class, isInAndroidSdk = false)
    public static class Renderer {
        @RealObject
        private TextureViewMapRenderer real;

        @Implementation
        protected void __constructor__(Context context, TextureView view, String font, boolean translucent) {
            new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(real, "onSurfaceCreated",
                    ClassParameter.from(GL10.class, null), ClassParameter.from(EGLConfig.class, null)));
        }

        @Implementation
        protected void requestRender() {
        }

        @Implementation
        protected void queueEvent(Runnable event) {
        }

        @Implementation
        protected void onStart() {
        }

        @Implementation
        protected void onStop() {
        }

        @Implementation
        protected void onDestroy() {
        }
    }
}
