/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks. Every event is fed
 * to a gesture detector while the RecyclerView goes on handling it itself; a tap or long press is
 * mapped to the child view under the touch point and handed to the subclass with that child's view
 * holder and adapter position.
 */
package com.seltanex.soltefen.views.MyInfo.BabyAndBuddy;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnItemClickListener extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener{
    private final GestureDetectorCompat mGestureDetector;
    private final RecyclerView recyclerView;

    public OnItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Passing this as the detector's listener routes its tap and long-press results back into
        // the overrides below.
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), this);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (childView != null) {
            // The position can be RecyclerView.NO_POSITION when the child's adapter position is
            // not known, so subclasses should check it before indexing their data.
            int position = recyclerView.getChildAdapterPosition(childView);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);

            onItemClick(vh, position);

            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (childView != null) {
            int position = recyclerView.getChildAdapterPosition(childView);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);

            onItemLongClick(vh, position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so scrolling and child views still receive
        // every event; the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {}

    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh, int position);
}
