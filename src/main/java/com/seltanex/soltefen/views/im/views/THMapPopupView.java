/*
 * An abstract panel that slides vertically in and out of view by changing translationY. The
 * constructor inflates the subclass layout into itself, binds views and hides the panel without
 * animation before calling initView, so subclasses see bound views there. toggle cancels any
 * running slide before starting another and calls onPopup on every show, animated or not.
 */
package com.seltanex.soltefen.views.im.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;

public abstract class THMapPopupView extends FrameLayout {
    private ObjectAnimator animator;

    public THMapPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);
        toggle(false, false);
        initView();
    }

    @LayoutRes
    protected abstract int getLayoutId();
    protected abstract void initView();

    protected abstract void onPopup();

    /**
     * The empty handler makes taps on the panel consume themselves, so they do not reach views
     * lying behind it.
     */
    @OnClick(R.id.layoutPanel)
    void onClickPanel() {

    }

    public void toggle(boolean popup, boolean anim) {
        // Cancelling stops an in-flight slide from fighting the new one, because both would write
        // translationY.
        if(animator != null) {
            animator.cancel();
            animator = null;
        }

        if(popup) {
            if(anim) {
                // The animated show starts one panel-height down, so it rises from just below its
                // resting place. Before layout, getHeight() is 0 and the slide has no distance.
                animator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
                animator.setDuration(300);
                animator.start();
            } else {
                setTranslationY(0);
            }
            onPopup();
        } else {
            if(anim) {
                animator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
                animator.setDuration(300);
                animator.start();
            } else {
                // The instant hide moves the panel by the full screen height rather than its own
                // height, so it goes off screen even from the constructor, before the view is
                // measured.
                setTranslationY(DeviceUtils.screenHPixels);
            }
        }
    }
}
