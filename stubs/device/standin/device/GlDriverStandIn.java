/*
 * Stand-in for the phone's GPU driver (OpenGL ES and EGL, which this machine has not): a GL view
 * keeps no render thread and draws nothing; the 3D page engine (Rajawali) reads OpenGL ES 2.0 and
 * finds no GL context; GPUImage's reads of a rendered frame come back at once, the camera view's
 * capture() as the last frame set on it drawn over its surface, a filtered picture as the picture
 * it was given (the filter's shaders run nowhere). Registered in robolectric.properties.
 */
package standin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public final class GlDriverStandIn {
    private GlDriverStandIn() {
    }

    /** A GL view keeps no render thread and draws nothing. */
    @Implements(GLSurfaceView.class)
    public static class Surface extends ShadowGLSurfaceView {
        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
        }

        @Implementation
        protected void setRenderMode(int mode) {
        }

        @Implementation
        protected void queueEvent(Runnable r) {
        }

        @Implementation
        protected void requestRender() {
        }
    }

    /** The device's OpenGL ES 2.0 (see GlesDeviceShadow), as the 3D page view asks it. */
    @Implements(className = "org.rajawali3d.util.Capabilities", isInAndroidSdk = false)
    public static class GlesVersion {
        @Implementation
        protected static int getGLESMajorVersion() {
            return 2;
        }
    }

    /** No GL context, ever. */
    @Implements(className = "org.rajawali3d.renderer.Renderer", isInAndroidSdk = false)
    public static class NoGlContext {
        @Implementation
        protected static boolean hasGLContext() {
            return false;
        }
    }

    /** The camera view's frame as its surface shows it: the last image set, drawn over the surface. */
    @Implements(className = "jp.co.cyberagent.android.gpuimage.GPUImageView", isInAndroidSdk = false)
    public static class FrameCapture extends ShadowViewGroup {
        @RealObject
        private GPUImageView view;

        @Implementation
        protected Bitmap capture() {
            View surface = ReflectionHelpers.getField(view, "surfaceView");
            Bitmap frame = ReflectionHelpers.getField(view.getGPUImage(), "currentBitmap");
            Bitmap shown = Bitmap.createBitmap(surface.getMeasuredWidth(), surface.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            if (frame != null && !frame.isRecycled()) {
                new Canvas(shown).drawBitmap(frame, null, new Rect(0, 0, shown.getWidth(), shown.getHeight()), null);
            }
            return shown;
        }
    }

    /** A picture rendered through a filter comes back as it was given. */
    @Implements(className = "jp.co.cyberagent.android.gpuimage.GPUImage", isInAndroidSdk = false)
    public static class Filtering {
        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
            Bitmap rendered = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (recycle) {
                bitmap.recycle();
            }
            return rendered;
        }
    }
}
