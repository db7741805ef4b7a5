/*
 * Lets the user rotate one upload picture in 90-degree steps before accepting or discarding the
 * change. launchActivity posts a sticky EnterBean and then starts the activity, and
 * getIntentDataInActivityBase removes that event to get the picture. Each rotate tap animates the
 * view's scale and rotation toward a running total. Done adds that total to the moment's
 * orientation, marks the moment as edited and posts an EditMomentEvent. Cancel closes without
 * changing the moment.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.upload.bean.ImageSourceWithTag;
import com.seltanex.soltefen.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;

import org.greenrobot.eventbus.EventBus;

public class UploadEditRotateActivity extends ActivityBase {

    /**
     * Sticky EventBus payload that carries the picture into the activity instead of passing it
     * through Intent extras.
     */
    public static class EnterBean {
        IBigPhotoShower data;

        EnterBean(IBigPhotoShower data) {
            this.data = data;
        }
    }

    @BindView(R.id.ivImage)
    GestureImageView mIV;

    private IBigPhotoShower mData;

    private NMoment mMoment;
    /**
     * Degrees of rotation added during this screen, changed by plus or minus 90 per tap; it can be
     * negative.
     */
    private int orientation;
    /**
     * Set while a rotate animation runs, so that taps made during it are ignored.
     */
    private boolean isRotating;
    /**
     * Width-to-height ratio of the picture as it is shown; it stays 1 when the moment has no
     * usable size.
     */
    private float ratio = 1.0f;

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_upload_edit_rotate;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event means a later launch cannot pick up stale data. With no
        // payload, the activity closes at once.
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (bean == null || bean.data == null) {
            finish();
            return;
        }

        mData = bean.data;
        // This assumes the payload is an ImageSourceWithTag that carries a moment.
        mMoment = ((ImageSourceWithTag) mData).getnMoment();

        if (mMoment.picture_width > 0 && mMoment.picture_height > 0) {
            // For a 4000x3000 picture, the ratio is 1.333. If the stored orientation is 90, the
            // picture is already shown sideways, so the ratio becomes 0.75.
            ratio = mMoment.picture_width*1.0f/mMoment.picture_height;
            if (mMoment.orientation%180 != 0) {
                ratio = 1.0f/ratio;
            }
        }
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();

        setStatusBarColor(R.color.black);
        clearStatusBarLightTheme();
    }

    @Override
    protected void loadDataOnCreate() {
        ImageLoaderHelper.getInstance()
                .resizeAndRotate(mData.getPicture(), mIV, DeviceUtils.screenWPixels, DeviceUtils.screenHPixels, mData.getRotation());
    }

    @OnClick({R.id.btnRotateClock, R.id.btnRotateCounterClock, R.id.btnDone, R.id.btnCancel})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRotateClock:
                rotateBitmap(90);
                break;
            case R.id.btnRotateCounterClock:
                rotateBitmap(-90);
                break;
            case R.id.btnDone:
                // Only the remainder of the total is added. Four clockwise taps give 360 and add
                // 0. One counter-clockwise tap gives -90 and adds -90.
                mMoment.orientation += orientation%360;
                mMoment.hasEditedSeparated = true;

                EventBus.getDefault().post(new EditMomentEvent((ImageSourceWithTag)mData));

                finish();
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }

    private void rotateBitmap(int dgr) {
        if (isRotating) {
            return;
        }

        // The animation targets the absolute total, so a clockwise tap followed by a
        // counter-clockwise tap returns the view to 0.
        orientation += dgr;
        // Sideways, the image is scaled by the aspect ratio to fit
        float scale = orientation%180 == 0 ? 1.0f : ratio;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mIV, "scaleX", scale),
                ObjectAnimator.ofFloat(mIV, "scaleY", scale),
                ObjectAnimator.ofFloat(mIV, "rotation", orientation)
        );
        set.addListener(new THAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isRotating = false;
            }
        });
        set.setDuration(300).start();

        // The end listener resets this flag once the 300 ms animation finishes.
        isRotating = true;
    }

    public static void launchActivity(Context context, IBigPhotoShower data) {
        Intent intent = new Intent(context, UploadEditRotateActivity.class);
        // The sticky post comes first, so the event is waiting when the new activity reads it.
        EventBus.getDefault().postSticky(new EnterBean(data));
        context.startActivity(intent);
    }

}
