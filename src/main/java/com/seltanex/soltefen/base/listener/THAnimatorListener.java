package com.seltanex.soltefen.base.listener;

import android.animation.Animator;

/**
 * Animator listener with empty callbacks; onAnimationFinish runs once the animation stops, whether
 * it ended or was cancelled.
 */
public abstract class THAnimatorListener implements Animator.AnimatorListener {

    private boolean mCancelled;

    public void onAnimationFinish(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mCancelled) {
            mCancelled = false;
            return;
        }
        onAnimationFinish(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mCancelled = true;
        onAnimationFinish(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
