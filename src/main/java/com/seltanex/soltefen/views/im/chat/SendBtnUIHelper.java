/*
 * Cross-fades between a send view and a more-menu view using two lazily built ValueAnimators that
 * share one status field. showSendBtn runs from 0 to 1 and hideSendBtn from 1 to 0 with the same
 * update math: the send view's alpha tracks the value and the menu's alpha is its complement. Each
 * call returns early if already shown or animating that way. Otherwise it cancels the opposite
 * animation, resets both views to the start alpha, marks the in-flight state and starts. The end
 * or cancel callback records the final state and makes the faded-out view INVISIBLE.
 */
package com.seltanex.soltefen.views.im.chat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.soltefen.thcommon.util.ViewUtils;

/**
 * 发送按钮与更多菜单之间的切换动画
 */
public class SendBtnUIHelper {

    private static final int DURATION = 300;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    private final View tvSend;
    private final View layoutMenuMore;
    /**
     * Both widths are 50 dp, so the interpolated width below always comes out as that same size.
     */
    private final int minWidth = DeviceUtils.dpToPx(50);
    private final int maxWidth = DeviceUtils.dpToPx(50);
    private final int btnHeight = DeviceUtils.dpToPx(30);
    /**
     * Starts as Hide; the views themselves are not touched until the first call.
     */
    private SendBtnStatus status = SendBtnStatus.Hide;

    public SendBtnUIHelper(View mBtnSend2, View mLayoutMenuMore) {
        this.tvSend = mBtnSend2;
        this.layoutMenuMore = mLayoutMenuMore;
    }

    public void showSendBtn() {
        if (status == SendBtnStatus.Show || status == SendBtnStatus.ShowAnimator) {
            return;
        }
        // Cancelling runs the hide callbacks, which set status to Hide and make the send view
        // INVISIBLE. The cancel must therefore come before the visibility and alpha resets below.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        tvSend.setAlpha(0F);
        tvSend.setVisibility(View.VISIBLE);
        layoutMenuMore.setAlpha(1F);
        layoutMenuMore.setVisibility(View.VISIBLE);
        // Built once and reused, so its listeners are attached only on the first show.
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat(0F, 1F);
            showAnimator.setDuration(DURATION);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    tvSend.setAlpha(value);
                    layoutMenuMore.setAlpha(1 - value);
                    // Example: at value 0.5 both views are at half alpha and width = 0.5*maxWidth
                    // + 0.5*minWidth; with both at 50 dp the result is 50 dp in pixels.
                    final int width = (int) (value * maxWidth + (1 - value) * minWidth);
                    ViewUtils.setViewWH(tvSend, width, btnHeight);
                }
            });
            showAnimator.addListener(new THAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    status = SendBtnStatus.Show;
                    layoutMenuMore.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    status = SendBtnStatus.Show;
                    layoutMenuMore.setVisibility(View.INVISIBLE);
                }
            });
        }
        // Set after the cancel above, so the cancelled hide's callback cannot overwrite it.
        status = SendBtnStatus.ShowAnimator;
        showAnimator.start();
    }

    public void hideSendBtn() {
        if (status == SendBtnStatus.Hide || status == SendBtnStatus.HideAnimator) {
            return;
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        tvSend.setAlpha(1F);
        tvSend.setVisibility(View.VISIBLE);
        layoutMenuMore.setAlpha(0F);
        layoutMenuMore.setVisibility(View.VISIBLE);
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(1F, 0F);
            hideAnimator.setDuration(DURATION);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    tvSend.setAlpha(value);
                    layoutMenuMore.setAlpha(1 - value);
                    final int width = (int) (value * maxWidth + (1 - value) * minWidth);
                    // Unlike the show path, this keeps the view's current height rather than
                    // btnHeight.
                    ViewUtils.setViewWH(tvSend, width, tvSend.getHeight());
                }
            });
            hideAnimator.addListener(new THAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    status = SendBtnStatus.Hide;
                    tvSend.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    status = SendBtnStatus.Hide;
                    tvSend.setVisibility(View.INVISIBLE);
                }
            });
        }
        status = SendBtnStatus.HideAnimator;
        hideAnimator.start();
    }

    /**
     * The two Animator states mark an animation running in that direction. A repeat call in the
     * same direction is ignored, and a call in the opposite direction cancels it and starts the
     * reverse.
     */
    enum SendBtnStatus {
        Show, Hide, ShowAnimator, HideAnimator
    }

}
