/*
 * Animator listener that hides its owner view once a hide animation ends or is cancelled, and
 * detaches itself so that later animations of the view do not hide it again.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.animation.Animator;
import android.view.View;

class HideAnimatorListener implements Animator.AnimatorListener {

    final BeautifyMVProcessView owner;

    HideAnimatorListener(BeautifyMVProcessView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animate().setListener(null);
        owner.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.animate().setListener(null);
        owner.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
