/*
 * Shows a rotating radar image with photo marks placed around its edge. Callers feed paths to
 * addPath, which places a PhotoMarkView at one of ten fixed angles on a circle constrained to the
 * radar image. Adds are throttled to one per interval, and only a capped number can be visible at
 * once; other paths wait in a FIFO queue. Each mark is removed after a fixed time, and a delayed
 * runnable then returns its angle to the pool and shows the next queued path. All of this runs on
 * the main looper through one Handler, so the lists are touched from one thread.
 */
package com.seltanex.soltefen.widgets.scanRadar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScanFaceRadarView extends ConstraintLayout {

    /**
     * The shortest gap, in ms, between two marks being added.
     */
    private final static long ADD_VIEW_INTERVAL_DURATION = 300;

    /**
     * Time from adding a mark to starting its fade-out.
     */
    private final static long MARKET_SHOW_IN_RADAR_DURATION = 1200;

    /**
     * Length of a mark's enter and exit animation; it is also the base of the delay before a freed
     * angle is reused.
     */
    private final static long MARKET_VIEW_ANIM_DURATION = 600;

    private final static int MAX_SHOW_COUNT = 6;

    /**
     * Stays 0 until the first onMeasure. Each mark copies the value at add time, so later size
     * changes do not move marks already shown.
     */
    private int mCircleRadius;

    private final ImageView mIvRadar;

    /**
     * Marks counted against MAX_SHOW_COUNT; a mark leaves this list when its removal starts, not
     * when its fade ends.
     */
    private final List<PhotoMarkView> currentShowView = new ArrayList<>();

    /**
     * Paths waiting for a free slot or for the interval to pass, taken from the head.
     */
    private final List<String> needShowPath = new ArrayList<>();

    private OnRadarImageClickListener mOnRadarImageClickListener;

    /**
     * A fixed id so that marks can use the radar image as their circle-constraint anchor.
     */
    private final int radarViewId = 69905;

    /**
     * The pool of free angles in degrees. An angle is removed while a mark uses it and added back
     * after that mark has faded.
     */
    private final List<Integer> canShowAngle = new ArrayList<>();

    public ScanFaceRadarView(@NonNull Context context) {
        this(context, null);
    }

    public ScanFaceRadarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanFaceRadarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Fills the pool with ten angles: 0, 36, ..., 324.
        for (int i=0; i<360; i+=36) {
            canShowAngle.add(i);
        }

        mIvRadar = new ImageView(context);
        mIvRadar.setImageResource(R.drawable.facedetection_radar);
        mIvRadar.setId(radarViewId);
        // The same 32.5 dp margin is taken off the radius in onMeasure. For example, a 400 px
        // width with a 65 px margin gives a radius of 135 px, half of the 270 px radar image, so
        // marks sit on its rim.
        int margin = DeviceUtils.dpToPx(32.5);
        // -1 is MATCH_PARENT in both directions.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(margin, margin, margin, margin);
        addView(mIvRadar, layoutParams);
    }

    public void setOnRadarImageClickListener(OnRadarImageClickListener onRadarImageClickListener) {
        mOnRadarImageClickListener = onRadarImageClickListener;
    }

    public void startRadarAnimation() {
        Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_center);
        mIvRadar.startAnimation(rotateAnim);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        mCircleRadius = specSize / 2 - DeviceUtils.dpToPx(32.5);
    }

    private long lastAddViewTime = 0;

    /**
     * A call inside the interval queues the path and schedules a retry. For example, with the last
     * add at 1000 ms and now at 1100 ms, the retry runs after 200 ms. The retry takes the head of
     * the queue, which may be an older path. When the view is full, the path is only queued, and a
     * later removal's AddViewRunnable takes it.
     */
    public void addPath(String path) {
        long nowTime = System.currentTimeMillis();
        long delay = nowTime - lastAddViewTime;
        if (delay < ADD_VIEW_INTERVAL_DURATION) {
            needShowPath.add(path);
            mHandle.postDelayed(new AddViewRunnable(), ADD_VIEW_INTERVAL_DURATION - delay);
            return;
        } else if (currentShowView.size() >= MAX_SHOW_COUNT) {
            needShowPath.add(path);
            return;
        }

        // 随机赋值一个角度, 因为角度是固定的
        // 所以需要将已经添加过的角度给移除掉
        // 等移除的view再添加回去
        Random random= new Random();
        int randomIndex = random.nextInt(canShowAngle.size());
        // The chosen angle leaves the pool, so two live marks never share an angle.
        int randomAngle = canShowAngle.remove(randomIndex);

        // The timestamp changes only on a real add, so queued calls do not push the interval
        // forward.
        lastAddViewTime = System.currentTimeMillis();
        PhotoMarkView photoMarkView = new PhotoMarkView(getContext(), path, MARKET_VIEW_ANIM_DURATION, mOnRadarImageClickListener);
        // The tag carries the angle so that RemoveRunnable can give it back to the pool.
        photoMarkView.setTag(randomAngle);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        // Math.random()/4 lies in [0, 0.25), so the scale falls in (0.75, 1.0].
        float randomScale = 1.0f - (float) (Math.random() / 4f);
        photoMarkView.setScaleX(randomScale);
        photoMarkView.setScaleY(randomScale);
        layoutParams.circleConstraint = radarViewId;
        layoutParams.circleAngle = randomAngle;
        layoutParams.circleRadius = mCircleRadius;
        addView(photoMarkView, layoutParams);
        currentShowView.add(photoMarkView);

        mHandle.postDelayed(new RemoveRunnable(photoMarkView), MARKET_SHOW_IN_RADAR_DURATION);
    }

    /**
     * Bound to the main looper, so every scheduled runnable changes the lists on the UI thread.
     */
    private final Handler mHandle = new Handler(Looper.getMainLooper());
    /**
     * Frees the slot at once so a new mark can enter while this one fades. The angle comes back
     * 900 ms later (600 + 300), after the fade, so a new mark does not overlap the fading one.
     */
    private class RemoveRunnable implements Runnable {

        private final PhotoMarkView mView;

        public RemoveRunnable(PhotoMarkView view) {
            mView = view;
        }

        @Override
        public void run() {
            currentShowView.remove(mView);
            mView.startRemoveAnimation();
            mHandle.postDelayed(new AddViewRunnable((int) mView.getTag()), MARKET_VIEW_ANIM_DURATION + 300);
        }
    }

    /**
     * Adds the angle back first, if there is one, then sends the oldest queued path to addPath.
     * addPath may queue it again at the tail when throttled, so queue order can change.
     */
    private class AddViewRunnable implements Runnable {

        private Integer angle;

        public AddViewRunnable() {

        }

        public AddViewRunnable(Integer ag) {
            angle = ag;
        }

        @Override
        public void run() {
            if (angle != null) {
                canShowAngle.add(angle);
            }
            if (needShowPath.size() > 0) {
                addPath(needShowPath.remove(0));
            }
        }
    }

    /**
     * Clears the queue and the radar rotation only. Removals already posted still run, and the
     * AddViewRunnables they post then find an empty queue.
     */
    public void stopAnimation() {
        needShowPath.clear();
        mIvRadar.clearAnimation();
    }

    public void setImageResource(int resId) {
        mIvRadar.setImageResource(resId);
    }

    /**
     * Receives the clicked ImageView and the path of the photo it shows.
     */
    public interface OnRadarImageClickListener {
        void onClick(View view, String path);
    }
}
