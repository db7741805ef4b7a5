/*
 * A floating assistant widget that hides itself after inflating and loading four preview pictures.
 * loadData plays a sequence of animations on the avatar. After a 3000 ms delay the avatar rises
 * into place, and 600 ms later a speech bubble swings in. When the bubble's entry ends, its exit
 * and the fade-in of a round avatar picture are each scheduled showSessionTimes later, and the red
 * point appears once the fade-in completes. Tapping the bubble, or tapping the avatar once the red
 * point shows, shrinks the avatar away and opens the local photo grid. bubbleAnimSet is shared by
 * every path so that starting a new bubble or hiding the avatar cancels the running bubble
 * animation.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

public class AIPhotoRecommendView extends FrameLayout {

    /**
     * Delay in milliseconds used both for the bubble's exit and for the round picture's fade-in.
     * Both are started from the end of the bubble's entry, so the two 3500 ms waits run side by
     * side.
     */
    private final int showSessionTimes = 3500;

    @BindView(R.id.ai_photo_recommend_session_tv)
    ViewGroup mSessionTV;
    @BindView(R.id.ai_photo_recommend_avatar_root)
    ViewGroup mAvatarRoot;
    @BindView(R.id.ai_photo_recommend_avatar_iv)
    ImageView mAvatarIV;
    @BindView(R.id.ai_photo_recommend_red_point)
    View mRedPoint;
    /**
     * Bubble animation in progress, or null. A new bubble and hideAvatarAnim cancel it, and
     * hideSessionBubble only starts its exit while it is non-null.
     */
    AnimatorSet bubbleAnimSet;


    public AIPhotoRecommendView(Context context) {
        super(context);
        initView();
    }

    public AIPhotoRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AIPhotoRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, and
     * only then can ButterKnife.bind resolve the annotated fields.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ai_photo_recommend_view, this, true);
        ButterKnife.bind(this);
        ImageView iv1 = findViewById(R.id.ai_photo_iv1);
        ImageLoaderHelper.getInstance().show("https://images.example/pictures/recommend1.jpg", iv1);
        ImageView iv2 = findViewById(R.id.ai_photo_iv2);
        ImageLoaderHelper.getInstance().show("https://images.example/pictures/recommend2.jpg", iv2);
        ImageView iv3 = findViewById(R.id.ai_photo_iv3);
        ImageLoaderHelper.getInstance().show("https://images.example/pictures/recommend3.jpg", iv3);
        ImageView iv4 = findViewById(R.id.ai_photo_iv4);
        ImageLoaderHelper.getInstance().show("https://images.example/pictures/recommend4.jpg", iv4);
        setVisibility(View.GONE);
    }

    public void loadData() {
        showAvatarRiseAnim();
    }

    /**
     * A bubble tap always proceeds. An avatar tap is ignored until the red point is visible, which
     * happens only after the round picture has finished fading in.
     */
    @OnClick({R.id.ai_photo_recommend_avatar_root, R.id.ai_photo_recommend_session_tv})
    void clickAvatarRoot(View v) {
        if (v.getId() == R.id.ai_photo_recommend_avatar_root) {
            if (mRedPoint.getVisibility() != View.VISIBLE) {
                return;
            }
        }
        hideAvatarAnim();
    }

    /**
     * Returning true consumes the long press, so a normal click is not also delivered and the
     * avatar stays put while the bubble replays.
     */
    @OnLongClick(R.id.ai_photo_recommend_avatar_root)
    boolean longClickAvatarRoot(View v) {
        showSessionBubble();
        return true;
    }

    /**
     * The start values are applied right away so the avatar does not sit at full size during the
     * 3000 ms start delay. After the delay, all four properties animate together over 500 ms from
     * 150 dp lower and 30% scale and opacity.
     */
    private void showAvatarRiseAnim() {
        mAvatarRoot.setTranslationY(DeviceUtils.dpToPx(150));
        mAvatarRoot.setScaleX(0.3f);
        mAvatarRoot.setScaleY(0.3f);
        mAvatarRoot.setAlpha(0.3f);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mAvatarRoot, "TranslationY", DeviceUtils.dpToPx(150), 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mAvatarRoot, "ScaleX", 0.3f, 1);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mAvatarRoot, "ScaleY", 0.3f, 1);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mAvatarRoot, "Alpha", 0.3f, 1);
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(3000);
        set.setDuration(500);
        set.setInterpolator(new AccelerateInterpolator());
        set.play(anim1).with(anim2).with(anim3).with(anim4);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The bubble follows 600 ms after the rise finishes, about 4.1 s after loadData.
                ThreadHelper.postUIThreadDelayed(()->{
                    showSessionBubble();
                }, 600, TimeUnit.MILLISECONDS);
            }
        });
        set.start();
    }

    /**
     * If an old set is still running, cancel notifies its listeners before removeAllListeners
     * detaches them, so the old set's cancel handling still runs.
     */
    private void showSessionBubble() {
        if (bubbleAnimSet != null) {
            try {
                bubbleAnimSet.cancel();
                bubbleAnimSet.removeAllListeners();
            } catch (Throwable ignored) {
            }
            bubbleAnimSet = null;
        }
        mSessionTV.setPadding(DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(5));
        // These match the animators' start values of 25 degrees and 0.4 alpha, so the bubble does
        // not jump when it appears.
        mSessionTV.setRotation(25);
        mSessionTV.setAlpha(0.4f);
        // MeasureSpec 0 is UNSPECIFIED, so this gives the bubble's natural width before layout.
        // The pivot sits 3 dp inside the right edge so the bubble swings about that end. For
        // example, a 120 px wide bubble on a screen where 3 dp is 9 px pivots at x = 111.
        mSessionTV.measure(0, 0);
        int w = mSessionTV.getMeasuredWidth();
        mSessionTV.setPivotX(w - DeviceUtils.dpToPx(3));
        mSessionTV.setVisibility(View.VISIBLE);
        ObjectAnimator a = ObjectAnimator.ofFloat(mSessionTV, "rotation", 25, 0);
        a.setInterpolator(new OvershootInterpolator());
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mSessionTV, "Alpha", 0.4f, 1);
        AnimatorSet set = new AnimatorSet();
        // The set is stored before it starts so that a later call can cancel it.
        bubbleAnimSet = set;
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideSessionBubble();
                showPhotosRecommendAnim();
            }

            // When cancelled, the bubble disappears at once without its exit animation, but the
            // round picture still fades in.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mSessionTV.setVisibility(GONE);
                showPhotosRecommendAnim();
            }
        });
        set.play(a).with(a2);
        set.start();
    }

    /**
     * The exit waits showSessionTimes, then rotates back to 25 degrees and fades to 0.4 before the
     * bubble goes GONE. It starts only while bubbleAnimSet is non-null. Storing it there lets a
     * new bubble or hideAvatarAnim cancel the pending exit.
     */
    private void hideSessionBubble() {
        ObjectAnimator a = ObjectAnimator.ofFloat(mSessionTV, "rotation", 0, 25);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mSessionTV, "Alpha", 1, 0.4f);
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(showSessionTimes);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSessionTV.setVisibility(GONE);
                if (bubbleAnimSet != null) {
                    bubbleAnimSet.removeAllListeners();
                    bubbleAnimSet = null;
                }
            }
        });
        set.play(a).with(a2);
        if (bubbleAnimSet != null) {
            bubbleAnimSet = set;
            set.start();
        }
    }

    /**
     * This can be reached from both the end and the cancel of a bubble, so the VISIBLE guard makes
     * it run once. The picture is VISIBLE but at alpha 0 during the delay. The fade then starts
     * from 0.4, and the red point shows at its end, which unlocks avatar taps.
     */
    private void showPhotosRecommendAnim() {
        if (mAvatarIV.getVisibility() == VISIBLE) {
            return;
        }
        ImageLoaderHelper.getInstance().showCircle("https://images.example/pictures/recommend1.jpg", mAvatarIV);

        mAvatarIV.setAlpha(0f);
        mAvatarIV.setVisibility(VISIBLE);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(mAvatarIV, "Alpha", 0.4f, 1);
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(showSessionTimes);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRedPoint.setVisibility(VISIBLE);
            }
        });
        set.play(a2);
        set.start();
    }

    /**
     * Any bubble animation is cancelled first. The avatar then shrinks to 30% and fades out in 200
     * ms. At the end, the ai_photo_root view is hidden and the photo grid is launched with null
     * and "ai_recommend_assistant".
     */
    private void hideAvatarAnim() {
        if (bubbleAnimSet != null) {
            bubbleAnimSet.cancel();
            bubbleAnimSet = null;
        }
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mAvatarRoot, "ScaleX", 1, 0.3f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mAvatarRoot, "ScaleY", 1, 0.3f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mAvatarRoot, "Alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new AccelerateInterpolator());
        set.play(anim2).with(anim3).with(anim4);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                findViewById(R.id.ai_photo_root).setVisibility(GONE);
                SimplePhotoLocalGridActivity.launchActivity(getContext(), null, "ai_recommend_assistant");
            }
        });
        set.start();


    }
}
