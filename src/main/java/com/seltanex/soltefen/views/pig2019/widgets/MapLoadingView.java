/*
 * A loading indicator that spins an image while shown. Construction inflates the layout, binds the
 * views, and builds a linear 0 to 360 degree rotation of 1 second that repeats endlessly. show
 * starts the rotation and makes the view visible, and hide ends it and sets GONE.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;

/**
 * 地图加载view
 */

public class MapLoadingView extends LinearLayout {

    @BindView(R.id.map_loading_root)
    ViewGroup vRoot;
    @BindView(R.id.iv_map_loading)
    ImageView ivLoading;

    private ObjectAnimator rotate;

    public MapLoadingView(Context context) {
        super(context);
        init(context);
    }

    public MapLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_map_loading, this, true);
        // Binding must come before initAnim, because the animator targets ivLoading, which is null
        // until bound.
        ButterKnife.bind(this);
        initAnim();
    }

    private void initAnim() {
        rotate = ObjectAnimator.ofFloat(ivLoading, "rotation", 0, 360).setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(ObjectAnimator.INFINITE);
        rotate.setRepeatMode(ObjectAnimator.RESTART);
    }

    public void show() {
        if (rotate != null) {
            rotate.start();
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (rotate != null) {
            // end() jumps to the final value of 360 degrees, which looks the same as 0, and stops
            // the repeating.
            rotate.end();
            setVisibility(GONE);
        }
    }

    /**
     * Reports only the visibility, which is VISIBLE after show and GONE after hide.
     */
    private boolean isShow() {
        return getVisibility() == VISIBLE;
    }
}
