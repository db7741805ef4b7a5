/*
 * Shows one photo, loaded from a path, as a small mark that fades and scales in when created and
 * fades out when asked, then removes itself from its parent. Clicks on the photo are passed to the
 * radar listener together with the path. One duration times both the enter and the exit animation.
 */
package com.seltanex.soltefen.widgets.scanRadar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

public class PhotoMarkView extends FrameLayout {

    private final ImageView imageView;
    private final long duration;

    /**
     * The listener may be null; it is checked when a click happens, not here.
     */
    public PhotoMarkView(@NonNull Context context, String path, long duration, ScanFaceRadarView.OnRadarImageClickListener listener) {
        super(context);
        this.duration = duration;
        View.inflate(context, R.layout.view_scan_face_photo, this);
        imageView = findViewById(R.id.iv_face);

        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(imageView, path);
            }
        });

        ImageLoaderHelper.getInstance().show(path, imageView);

        // post defers the enter animation until the view's message is run on the UI thread, after
        // construction and attachment, so the animation does not start on a view that is not yet
        // shown.
        post(this::startScaleAnimation);
    }

    /**
     * Only the inner ImageView is animated, so any scale the parent sets on this frame multiplies
     * with the 0 to 1 scale here.
     */
    public void startScaleAnimation() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * The parent removes the view in onAnimationEnd, after the fade. The null check covers a view
     * that was already detached by then.
     */
    public void startRemoveAnimation() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        alpha.setDuration(duration);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() != null) {
                    ((ViewGroup)getParent()).removeView(PhotoMarkView.this);
                }
            }
        });
        alpha.start();
    }
}
