package com.seltanex.soltefen.views.babybook.circle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A horizontal list inside a vertical list: a sideways drag stays with this list, neither scrolling
 * the outer list nor pulling mSRL (the page's SwipeRefreshLayout, when set) to refresh; a vertical
 * drag is left to them.
 */
public class RecyclerViewAtRecycleView extends RecyclerView {
    public SwipeRefreshLayout mSRL;
    private float mDownX, mDownY;
    private boolean mSRLEnabled;

    public RecyclerViewAtRecycleView(Context context) {
        super(context);
    }

    public RecyclerViewAtRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSRLEnabled = mSRL != null && mSRL.isEnabled();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean sideways = Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY);
                getParent().requestDisallowInterceptTouchEvent(sideways);
                if (mSRL != null) mSRL.setEnabled(!sideways && mSRLEnabled);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mSRL != null) mSRL.setEnabled(mSRLEnabled);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
