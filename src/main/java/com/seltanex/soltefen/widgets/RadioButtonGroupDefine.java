/*
 * Keeps track of which RadioButtonDefine child of this LinearLayout is checked, storing its id in
 * mCheckedId, where -1 means none. When a radio button is added as a direct child, the
 * pass-through hierarchy listener gives it an id if it has none and attaches the shared
 * CheckedStateTracker. Any user hierarchy listener is then called as well. A change reported by a
 * child, a call to check(), adding an already-checked child, or finishing inflation each follows
 * the same order. The previously recorded child is unchecked first, then setCheckedId records the
 * new id and notifies the OnCheckedChangeListener.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RadioButtonGroupDefine extends LinearLayout {
    private int mCheckedId = -1;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private PassThroughHierarchyChangeListener mPassThroughListener;
    private RadioButtonDefine.OnCheckedChangeListener mChildOnCheckedChangeListener;
    /**
     * Set to true while the group itself changes a child's checked state, so the tracker returns
     * at once instead of handling that change as a user action.
     */
    private boolean mProtectFromCheckedChange = false;


    public static interface OnCheckedChangeListener {
        public void onCheckedChanged(RadioButtonGroupDefine group,int checkedId);
    }
    /**
     * Attached to every RadioButtonDefine child; isChecked is not read, so whichever way the
     * button changed, its id becomes the new mCheckedId.
     */
    private class CheckedStateTracker implements RadioButtonDefine.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioButtonDefine buttonView,
                                     boolean isChecked) {
            if (mProtectFromCheckedChange) {
                return;
            }
            // Unchecking the old child reports back into this same tracker, and the flag makes
            // that nested call return early.
            mProtectFromCheckedChange = true;
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            int id = buttonView.getId();

            setCheckedId(id);
        }

    }

    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children are handled, so a radio button nested deeper inside another
            // layout is not tracked by this group.
            if (parent == RadioButtonGroupDefine.this && child instanceof RadioButtonDefine) {
                int id = child.getId();
                // A child without an id gets its hashCode, so findViewById and mCheckedId have an
                // id to refer to it by.
                if (id == View.NO_ID) {
                    child.setId(child.hashCode());
                }
                ((RadioButtonDefine) child).setOnCheckedChangeWidgetListener(RadioButtonGroupDefine.this.mChildOnCheckedChangeListener);
            }
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaching the listener means a removed button can no longer change this group's
            // checked id.
            if (parent == RadioButtonGroupDefine.this && child instanceof RadioButtonDefine) {
                ((RadioButtonDefine) child)
                        .setOnCheckedChangeWidgetListener(null);
            }
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }

    }
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
    /**
     * Clears the checked id so it cannot refer to a removed child; the OnCheckedChangeListener is
     * not notified of this.
     */
    public void removeAllViews()
    {
        mCheckedId=-1;
        super.removeAllViews();
    }
    public RadioButtonGroupDefine(Context context) {
        super(context);
        init();
    }

    public RadioButtonGroupDefine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * addView may have recorded a checked child during inflation; this applies that checked state
     * to the view under the protect flag and then notifies the listener.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate child.
        int checkedId = mCheckedId;
        if (checkedId != -1) {
            mProtectFromCheckedChange = true;
            setCheckedStateForView(checkedId, true);
            mProtectFromCheckedChange = false;
            setCheckedId(mCheckedId);
        }
    }

    /**
     * A child that arrives already checked takes over the selection. The previous child is
     * unchecked before super.addView, so findViewById cannot yet return the new child, and its
     * tracker is not attached until the hierarchy callback runs.
     */
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButtonDefine) {
            final RadioButtonDefine button = (RadioButtonDefine) child;
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != -1) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    /**
     * Example: with mCheckedId 5, check(7) unchecks 5, checks 7, then records 7 and notifies;
     * check(5) returns without notifying, while check(-1) always runs and records -1.
     */
    public void check(int id) {
        // don't even bother
        if (id != -1 && (id == mCheckedId)) {
            return;
        }

        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }

        if (id != -1) {
            setCheckedStateForView(id, true);
        }

        setCheckedId(id);
    }

    /**
     * Sole place that stores the id and notifies the listener; it notifies even when the id has
     * not changed.
     */
    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * Ids that find no view, or that find a view that is not a RadioButtonDefine, are ignored, so
     * a stale mCheckedId changes nothing.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView != null && checkedView instanceof RadioButtonDefine) {
            ((RadioButtonDefine) checkedView).setChecked(checked);
        }
    }
    public int getCheckedRadioButtonDefineId() {
        return mCheckedId;
    }
    /**
     * The pass-through listener itself stays installed on the superclass; the user listener is
     * called after the group's own child handling.
     */
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    /**
     * Both constructors run this before any child can be added, so the pass-through listener is in
     * place for inflated children too.
     */
    private void init() {
        mChildOnCheckedChangeListener = new CheckedStateTracker();
        mPassThroughListener = new PassThroughHierarchyChangeListener();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }


}
