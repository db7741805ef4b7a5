/*
 * Drives a set of first-run guide overlays for the camera screen, held in a ViewStub that is
 * inflated lazily the first time any guide is actually shown. Each guide (privacy, timeline,
 * switch-theme) is gated by its own app preference flag that defaults to true, so a guide appears
 * only until its flag is stored false. Hiding the timeline guide chains into showing the
 * switch-theme guide, and a finger-down anywhere on the inflated overlay advances the sequence
 * through showNext. The switch-theme guide runs a looping pair of value animators that are torn
 * down and nulled whenever that guide is hidden.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

public class MiceCameraGuideHelper {

    /**
     * v is the container searched for the inflated guide views and animated images; vs is the stub
     * that holds the guide layout.
     */
    private final View v;
    private final ViewStub vs;
    /**
     * These stay null until checkInflate runs, which is why every hide path tests for null before
     * touching them.
     */
    private View guideRoot;
    private View switchThemeRoot;
    private View babyPrivacyRoot;
    private View switchCameraRoot;


    public MiceCameraGuideHelper(View v, ViewStub vs) {
        this.v = v;
        this.vs = vs;
    }

    private void checkInflate() {
        // Inflates at most once: inflating removes the stub from its parent, so getParent()
        // returns null and every later call returns here.
        if(vs.getParent() == null) {
            return;
        }
        vs.inflate();
        guideRoot = v.findViewById(R.id.guideRoot);
        // Any finger-down on the overlay advances the guides; the superclass onDown returns false,
        // so the down is not reported as consumed.
        GestureDetector gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDown(MotionEvent e) {
                showNext();
                return super.onDown(e);
            }
        });
        guideRoot.setOnTouchListener((view, event) -> {
            return gestureDetector.onTouchEvent(event);
        });

        // All three panels start hidden, and each show method makes only its own panel visible.
        switchThemeRoot = v.findViewById(R.id.switchThemeRoot);
        switchThemeRoot.setVisibility(View.GONE);
        babyPrivacyRoot = v.findViewById(R.id.babyPrivacyRoot);
        babyPrivacyRoot.setVisibility(View.GONE);
        switchCameraRoot = v.findViewById(R.id.switch_camera_guide);
        switchCameraRoot.setVisibility(View.GONE);
    }

    /**
     * Hides the privacy guide, then either dismisses the timeline hint, which in turn shows the
     * switch-theme guide, or, when the hint is not visible, dismisses the switch-theme guide.
     */
    private void showNext() {
        showBabyPrivacyGuide(false);
        // The lookup is tested for null before its visibility is read.
        boolean timelineShown = guideRoot.findViewById(R.id.no_permission_2_timeline) != null
                && guideRoot.findViewById(R.id.no_permission_2_timeline).getVisibility() == View.VISIBLE;
        if (timelineShown) {
            showTimelineGuide(false);
        } else {
            showSwitchThemeGuide(false);
        }
    }

    /**
     * Which image the horizontal run moves (true: iv1, to the left) and which star pulses (true:
     * st2); both are flipped in the finish listeners below.
     */
    boolean isLeftFilterGuideAnim = true;
    boolean isBigStarAnim = true;
    private ValueAnimator switchThemeStarVA;
    private ValueAnimator switchThemeVA;
    /**
     * With true, shows the guide while its flag is set and starts the animation loop; with false,
     * stops and releases both animators, but only if the panel is visible.
     */
    public void showSwitchThemeGuide(boolean isShow) {

        if(isShow) {
            if (getSwitchThemeGuideShow()) {
                checkInflate();
                // Cleared on show rather than on dismissal, so the guide does not appear again
                // once it has been displayed.
                SharedPreferenceProvider.getInstance().putAppSPBoolean("filter_guide_flag", false);

                if (switchThemeVA == null) {
                    // Offsets go 0, 10dp, 0, 10dp, 0, so over the 2000 ms duration the image
                    // nudges out and back twice.
                    switchThemeVA = ValueAnimator.ofFloat(0f,
                            DeviceUtils.dpToPx(10),
                            0f,
                            DeviceUtils.dpToPx(10),
                            0f);
                    switchThemeVA.addUpdateListener(animation -> {
                        float v = (float) animation.getAnimatedValue();
                        // The value is negated for iv1 so it moves left, while iv2 moves right.
                        if (isLeftFilterGuideAnim) {
                            this.v.findViewById(R.id.mice_camera_guide_anim_iv1).setTranslationX(-v);
                        } else {
                            this.v.findViewById(R.id.mice_camera_guide_anim_iv2).setTranslationX(v);
                        }
                    });
                    switchThemeVA.addListener(new THAnimatorListener() {
                        @Override
                        public void onAnimationFinish(Animator animation) {
                            super.onAnimationFinish(animation);
                            // Each finish flips the side: when the left run ends the right run
                            // starts at once; when the right run ends the star pulse plays and the
                            // left run restarts after one second, so the loop continues until the
                            // guide is hidden.
                            isLeftFilterGuideAnim = !isLeftFilterGuideAnim;
                            if (isLeftFilterGuideAnim) {
                                if (switchThemeStarVA == null) {
                                    // Adds 0 to 0.3 and back onto each star's base scale: st2
                                    // grows from 1 to 1.3, st1 from 0.5 to 0.8 wide and from 0.6
                                    // to 0.9 tall.
                                    switchThemeStarVA = ValueAnimator.ofFloat(0f, 0.3f, 0f);
                                    switchThemeStarVA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            float v = (float) animation.getAnimatedValue();
                                            if (isBigStarAnim) {
                                                MiceCameraGuideHelper.this.v.findViewById(R.id.mice_camera_guide_anim_st2).setScaleX(1 + v);
                                                MiceCameraGuideHelper.this.v.findViewById(R.id.mice_camera_guide_anim_st2).setScaleY(1 + v);
                                            } else {
                                                MiceCameraGuideHelper.this.v.findViewById(R.id.mice_camera_guide_anim_st1).setScaleX(0.5f + v);
                                                MiceCameraGuideHelper.this.v.findViewById(R.id.mice_camera_guide_anim_st1).setScaleY(0.6f + v);
                                            }
                                        }
                                    });
                                    switchThemeStarVA.addListener(new THAnimatorListener() {
                                        @Override
                                        public void onAnimationFinish(Animator animation) {
                                            super.onAnimationFinish(animation);
                                            // Pulse the big star, then the small one, once each
                                            isBigStarAnim = !isBigStarAnim;
                                            // After the big star's run the flag is false and the
                                            // animator restarts for the small star; after that run
                                            // the flag is true again, so the pulse stops until the
                                            // next cycle.
                                            if (!isBigStarAnim) {
                                                switchThemeStarVA.start();
                                            }
                                        }
                                    });
                                }
                                // Set on every cycle; at 450 ms per star the two pulses take 900
                                // ms, which fits inside the one-second delay before the left run
                                // resumes.
                                switchThemeStarVA.setDuration(450);
                                switchThemeStarVA.start();
                                ThreadHelper.postUIThreadDelayed(() -> {
                                    // The guide may have been hidden in the meantime
                                    if (switchThemeVA != null) {
                                        switchThemeVA.start();
                                    }
                                }, 1, TimeUnit.SECONDS);
                            } else {
                                switchThemeVA.start();
                            }
                        }
                    });
                }
                switchThemeVA.setDuration(2000);
                switchThemeVA.start();
                switchThemeRoot.setVisibility(View.VISIBLE);
            }
        } else {
            if(switchThemeRoot!=null && switchThemeRoot.getVisibility() == View.VISIBLE) {
                // Listeners are removed before cancel so no finish callback restarts the loop, and
                // the animators are nulled so the next show builds fresh ones and the delayed
                // restart above finds null.
                if(switchThemeStarVA != null) {
                    switchThemeStarVA.removeAllListeners();
                    switchThemeStarVA.removeAllUpdateListeners();
                    switchThemeStarVA.cancel();
                    switchThemeStarVA = null;
                }

                if(switchThemeVA != null) {
                    switchThemeVA.removeAllListeners();
                    switchThemeVA.removeAllUpdateListeners();
                    switchThemeVA.cancel();
                    switchThemeVA = null;
                }
                switchThemeRoot.setVisibility(View.GONE);
            }
        }
    }

    private Animation privacyAnim;
    public void showBabyPrivacyGuide(boolean isShow) {
        if(isShow) {
            if (getBabyPrivacyGuideShow()) {
                // The flag is written before inflating, and the scale animation is reloaded on
                // every show.
                SharedPreferenceProvider.getInstance().putAppSPBoolean("privacy_guide_flag", false);
                checkInflate();
                privacyAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_and_back_i);
                babyPrivacyRoot.startAnimation(privacyAnim);
                babyPrivacyRoot.setVisibility(View.VISIBLE);
            }
        } else {
            if(babyPrivacyRoot!=null && babyPrivacyRoot.getVisibility() == View.VISIBLE) {
                babyPrivacyRoot.clearAnimation();
                babyPrivacyRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each flag defaults to true when no value is stored, so a guide shows until its own flag is
     * written false.
     */
    private boolean getBabyPrivacyGuideShow() {
        return SharedPreferenceProvider.getInstance().getAppSPBoolean("privacy_guide_flag", true);
    }

    private boolean getSwitchThemeGuideShow(){
        return SharedPreferenceProvider.getInstance().getAppSPBoolean("filter_guide_flag", true);
    }

    private boolean getTimelineGuideShow() {
        return SharedPreferenceProvider.getInstance().getAppSPBoolean("timeline_guide", true);
    }

    public void showTimelineGuide(boolean isShow) {
        if(isShow) {
            if (getTimelineGuideShow()) {
                checkInflate();
                // While the timeline hint is up the bottom menu's record button is hidden; the
                // hide branch brings it back.
                guideRoot.findViewById(R.id.no_permission_2_timeline).setVisibility(View.VISIBLE);
                if(GlobalData.gAppMainActivity.bottomMenuController != null) {
                    GlobalData.gAppMainActivity.bottomMenuController.showOrHideRecordBtn(false);
                }
                // Bottom margin is 60dp plus the navigation bar height, so the offset grows with
                // the bar.
                ViewHelper.resetLayoutParams(guideRoot.findViewById(R.id.no_permission_2_timeline))
                        .setBottomMargin(DeviceUtils.dpToPx(60) + DeviceUtils.getNavigationBarHeight(guideRoot.getContext()))
                        .requestLayout();
                // Tapping the hint dismisses it, which also chains into the switch-theme guide.
                guideRoot.findViewById(R.id.no_permission_2_timeline).setOnClickListener(v -> showTimelineGuide(false));
            }
        } else {
            // The record button is restored on every hide call, even when the timeline hint was
            // never shown.
            if(GlobalData.gAppMainActivity.bottomMenuController != null) {
                GlobalData.gAppMainActivity.bottomMenuController.showOrHideRecordBtn(true);
            }
            if(guideRoot!=null && guideRoot.findViewById(R.id.no_permission_2_timeline)!=null && guideRoot.findViewById(R.id.no_permission_2_timeline).getVisibility() == View.VISIBLE) {
                guideRoot.findViewById(R.id.no_permission_2_timeline).setVisibility(View.GONE);
                // Unlike the other guides, this flag is cleared only when a visible hint is
                // hidden, so the hint keeps reappearing until it has been dismissed.
                SharedPreferenceProvider.getInstance().putAppSPBoolean("timeline_guide", false);
            }

            // Always runs, so any hide call hands over to the switch-theme guide, which still
            // appears only if its own flag is true.
            showSwitchThemeGuide(true);
        }
    }
}
