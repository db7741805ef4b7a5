package com.seltanex.soltefen.views.upload.LocalGallery.widget.drag_close;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drag-to-close for full-screen viewers. The activity hands it every touch (dispatchTouchEvent).
 * A mainly vertical drag of one finger moves and shrinks the child view and fades the parent's
 * background; released past a fifth of the parent's height it closes, otherwise the child slides
 * back. The listener can block the drag (intercept) and follows it (dragging gets the remaining
 * opacity, 1 at rest and 0 at the closing distance).
 */
public class DragCloseHelper {

    private static final long ANIMATION_DURATION = 200;
    private static final float MIN_SCALE = 0.5f;

    private final int touchSlop;
    private View parentV;
    private View childV;
    private boolean shareElementMode;
    private DragCloseListener dragCloseListener;

    private float downX, downY;
    private boolean dragging;
    private boolean animating;

    public interface DragCloseListener {
        /** True while the drag must not start, e.g. while the photo is zoomed. */
        boolean intercept();

        void dragStart();

        void dragging(float percent);

        void dragCancel();

        /** clickClose is false: the close comes from a drag. */
        void dragClose(boolean clickClose);
    }

    public DragCloseHelper(Activity activity) {
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setDragCloseViews(View parentV, View childV) {
        this.parentV = parentV;
        this.childV = childV;
    }

    /**
     * In share-element mode the close is left to the activity's return transition, which starts
     * from where the child was dropped; otherwise the child first slides out.
     */
    public void setShareElementMode(boolean shareElementMode) {
        this.shareElementMode = shareElementMode;
    }

    public void setDragCloseListener(DragCloseListener dragCloseListener) {
        this.dragCloseListener = dragCloseListener;
    }

    /**
     * Returns true when the event belongs to a drag and must not reach the views.
     */
    public boolean handleEvent(MotionEvent event) {
        if (parentV == null || childV == null || dragCloseListener == null || animating) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (dragging) {
                        reset();
                    }
                    return false;
                }
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging) {
                    if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx) || dragCloseListener.intercept()) {
                        return false;
                    }
                    dragging = true;
                    dragCloseListener.dragStart();
                }
                float percent = Math.max(0f, 1f - Math.abs(dy) / closeDistance());
                float scale = Math.max(MIN_SCALE, 1f - Math.abs(dy) / parentV.getHeight());
                childV.setTranslationX(dx);
                childV.setTranslationY(dy);
                childV.setScaleX(scale);
                childV.setScaleY(scale);
                setBackgroundAlpha(percent);
                dragCloseListener.dragging(percent);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (Math.abs(event.getRawY() - downY) > closeDistance()) {
                    close();
                } else {
                    reset();
                }
                return true;
            default:
                return dragging;
        }
    }

    private float closeDistance() {
        return Math.max(1, parentV.getHeight() / 5f);
    }

    private void close() {
        if (shareElementMode) {
            dragCloseListener.dragClose(false);
            return;
        }
        animating = true;
        float exitY = childV.getTranslationY() > 0 ? parentV.getHeight() : -parentV.getHeight();
        childV.animate().translationY(exitY).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                childV.animate().setListener(null);
                animating = false;
                dragCloseListener.dragClose(false);
            }
        }).start();
    }

    private void reset() {
        dragging = false;
        animating = true;
        setBackgroundAlpha(1f);
        childV.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        childV.animate().setListener(null);
                        animating = false;
                        dragCloseListener.dragCancel();
                    }
                }).start();
    }

    private void setBackgroundAlpha(float percent) {
        Drawable background = parentV.getBackground();
        if (background != null) {
            background.mutate().setAlpha((int) (255 * percent));
        }
    }
}
