/*
 * A FrameLayout that plays an upload animation (two drifting clouds and a jittering plane) and
 * draws a circular progress arc around its animation container. startAnim starts the looping
 * animations; setProgress stores a 0–100 value, and dispatchDraw turns it into an arc of 3.6
 * degrees per unit, starting from the top. onMeasure computes the arc's bounding square, so the
 * view must be measured before it is drawn. finishTask fills the arc, flies the plane out, and
 * runs the caller's callback when that flight ends.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

/**
 * UploadProgressBar 上传进度条
 */
public class UploadProgressBar extends FrameLayout {

    /**
     * 100 units times 3.6 degrees in dispatchDraw gives exactly one full 360-degree circle.
     */
    private static final int Max_Progress = 100;//进度总数为100
    private static final int Finish_Anim_Duration = 1800;//结束动画的时长

    //ui控件
    @BindView(R.id.layoutAnimContainer)
    FrameLayout layoutAnimContainer;
    @BindView(R.id.imgBigCloud)
    ImageView imgBigCloud;
    @BindView(R.id.imgSmallCloud)
    ImageView imgSmallCloud;
    @BindView(R.id.imgPlane)
    ImageView imgPlane;

    /**
     * Public and read directly in dispatchDraw; nothing here clamps it to 0–100.
     */
    public int progress;//当前进度
    Paint mPaint;
    private RectF mRectF;//画布范围
    /**
     * Stroke thickness of the arc (2dp), with strokeSpace (4dp) as the gap between the container's
     * edge and the arc's path.
     */
    private final int strokeWidth;
    private final int strokeSpace;

    public UploadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.upload_progress_bar, this, true);
        ButterKnife.bind(this);

        strokeWidth = DeviceUtils.dpToPx(2);
        strokeSpace = DeviceUtils.dpToPx(4);

        // Turning clipping off lets the clouds and plane still draw after their translations carry
        // them outside their parents' bounds.
        setClipToPadding(false);
        setClipChildren(false);

        //画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ResourceUtils.getColorResource(R.color.colorPrimary));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        //小云
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_PARENT, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(10000);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        imgSmallCloud.startAnimation(animation);

        //大云
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(12000);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        imgBigCloud.startAnimation(animation);

        //飞机
        PlaneAnimation planeAnimation = new PlaneAnimation(DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(5));
        planeAnimation.setRepeatCount(Animation.INFINITE);
        planeAnimation.setRepeatMode(Animation.RESTART);
        planeAnimation.setDuration(12000);
        planeAnimation.setFillAfter(true);
        planeAnimation.setFillBefore(true);
        imgPlane.startAnimation(planeAnimation);
    }

    /**
     * 设置进度
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 结束动画
     * @param runnable 动画结束后回调
     */
    public void finishTask(Runnable runnable) {
        // Forces the arc to a full circle before the plane leaves.
        setProgress(Max_Progress);//把进度先写死到100

        if (imgPlane != null) {
            // Stops the looping jitter so that the exit animation starts from the plane's resting
            // position.
            imgPlane.clearAnimation();
            // false lets each child animation keep its own interpolator rather than sharing one
            // from the set.
            AnimationSet set = new AnimationSet(false);

            // The plane moves 1.2 parent widths to the right and 1.1 parent heights up, fades from
            // 1 to 0 and shrinks to 0.3 about its centre, all over the same 1800ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.2f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1.1f);
            translateAnimation.setDuration(Finish_Anim_Duration);
            set.addAnimation(translateAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(Finish_Anim_Duration);
            set.addAnimation(alphaAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.3f, 1f, 0.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(Finish_Anim_Duration);
            set.addAnimation(scaleAnimation);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画结束后回调
                    runnable.run();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // fillAfter keeps the plane in its faded, off-screen end state instead of snapping
            // back.
            set.setFillAfter(true);
            set.setFillBefore(false);

            imgPlane.startAnimation(set);
        } else {
            // When the plane view is null (for example after unbind), the callback runs at once
            // instead of waiting for an animation.
            runnable.run();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // width / 2 is integer division before the float conversion, so a width of 301 gives cx =
        // 150.
        float cx = width / 2;
        float cy = height / 2;
        // Uses the container's width measured by super.onMeasure above.
        float r = layoutAnimContainer.getMeasuredWidth() / 2;
        // For example, with a 200px container and strokeSpace of 8px (4dp at density 2), r is 100
        // and the square spans cx−108 to cx+108, so the arc sits 8px outside the container.
        mRectF = new RectF(cx - r - strokeSpace, cy - r - strokeSpace, cx + r + strokeSpace, cy + r + strokeSpace);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the arc on top of the children.
        super.dispatchDraw(canvas);
        //画进度
        canvas.drawArc(mRectF, -90, 3.6f * progress, false, mPaint);
    }

    /**
     * 飞机动画
     */
    private class PlaneAnimation extends Animation {
        private final int distanceV;
        private final int distanceH;
        public float currentTime;

        public PlaneAnimation(int distanceV, int distanceH) {
            this.distanceV = distanceV;
            this.distanceH = distanceH;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            currentTime = interpolatedTime;
            Matrix matrix = t.getMatrix();
            float dstX = 0;
            float dstY = 0;
            float total = 8;
            float factor = total * interpolatedTime;
            if (factor <= 1) {
                dstY = distanceV * (factor - 0) * -1;
            } else if (factor <= 2) {
                dstY = distanceV * (2 - factor) * -1;
            } else if (factor <= 3) {
                dstY = distanceV * (factor - 2);
            } else if (factor <= 4) {
                dstY = distanceV * (4 - factor);
            } else if (factor <= 5) {
                dstX = distanceH * (factor - 4) * -1;
            } else if (factor <= 6) {
                dstX = distanceH * (6 - factor) * -1;
            } else if (factor <= 7) {
                dstX = distanceH * (factor - 6);
            } else if (factor <= 8) {
                dstX = distanceH * (8 - factor);
            }
            // setTranslate replaces the whole matrix, so every frame's offset is absolute rather
            // than cumulative.
            matrix.setTranslate(dstX, dstY);
        }
    }
}
