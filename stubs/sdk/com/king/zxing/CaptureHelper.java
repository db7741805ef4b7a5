/*
 * Stand-in for com.king.zxing.CaptureHelper of the zxing-lite 1.x library (not served): runs the
 * camera preview in the given SurfaceView, decodes its frames with the served zxing core and hands
 * each decoded text to the OnCaptureCallback.
 */
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureHelper";

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private ExecutorService decoder;
    private OnCaptureCallback callback;
    private Camera camera;
    private boolean resumed, surfaceReady, decoding, done;
    private boolean playBeep, vibrate, fullScreenScan, supportVerticalCode, continuousScan;
    private float pinchDistance;

    /**
     * The viewfinderView argument is neither kept nor used in this stub, while the library's
     * CaptureHelper draws its scan frame and the points it finds through that view.
     */
    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public void setOnCaptureCallback(OnCaptureCallback callback) {
        this.callback = callback;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /** Decodes the whole frame instead of the square under the viewfinder's frame. */
    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    /** Also tries each frame turned by 90 degrees, for codes held sideways. */
    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    /** Keeps scanning after a result; otherwise scanning stops at the first one. */
    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public void onCreate() {
        decoder = Executors.newSingleThreadExecutor();
        surfaceView.getHolder().addCallback(this);
    }

    public void onResume() {
        resumed = true;
        android.view.Surface surface = surfaceView.getHolder().getSurface();
        if (surfaceReady || surface != null && surface.isValid()) {
            surfaceReady = true;
            openCamera();
        }
    }

    public void onPause() {
        resumed = false;
        closeCamera();
    }

    public void onDestroy() {
        closeCamera();
        surfaceView.getHolder().removeCallback(this);
        if (decoder != null) decoder.shutdownNow();
    }

    /** Two fingers pinching apart or together zoom the camera in or out. */
    public boolean onTouchEvent(MotionEvent event) {
        if (camera == null || event.getPointerCount() < 2) return false;
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pinchDistance > 0) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported() && Math.abs(distance - pinchDistance) > 10) {
                int zoom = parameters.getZoom() + (distance > pinchDistance ? 1 : -1);
                parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
                camera.setParameters(parameters);
                pinchDistance = distance;
            }
        } else {
            pinchDistance = distance;
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (resumed) openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null) return;
        try {
            // Only the default camera is opened here, turned by a fixed 90 degrees, with no focus
            // control and no choice of preview size, while the library's CaptureHelper runs the
            // camera through its own camera manager with auto focus.
            camera = Camera.open();
            if (camera == null) return;
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera unavailable", e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || decoding || done || decoder == null || decoder.isShutdown()) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        decoding = true;
        int width = size.width, height = size.height;
        decoder.execute(() -> {
            String text = decode(data, width, height);
            if (text == null && supportVerticalCode) text = decode(rotate(data, width, height), height, width);
            String result = text;
            mainHandler.post(() -> {
                decoding = false;
                if (result != null && !done) deliver(result);
            });
        });
    }

    private String decode(byte[] yuv, int width, int height) {
        int side = fullScreenScan ? 0 : (int) (Math.min(width, height) * ViewfinderView.FRAME_RATIO);
        int left = fullScreenScan ? 0 : (width - side) / 2, top = fullScreenScan ? 0 : (height - side) / 2;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, left, top,
                fullScreenScan ? width : side, fullScreenScan ? height : side, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** The luminance plane of a width x height frame turned clockwise by 90 degrees. */
    private static byte[] rotate(byte[] yuv, int width, int height) {
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[x * height + height - y - 1] = yuv[y * width + x];
            }
        }
        return out;
    }

    private void deliver(String text) {
        if (!continuousScan) done = true;
        if (playBeep) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            mainHandler.postDelayed(tone::release, 200);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            try {
                if (vibrator != null) vibrator.vibrate(200);
            } catch (SecurityException e) {
                Log.w(TAG, "no vibrate permission", e);
            }
        }
        if (callback == null || !callback.onResultCallback(text)) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            activity.finish();
        }
    }
}
