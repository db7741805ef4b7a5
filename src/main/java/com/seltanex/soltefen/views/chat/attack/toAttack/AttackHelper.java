/*
 * Animates a thrown prop image from a source rectangle toward a far offset, tests each frame for
 * overlap with a map of keyed target rectangles, and on the first hit stops the throw and plays an
 * explosion and a combo-count label at that target. attack either takes the end offset directly or
 * derives it from an angle. getPropView places the image, and the update listener moves it and
 * calls checkHit, which stores the combo count in static state that getPropNameView reads next.
 * ExplodeView draws the explosion while it is registered, and propNameViews tracks the labels
 * still on screen so that only the newest one stays visible.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.chat.attack.AnimSoundHelper;
import com.seltanex.soltefen.views.chat.attack.AttackSendGroupHelper;
import com.seltanex.soltefen.views.chat.attack.AttackSendHelper;
import com.seltanex.soltefen.views.chat.attack.model.AnimType;
import com.seltanex.soltefen.views.chat.attack.toAttack.particle.RippleColorParticleFactory;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttackHelper {
    private final ExplodeView explodeView;
    private final ViewGroup container;
    /**
     * Combo labels still on screen, in creation order; each new label hides the earlier ones, and
     * each label removes itself when its own fade ends.
     */
    private final List<View> propNameViews;

    /**
     * Travel distance for angle-based throws, fixed at class load as 1.2 times
     * DeviceUtils.screenHPixels; calculateEnd scales it by the angle's sine and cosine.
     */
    private static final int diagonal = (int) (DeviceUtils.screenHPixels*1.2);
    /**
     * Shared by all instances: checkHit writes the value returned for the latest hit and
     * getPropNameView reads it right after, so a label shows the count of the hit that created it.
     */
    private static int comboCount;

    public AttackHelper(ViewGroup container, ExplodeView explodeView) {
        this.explodeView = explodeView;
        this.container = container;
        propNameViews = new ArrayList<>();
    }

    /**
     * Angle in degrees, where 0 throws straight up and 90 throws straight right; see calculateEnd.
     */
    public void attack(Rect srcRect, HashMap<String,Rect> targetRectMap, AnimType animType, float angle, int chatType) {
        Point end = calculateEnd(angle);
        attack(srcRect, targetRectMap, animType, end, chatType);
    }

    /**
     * end is an offset in pixels from the prop's start position, not an absolute point.
     */
    public void attack(final Rect srcRect, final HashMap<String,Rect> targetRectMap, final AnimType animType, final Point end, final int chatType) {
        final View propView = getPropView(srcRect, animType);

        final AnimatorSet animatorSet = new AnimatorSet();
        // Four full turns (1440 degrees) over 1200 ms, whatever the length of the flight.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(propView, "rotation", 1440);
        rotateAnim.setDuration(1200);

        final Path path = new Path();
        path.lineTo(end.x, end.y);

        double offset = Math.sqrt(Math.pow(end.x, 2) + Math.pow(end.y, 2));
        ValueAnimator valAnim = ValueAnimator.ofFloat(0, 1);
        // Flight time is 0.2 ms per pixel of straight-line distance, so every throw moves at the
        // same speed: an end of (2400, 0) is 2400 px long and takes 480 ms.
        valAnim.setDuration((long) (offset * 0.2));
        valAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                int offsetX = (int) (end.x * percent);
                int offsetY = (int) (end.y * percent);
                propView.setTranslationX(offsetX);
                propView.setTranslationY(offsetY);

                // The prop view starts exactly on srcRect, so shifting srcRect by the current
                // translation gives its on-screen bounds for the hit test.
                Rect checkRect = new Rect();
                checkRect.left = srcRect.left + offsetX;
                checkRect.top = srcRect.top + offsetY;
                checkRect.right = srcRect.right + offsetX;
                checkRect.bottom = srcRect.bottom + offsetY;
                // checkHit also updates comboCount when it finds a hit.
                final String targetKey = checkHit(checkRect,targetRectMap,animType,chatType);
                final Rect targetRect = targetRectMap.get(targetKey);
                if (targetRect != null) {
                    // Cancelling stops both the rotation and the flight, so no later frame tests
                    // for hits and the prop is handed to playExplode at its hit position.
                    animatorSet.cancel();
                    playExplode(targetRect, propView, animType, targetKey);
                } else {
                    // Reaching the end of the flight without a hit removes the prop here.
                    if (animation.getAnimatedFraction() == 1) container.removeView(propView);
                }
            }
        });

        animatorSet.playTogether(rotateAnim, valAnim);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * Runs once per hit and plays the explosion, vibration, optional sound and a combo label above
     * the target rectangle.
     */
    private void playExplode(final Rect rect, final View propView, final AnimType animType, String targetId) {
        Rect explodeRect = new Rect(rect);
        explodeRect.offset(0, 45);
        // The explosion area is a copy of the target moved 45 px down and grown by 30 px on every
        // side, so a 100 x 100 target gives 160 x 160.
        explodeRect.inset(-30, -30);
        final ExplosionAnimator errorAnimator = new ExplosionAnimator(
                explodeView, animType.getPropRes(), animType.getPropName(), explodeRect, new RippleColorParticleFactory());
        // Registering lets ExplodeView.onDraw draw this animator; the end listener unregisters it
        // and removes the prop view, which the start listener has already faded out over 50 ms.
        explodeView.addAttackAnim(errorAnimator);
        errorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                propView.animate().setDuration(50).alpha(0).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                explodeView.removeAttackAnim(errorAnimator);
                container.removeView(propView);
            }
        });

        AnimSoundHelper.playVibrate();
        // Sound plays only for the target keyed "base"; vibration plays for every hit.
        if("base".equals(targetId)) {
            AnimSoundHelper.playSound(null);
        }

        final View propNameView = getPropNameView(rect, animType);

        final AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(propNameView, "translationY", 0, -150).setDuration(100);
        moveAnim.addListener(new THAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveViews();
                propNameViews.add(propNameView);
            }
        });
        moveAnim.setInterpolator(new DecelerateInterpolator());
        // Hides every earlier label before listing the new one, so only the newest is visible; the
        // new label sits 150 px above its margin position.
        moveViews();
        propNameViews.add(propNameView);
        propNameView.setTranslationY(-150);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(propNameView, "scaleX", 0.8f, 1).setDuration(100);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(propNameView, "scaleY", 0.8f, 1).setDuration(100);
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(propNameView, "alpha", 1f, 0).setDuration(200);
        alphaAnim.addListener(new THAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                propNameViews.remove(propNameView);
                container.removeView(propNameView);
            }
        });
        final ObjectAnimator ap = ObjectAnimator.ofFloat(propNameView, "alpha", 1f, 1f).setDuration(300);
        ap.addListener(new THAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                alphaAnim.start();
            }
        });
        alphaAnim.setInterpolator(new LinearInterpolator());
        // The explosion and the 100 ms scale-in from 0.8 start together; the 200 ms fade starts
        // after the explosion animator ends, and its end listener drops the label from both the
        // list and the container.
        animatorSet.play(errorAnimator).with(scaleXAnim).with(scaleYAnim).before(alphaAnim);
        animatorSet.start();
    }

    /**
     * Only hides the listed labels and keeps them in the list; each label is removed later by its
     * own fade listener.
     */
    private void moveViews() {
        for (View view : propNameViews) {
            view.setVisibility(View.GONE);
        }
    }

    private View getPropNameView(Rect srcRect, AnimType animType) {
        ComboTextView comboTextView = new ComboTextView(container.getContext());
        // Reads the comboCount that checkHit stored for this hit, so checkHit must run first.
        comboTextView.setData(AnimType.getPropRes(animType.type), comboCount);
        int width = DeviceUtils.dpToPx(300);
        int height = DeviceUtils.dpToPx(60);
        container.addView(comboTextView);
        ViewUtils.setViewWH(comboTextView, width, height);
        // The label is 300 x 60 dp. Its horizontal value is srcRect.left plus half the width
        // difference: a target at left 100 with width 200 and a 600 px label gives 100 + (200 -
        // 600) / 2 = -100.
        ViewUtils.setViewMargin(comboTextView, srcRect.left + (srcRect.width() - width) / 2, srcRect.top, srcRect.left + width, srcRect.top - height / 2);
        return comboTextView;
    }

    /**
     * Image view sized and placed exactly on srcRect, so the translations in attack are relative
     * to that origin.
     */
    private View getPropView(Rect srcRect, AnimType animType) {
        ImageView view = new ImageView(container.getContext());
        view.setImageBitmap(animType.getPropRes());
        container.addView(view);
        ViewUtils.setViewWH(view, srcRect.width(), srcRect.height());
        ViewUtils.setViewMargin(view, srcRect.left, srcRect.top, 0, 0);
        return view;
    }

    /**
     * Returns the key of the first target whose rectangle overlaps checkRect, or null when the map
     * is null or nothing overlaps; if several overlap, HashMap iteration order decides which key
     * wins.
     */
    private String checkHit(Rect checkRect, HashMap<String,Rect> targetRectMap, AnimType animType, int chatType){
        if (targetRectMap != null) {
            for (Map.Entry<String,Rect> entry : targetRectMap.entrySet()){
                Rect rect = entry.getValue();
                // Rect.intersect shrinks checkRect to the overlap when it returns true; the method
                // returns right after, so no later entry sees the changed rectangle.
                if (rect != null && checkRect.intersect(rect)) {
                    // chatType 0 records the hit through AttackSendHelper and any other value
                    // through AttackSendGroupHelper; either return value becomes comboCount.
                    if(chatType == 0) {
                        comboCount = AttackSendHelper.append(entry.getKey(), animType.type);
                    }else{
                        comboCount = AttackSendGroupHelper.append(entry.getKey(), animType.type);
                    }
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Turns an angle in degrees into an end offset of length diagonal, turning clockwise from
     * straight up on screen: with diagonal 2400, 90 gives (2400, 0) and 180 gives (0, 2400), each
     * truncated toward zero.
     */
    private Point calculateEnd(float angle) {
        Point point = new Point();
        double sin = Math.sin(Math.toRadians(angle));
        double cos = Math.cos(Math.toRadians(angle));
        point.x += (int) (diagonal * sin);
        point.y -= (int) (diagonal * cos);
        return point;
    }
}
