package com.seltanex.soltefen.views.mice2020.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.soltefen.th_camera.callback.BBCTakePhotoCallback;
import com.soltefen.th_camera.views.BBCRecordView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The camera device for tests: Robolectric has no camera for CameraX to open, so the preview
 * starts nothing and the shutter hands back a 3:4 frame (as the sensor would, already turned
 * upright). Everything the app does with the frame is its own code.
 */
@Implements(BBCRecordView.class)
public class CameraHardwareShadow extends ShadowViewGroup {
    @Implementation
    protected void startPreview() {
    }

    @Implementation
    protected void takePicture(BBCTakePhotoCallback callback) {
        Bitmap frame = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 120, 60));
        callback.onTakePhotoCallback(frame, null, 0, null);
    }
}
