/*
 * Renders the live camera preview through an external OpenGL texture and can pass the same frames
 * to a MediaVideoEncoder. On the GL thread, onSurfaceCreated builds the shader program and a
 * SurfaceTexture, then opens the camera into that texture. Each new camera frame calls
 * requestRender, and onDrawFrame copies the frame onto a full-view quad. openCamera and
 * releaseCamera are synchronized on the view and share mCamera and mSurfaceTexture with the
 * renderer, so the camera opens only once a texture exists.
 */
package com.seltanex.soltefen.views.diary.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.seltanex.soltefen.views.diary.video.encord.MediaVideoEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview of the diary's video recorder, drawn with OpenGL. While isRecording is set,
 * each preview frame also goes to the video encoder.
 */
public class CameraGLView extends GLSurfaceView {
    private static final String TAG = "CameraGLView";
    /** The camera in use: 0 the back one, 1 the front one. */
    public static int CAMERA_ID = 0;

    /** The camera's picture rotation, in degrees, for a phone held upright. */
    public int mRotation;
    /**
     * Read in the preview callback on every frame; volatile, so a change made on another thread is
     * seen there.
     */
    public volatile boolean isRecording;

    /**
     * The wished size until a camera opens, then the size the camera actually delivers; onMeasure
     * uses both.
     */
    private int mVideoWidth = 640;
    private int mVideoHeight = 480;
    /**
     * Volatile because setVideoEncoder and the preview callback may run on different threads.
     */
    private volatile MediaVideoEncoder mVideoEncoder;
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;

    public CameraGLView(Context context) {
        this(context, null);
    }

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new CameraRenderer());
        // Frames are drawn only on requestRender, which the SurfaceTexture's frame listener issues
        // for each camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The wished preview size (landscape, as the camera gives it); the nearest the camera offers is
     * used.
     */
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoEncoder(MediaVideoEncoder encoder) {
        mVideoEncoder = encoder;
    }

    @Override
    public void onPause() {
        // The camera is released before the GL thread pauses.
        releaseCamera();
        super.onPause();
    }

    public void switchCamera() {
        // With one camera, switching does nothing and CAMERA_ID is left unchanged.
        if (Camera.getNumberOfCameras() < 2) return;
        CAMERA_ID = CAMERA_ID == 0 ? 1 : 0;
        // Reopening runs on the GL thread, the same thread on which onSurfaceCreated opens the
        // camera.
        queueEvent(() -> {
            releaseCamera();
            openCamera();
        });
    }

    /**
     * Upright, the picture is as high as the width times the preview's aspect, e.g. 4:3.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With the default 640x480 and a width of 1080 px, the height is 1080 * 640 / 480 = 1440,
        // the portrait shape of a landscape frame.
        setMeasuredDimension(width, width * mVideoWidth / mVideoHeight);
    }

    private synchronized void openCamera() {
        // Does nothing while a camera is open or before the renderer has made a texture.
        if (mCamera != null || mSurfaceTexture == null) return;
        Camera camera = null;
        try {
            camera = Camera.open(CAMERA_ID);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = nearestSize(parameters.getSupportedPreviewSizes());
            // The chosen size replaces the wished one, so getVideoWidth and onMeasure report what
            // the camera really sends.
            mVideoWidth = size.width;
            mVideoHeight = size.height;
            parameters.setPreviewSize(size.width, size.height);
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewTexture(mSurfaceTexture);
            camera.setPreviewCallback((data, c) -> {
                MediaVideoEncoder encoder = mVideoEncoder;
                // The encoder is read once into a local, so the null check and the call see the
                // same object; timestamps are in microseconds.
                if (isRecording && encoder != null) encoder.encodeFrame(data, System.nanoTime() / 1000);
            });
            camera.startPreview();
            mCamera = camera;
            // openCamera runs on the GL thread, so the re-layout for the new size is posted to the
            // UI thread.
            post(this::requestLayout);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera " + CAMERA_ID + " failed", e);
            // A camera opened before the failure is released, and mCamera stays null, so a later
            // call can retry.
            if (camera != null && mCamera != camera) camera.release();
        }
    }

    private synchronized void releaseCamera() {
        if (mCamera == null) return;
        // Clearing the callback first stops frames from reaching the encoder while the camera
        // shuts down.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    private Camera.Size nearestSize(List<Camera.Size> sizes) {
        // Picks the size whose pixel area is closest to the wished one, keeping the earlier size
        // on ties; for 640x480 (307200), 720x480 differs by 38400 and beats 640x360 at 76800.
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            if (Math.abs(s.width * s.height - mVideoWidth * mVideoHeight) < Math.abs(best.width * best.height - mVideoWidth * mVideoHeight)) best = s;
        }
        return best;
    }

    /**
     * Sets mRotation from the camera and returns the rotation that shows the preview upright on this
     * screen (the front camera's preview is mirrored).
     */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CAMERA_ID, info);
        mRotation = info.orientation;
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        // Front camera, with a formula of its own because its preview is mirrored: orientation 270
        // at rotation 0 gives (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return (360 - (info.orientation + degrees) % 360) % 360;
        // Back camera: orientation 90 with the screen at 90 gives (90 - 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Draws the camera's texture over the whole view.
     */
    private class CameraRenderer implements Renderer {
        private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
                + "attribute vec4 aPosition;\n"
                + "attribute vec4 aTexCoord;\n"
                + "varying vec2 vTexCoord;\n"
                + "void main() {\n"
                + "  gl_Position = aPosition;\n"
                + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                + "}\n";
        private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "varying vec2 vTexCoord;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                + "}\n";
        /**
         * Two triangles drawn as a strip that covers clip space from -1 to 1, in the order
         * bottom-left, bottom-right, top-left, top-right.
         */
        private final FloatBuffer mVertices = floats(-1, -1, 1, -1, -1, 1, 1, 1);
        /**
         * Texture corners in the same order; uTexMatrix from the SurfaceTexture turns them into
         * the camera image's coordinates.
         */
        private final FloatBuffer mTexCoords = floats(0, 0, 1, 0, 0, 1, 1, 1);
        private final float[] mTexMatrix = new float[16];
        private int mProgram;
        private int mTexture;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mTexture = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            mProgram = GLES20.glCreateProgram();
            GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(mProgram);
            // Holds the view's lock, the same one openCamera and releaseCamera take, so a texture
            // swap cannot interleave with opening the camera.
            synchronized (CameraGLView.this) {
                // A new GL surface means a new texture id, so any older SurfaceTexture is released
                // and replaced.
                if (mSurfaceTexture != null) mSurfaceTexture.release();
                mSurfaceTexture = new SurfaceTexture(mTexture);
                mSurfaceTexture.setOnFrameAvailableListener(texture -> requestRender());
            }
            // The camera is reopened so its preview targets the new texture.
            releaseCamera();
            openCamera();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            SurfaceTexture texture = mSurfaceTexture;
            if (texture == null) return;
            // Latches the newest camera frame into the texture; this must run on the GL thread
            // that owns the context.
            texture.updateTexImage();
            texture.getTransformMatrix(mTexMatrix);
            GLES20.glUseProgram(mProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
            int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertices);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private int shader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        private FloatBuffer floats(float... values) {
            // Four bytes per float, in a direct buffer in native order, as GLES20 needs for
            // client-side vertex arrays.
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // Rewinds to 0 so glVertexAttribPointer reads from the first value.
            buffer.put(values).position(0);
            return buffer;
        }
    }
}
