/*
 * Scans QR codes continuously in full screen through CaptureHelper once camera permission is
 * granted, and filters each decoded string in onResultCallback. initActivityBaseView builds and
 * configures the helper. loadDataOnCreate asks for permission and resumes the camera only when it
 * is granted, and the lifecycle calls are forwarded to the helper. A code in the right form goes
 * to FamilyServerFactory.preAccepted. Success turns each invitation into a RecommendModel, opens
 * FamilyRecommendActivity with "register_code2confirm" and closes; failure clears mLastResult so
 * the same code can be taken again.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.recommend.FamilyRecommendActivity;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;

/**
 * Scanner opened from the me tab. A scanned invitation code ("bebe#…#memo", the same code the app
 * reads from the clipboard) is accepted at the server and its invitations open on the
 * recommendation screen; any other code is refused with a toast while scanning goes on.
 */
public class ScanQRCodeLoginActivity extends BaseActivityV2 implements OnCaptureCallback {
    private SurfaceView surfaceView;
    private CaptureHelper mCaptureHelper;
    /**
     * Set only after permission is granted; onResume checks it so the camera is not resumed before
     * the answer arrives.
     */
    private boolean mCameraGranted;
    /** The last code acted on, so a code still in front of the camera is not handled twice. */
    private String mLastResult;

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, ScanQRCodeLoginActivity.class));
    }

    @Override
    public int onCreateBase() {
        return R.layout.deal_invitation_qrcode;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        surfaceView = findViewById(R.id.surfaceView);
        mCaptureHelper = new CaptureHelper(this, surfaceView, findViewById(R.id.viewfinderView));
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();
        // The chained setters each return the helper.
        mCaptureHelper.playBeep(true)
                .vibrate(true)
                .fullScreenScan(true)
                .supportVerticalCode(true)
                .continuousScan(true);
    }

    @Override
    protected void loadDataOnCreate() {
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean granted, Object... obj) {
                // Denied: a toast is shown and the screen closes.
                if (!granted) {
                    THToast.show(R.string.no_permission_camera_content);
                    finish();
                    return;
                }
                mCameraGranted = true;
                // The preview surface is made visible only once the camera may be used.
                surfaceView.setVisibility(View.VISIBLE);
                mCaptureHelper.onResume();
            }

            @Override
            public void dataLoadFail(Object... obj) {
                // If the permission request itself fails, the screen closes with no toast.
                finish();
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCameraGranted)
            mCaptureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and destroy are forwarded whether or not permission was granted.
        mCaptureHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every touch first, then default handling runs.
        mCaptureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onResultCallback(String result) {
        // Empty results and repeats of the last handled code are ignored.
        if (TextUtils.isEmpty(result) || result.equals(mLastResult))
            return true;
        // Recorded before the format check, so an invalid code toasts once rather than on every
        // decode.
        mLastResult = result;

        // Only the prefix and suffix are checked; the part between them goes to the server as
        // scanned.
        if (!result.startsWith("bebe#") || !result.endsWith("#memo")) {
            THToast.show(R.string.prompt_qrcode_error);
            return true;
        }

        showDataLoadProgressDialog();
        // preAccepted drops a key equal to the last one it sent; a scan is always sent again.
        FamilyServerFactory.gLatestInviteKey = null;
        FamilyServerFactory.preAccepted(result, new THDataCallback<InvitationForFamiHouse>() {
            @Override
            public void dataLoadSuccess(int code, InvitationForFamiHouse house) {
                hideProgressDialog();
                // A success with no invitations is treated as a bad code, and mLastResult stays
                // set, so the same code is not sent again until a different one is scanned.
                if (house == null || house.family_invitations == null || house.family_invitations.isEmpty()) {
                    THToast.show(R.string.prompt_qrcode_error);
                    return;
                }
                FamilyRecommendActivity.EnterBean bean = new FamilyRecommendActivity.EnterBean("register_code2confirm");
                bean.data = new ArrayList<>();
                for (InvitationForFamiHouse.Invitation invitation : house.family_invitations) {
                    bean.data.add(new RecommendModel(invitation));
                }
                // The recommendation screen gets one RecommendModel per invitation, in server
                // order.
                FamilyRecommendActivity.launchActivity(ScanQRCodeLoginActivity.this, bean);
                // Closing here means going back from the recommendation screen does not return to
                // the scanner.
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                // Cleared so the same code, if still in view, is sent again on the next decode.
                mLastResult = null;
                THToast.show(error != null && !TextUtils.isEmpty(error.error) ? error.error : getString(R.string.request_failed));
            }
        });
        // Every path reports the result as handled.
        return true;
    }

    /** The layout's back button. */
    public void onBackClick(View view) {
        // The layout's back button behaves exactly like the system back key.
        onBackPressed();
    }
}
