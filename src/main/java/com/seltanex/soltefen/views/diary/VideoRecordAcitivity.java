/*
 * Hosts the camera recording screen: it asks for camera permission, then audio-recording
 * permission, and adds the camera fragment only after both are granted. Each denial shows a toast
 * and stops the flow; a permanent denial opens the permission screen for that request code.
 */
package com.seltanex.soltefen.views.diary;

import android.graphics.Color;
import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBaseBoundActivity;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.views.diary.video.CameraFragment;
import com.seltanex.soltefen.widgets.THToast;

public class VideoRecordAcitivity extends ActivityBaseBoundActivity {

    /**
     * Track grants within this activity; both must be true before the fragment is added.
     */
    boolean hasRecordPermission=false;
    boolean hasCameraPermission=false;

    @Override
    protected void initActivityBaseView() {
        clearStatusBarLightTheme();
        setPrimaryDarkColor(Color.BLACK);
    }

    private void loadFragment() {
        // Uses commitAllowingStateLoss because permission results can arrive after the state is
        // saved, when commit would throw.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new CameraFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void loadDataOnCreate() {
        requestCameraPermission(new AppCompatBaseActivity.RequestPermissionListener(){

            @Override
            public void requestPermissionSuccess(int requestCode) {
                hasCameraPermission=true;
                // hasRecordPermission starts false, so in this flow a camera grant always leads to
                // the record request.
                if(hasRecordPermission&&hasCameraPermission)
                    loadFragment();
                else
                    requestRecordPermission(new AppCompatBaseActivity.RequestPermissionListener() {
                        @Override
                        public void requestPermissionSuccess(int requestCode) {
                            hasRecordPermission=true;
                            // Camera was granted already, so this grant completes both and loads
                            // the fragment.
                            if(hasRecordPermission&&hasCameraPermission)
                                loadFragment();
                        }

                        @Override
                        public void requestPermissionFail(int requestCode) {
                            hasRecordPermission=false;
                            THToast.show(R.string.no_permission_record_content);
                        }

                        @Override
                        public void requestPermissionNeverAskAgain(int requestCode) {
                            // Forwards the request code of the permanently denied permission.
                            openRequestPermissionActivity(requestCode);
                        }
                    });
            }

            @Override
            public void requestPermissionFail(int requestCode) {
                hasCameraPermission=false;
                THToast.show(R.string.no_permission_camera_content);
            }

            @Override
            public void requestPermissionNeverAskAgain(int requestCode) {
                openRequestPermissionActivity(requestCode);
            }
        });
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        // The layout must hold the R.id.container view that loadFragment adds into.
        return R.layout.activity_record_video;
    }
}
