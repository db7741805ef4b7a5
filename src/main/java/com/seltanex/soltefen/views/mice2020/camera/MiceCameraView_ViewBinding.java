/*
 * Binds the views of a MiceCameraView to its fields by id and wires the ratio button's click to
 * clickRatioBtn, in the form ButterKnife generates. The constructor fills every field before the
 * view can use them, and unbind releases every field and the click listener; calling unbind twice
 * throws. Ids come from two R classes: the imported one for the record guideline and the colour
 * selector stub, and the app's own for the rest.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.seltanex.soltefen.llxj.R;
import com.soltefen.th_camera.views.BBCRecordView;

public class MiceCameraView_ViewBinding implements Unbinder {
    private MiceCameraView target;

    /**
     * Kept only so unbind can clear the listener set on it.
     */
    private View ratioBtnView;

    public MiceCameraView_ViewBinding(MiceCameraView target) {
        // Uses the view itself as the lookup root, so MiceCameraView is a View that must contain
        // every bound id.
        this(target, target);
    }

    public MiceCameraView_ViewBinding(final MiceCameraView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has another type; the quoted description
        // appears only in that error message.
        target.recordGL = Utils.findRequiredViewAsType(source, R.id.mice_camera_record_gl, "field 'recordGL'", Guideline.class);
        target.mRoot = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_camera_view, "field 'mRoot'", ConstraintLayout.class);
        target.topMenuVS = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_camera_top_menu_vs, "field 'topMenuVS'", ViewStub.class);
        target.labelTV = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_camera_label_tv, "field 'labelTV'", TextView.class);
        target.mBBCamera = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.bbcamera, "field 'mBBCamera'", BBCRecordView.class);
        // The ratio button is found once as a plain View, then cast to ViewGroup for the field and
        // reused for the listener.
        View view = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.mice_camera_ratio_btn, "field 'mCameraRateBtn' and method 'clickRatioBtn'");
        target.mCameraRateBtn = Utils.castView(view, com.seltanex.soltefen.R.id.mice_camera_ratio_btn, "field 'mCameraRateBtn'", ViewGroup.class);
        ratioBtnView = view;
        // The debouncing listener suppresses repeated clicks in quick succession, so a burst of
        // taps reaches clickRatioBtn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRatioBtn();
            }
        });
        target.mCameraRateTv = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.main_bottom_menu_switch_camera_rate_tv, "field 'mCameraRateTv'", TextView.class);
        target.showOrigBtn = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_camera_orig_btn, "field 'showOrigBtn'", ImageView.class);
        target.stickerBtn = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_camera_sticker_btn, "field 'stickerBtn'", ImageView.class);
        target.signStickerBtn = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.mice_camera_sign_btn, "field 'signStickerBtn'");
        target.holdTV = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.record_hold_lock, "field 'holdTV'");
        target.colorSelectorVS = Utils.findRequiredViewAsType(source, R.id.bbcolor_selector_vs, "field 'colorSelectorVS'", ViewStub.class);
        target.recordPB = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_camera_recording_progress, "field 'recordPB'", AnimateHorizontalProgressBar.class);
        target.recordTimerVS = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_camera_record_timer, "field 'recordTimerVS'", ViewStub.class);
        target.guideVS = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_camera_guide_vs, "field 'guideVS'", ViewStub.class);
    }

    @Override
    public void unbind() {
        MiceCameraView target = this.target;
        // The target is nulled first, so a second unbind fails here instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recordGL = null;
        target.mRoot = null;
        target.topMenuVS = null;
        target.labelTV = null;
        target.mBBCamera = null;
        target.mCameraRateBtn = null;
        target.mCameraRateTv = null;
        target.showOrigBtn = null;
        target.stickerBtn = null;
        target.signStickerBtn = null;
        target.holdTV = null;
        target.colorSelectorVS = null;
        target.recordPB = null;
        target.recordTimerVS = null;
        target.guideVS = null;

        // The anonymous listener captures the target, so it is removed as well as the fields.
        ratioBtnView.setOnClickListener(null);
        ratioBtnView = null;
    }
}
