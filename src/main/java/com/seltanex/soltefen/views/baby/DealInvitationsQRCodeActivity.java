/*
 * Scans one QR code with the camera through CaptureHelper and hands its text back to the activity
 * that started this one. onCreate builds the screen, then posts a 50 ms delayed task that creates
 * and starts the helper. The lifecycle and touch methods drive that same helper, and each checks
 * it for null because it does not exist until the task runs. A non-empty result goes back under
 * the "id" extra with RESULT_OK.
 */
package com.seltanex.soltefen.views.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.widgets.THToast;

public class DealInvitationsQRCodeActivity extends BoundActivity implements OnCaptureCallback {
    /**
     * Request code that launchActivity passes, so the caller can match this screen's result in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SCAN_QR_CODE_BABY_ID=1;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private CaptureHelper mCaptureHelper;
    private final Handler mHandler = new Handler();

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenPortrait();
        setPrimaryDarkColor(ResourceUtils.getColorResource(R.color.black));
        clearStatusBarLightTheme();
        setContentView(R.layout.deal_invitation_qrcode);
        surfaceView = findViewById(R.id.surfaceView);
        viewfinderView = findViewById(R.id.viewfinderView);
        // The first onResume has already passed when this runs, so the task starts the preview
        // itself; onDestroy removes the task if the activity is destroyed first.
        mHandler.postDelayed(() -> {
            // 初始化 CaptureHelper
            mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView);
            mCaptureHelper.setOnCaptureCallback(this);
            mCaptureHelper.onCreate();

            // 直接调用对应方法即可使配置生效
            mCaptureHelper.playBeep(true)
                    .vibrate(true)
                    .fullScreenScan(true)
                    .supportVerticalCode(true)
                    .continuousScan(false);
            surfaceView.setVisibility(View.VISIBLE);
            mCaptureHelper.onResume();
        },50);
    }
    /**
     * Set only in onRestart, so onResume restarts the preview after the activity comes back from
     * being stopped, but not on first launch, where the delayed task does it.
     */
    boolean init;
    @Override
    protected void onRestart() {
        super.onRestart();
        init=true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 重新启动后恢复扫描预览
        if (init && mCaptureHelper != null) {
            surfaceView.setVisibility(View.VISIBLE);
            mCaptureHelper.onResume();
            init=true;
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the restart in onResume: the preview is paused whenever the activity stops
        // being visible.
        if (mCaptureHelper != null) {
            mCaptureHelper.onPause();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mCaptureHelper != null) {
            mCaptureHelper.onDestroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCaptureHelper != null) {
            mCaptureHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public static void launchActivity(Activity context) {
        Intent intent=new Intent(context,DealInvitationsQRCodeActivity.class);
        context.startActivityForResult(intent,REQUEST_CODE_SCAN_QR_CODE_BABY_ID);
    }

    /**
     * Non-empty text finishes the screen with the text as the "id" extra, while empty text shows
     * an error toast and keeps the scanner open; both branches return true.
     */
    @Override
    public boolean onResultCallback(String result) {
        if (!TextUtils.isEmpty(result)) {
            Intent intent=new Intent();
            intent.putExtra("id",result);
            setResult(RESULT_OK,intent);
            finish();
        } else{
            THToast.show(R.string.prompt_qrcode_error);
        }
        return true;
    }

    public void onBackClick(View view) {
        onBackPressed();
    }
}
