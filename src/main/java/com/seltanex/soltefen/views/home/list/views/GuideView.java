package com.seltanex.soltefen.views.home.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay that points the user at one view of the screen. Screens keep a reference to it and
 * answer its taps through OnClickCallback.
 */
public class GuideView extends FrameLayout {

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Taps on the overlay itself and on the highlighted target view.
     */
    public interface OnClickCallback {
        void onClickedGuideView();

        void onClickedTargetView();
    }
}
