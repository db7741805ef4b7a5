/*
 * Adds long-press-then-drag range selection to a RecyclerView. onInterceptTouchEvent feeds a
 * GestureDetector until the listener accepts a long press over a cell. From then on it claims
 * every event for onTouchEvent, which follows the finger, updates the range and starts or stops
 * edge auto-scroll. The scroll runnable shares the range, the anchor and the last finger position,
 * so selection keeps growing while content moves under a still finger.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.widget.photo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velvenor.freedom.tools.LogHelper;

/**
 * Long press on a cell, then drag, to select a range of cells. The listener decides at the long
 * press whether a drag starts (null: no drag) and which state the range gets; as the finger moves,
 * cells newly inside the range from the first cell get that state and cells left behind get the
 * other. Near the top or bottom edge the list scrolls.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Height of each edge band as a share of the list's height: the top and bottom tenths trigger
     * auto-scroll.
     */
    private static final float HOTSPOT_RATIO = 0.1f;
    private static final int SCROLL_STEP_DP = 8;

    public interface OnAdvancedDragSelectListener {
        /** Returns the state the dragged range gets, or null when no drag starts from here. */
        Boolean onSelectionStarted(int start);

        void onSelectChange(int start, int end, boolean isSelected);

        void onSelectionFinished(int end);
    }

    private OnAdvancedDragSelectListener mSelectListener;
    private boolean mDebug;

    private RecyclerView mRecyclerView;
    private GestureDetector mGestureDetector;
    private boolean mActive;
    private boolean mSelectState;
    /**
     * mStart is the long-pressed cell. mRangeStart..mRangeEnd is the inclusive range already
     * reported, and it always contains mStart.
     */
    private int mStart, mRangeStart, mRangeEnd;
    private float mLastX, mLastY;
    /**
     * Pixels to scroll per frame, negative for upward. Zero means no auto-scroll, which also ends
     * the runnable's chain.
     */
    private int mScrollBy;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable re-posts itself each frame while the drag is active and the step is
            // nonzero. Updating after each scroll picks up the cell that moved under the finger.
            if (mActive && mScrollBy != 0 && mRecyclerView != null) {
                mRecyclerView.scrollBy(0, mScrollBy);
                updateSelection(mLastX, mLastY);
                mRecyclerView.postOnAnimation(this);
            }
        }
    };

    public DragSelectTouchListener withSelectListener(OnAdvancedDragSelectListener listener) {
        mSelectListener = listener;
        return this;
    }

    public DragSelectTouchListener withDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (mActive) {
            // The long press started a drag: from now on the events are ours, and the cell gets a
            // cancel instead of a click.
            onTouchEvent(rv, e);
            return true;
        }
        // The detector is created lazily and rebuilt when the listener is attached to another
        // RecyclerView, so the long press is resolved against the right list.
        if (mGestureDetector == null || mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    startSelection(event);
                }
            });
        }
        // Returning false leaves the events with the cells until a long press starts a drag.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    private void startSelection(MotionEvent e) {
        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        int position = child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || mSelectListener == null) {
            return;
        }
        Boolean state = mSelectListener.onSelectionStarted(position);
        if (state == null) {
            return;
        }
        mActive = true;
        mSelectState = state;
        mStart = mRangeStart = mRangeEnd = position;
        mLastX = e.getX();
        mLastY = e.getY();
        if (mDebug) {
            LogHelper.d("DragSelectTouchListener", "start " + position + " select " + state);
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!mActive) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mLastX = e.getX();
                mLastY = e.getY();
                float hotspot = rv.getHeight() * HOTSPOT_RATIO;
                int step = (int) (SCROLL_STEP_DP * rv.getResources().getDisplayMetrics().density);
                // Example: a 1000 px list has a 100 px band, so y 50 scrolls up, y 960 scrolls
                // down and y 500 stops scrolling. At density 2.0 the step is 16 px.
                int scrollBy = mLastY < hotspot ? -step : mLastY > rv.getHeight() - hotspot ? step : 0;
                // The runnable is posted only on the change from still to scrolling, so just one
                // chain runs at a time.
                if (scrollBy != 0 && mScrollBy == 0) {
                    rv.postOnAnimation(mScrollRunnable);
                }
                mScrollBy = scrollBy;
                updateSelection(mLastX, mLastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActive = false;
                mScrollBy = 0;
                rv.removeCallbacks(mScrollRunnable);
                if (mDebug) {
                    LogHelper.d("DragSelectTouchListener", "finish " + mRangeStart + ".." + mRangeEnd);
                }
                // Reports the end of the range away from the anchor. With anchor 5, range 2..5
                // reports 2 and range 5..9 reports 9.
                mSelectListener.onSelectionFinished(mRangeStart == mStart ? mRangeEnd : mRangeStart);
                break;
            default:
        }
    }

    /**
     * Reports only the difference between the old and new range. Example: anchor 5, range 5..7,
     * finger on 9 gives (8,9,state) and range 5..9. Moving the finger to 3 then gives (3,4,state)
     * and (6,9,!state), and range 3..5.
     */
    private void updateSelection(float x, float y) {
        View child = mRecyclerView.findChildViewUnder(x, y);
        int position = child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
        // With the finger between cells or outside the list, the range stays as it was.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int newStart = Math.min(mStart, position);
        int newEnd = Math.max(mStart, position);
        if (newStart < mRangeStart) {
            mSelectListener.onSelectChange(newStart, mRangeStart - 1, mSelectState);
        } else if (newStart > mRangeStart) {
            mSelectListener.onSelectChange(mRangeStart, newStart - 1, !mSelectState);
        }
        if (newEnd > mRangeEnd) {
            mSelectListener.onSelectChange(mRangeEnd + 1, newEnd, mSelectState);
        } else if (newEnd < mRangeEnd) {
            mSelectListener.onSelectChange(newEnd + 1, mRangeEnd, !mSelectState);
        }
        mRangeStart = newStart;
        mRangeEnd = newEnd;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
