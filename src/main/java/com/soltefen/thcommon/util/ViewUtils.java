package com.soltefen.thcommon.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout-parameter helpers for views that are already laid out in a parent.
 */
public class ViewUtils {

    /** Sets width and height (pixels, or MATCH_PARENT / WRAP_CONTENT) and requests a layout. */
    public static void setViewWH(View view, int width, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** Sets all four margins in pixels; views whose parent has no margins are left as they are. */
    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
    }

    /**
     * Keeps touches away from the list's items: the list takes every touch and hands it to the
     * given parent, so a tap anywhere on the list acts as a tap on the parent.
     */
    public static void blockRV(RecyclerView rv, View parent) {
        rv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
                if (parent != null) {
                    MotionEvent copy = MotionEvent.obtain(e);
                    copy.offsetLocation(view.getLeft(), view.getTop());
                    parent.onTouchEvent(copy);
                    copy.recycle();
                }
            }
        });
    }
}
