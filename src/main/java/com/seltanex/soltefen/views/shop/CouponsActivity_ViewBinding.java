/*
 * The one-argument constructor binds against the activity window's decor view. The two-argument
 * one lets the toolbar superclass bind first, then sets the three list fields. unbind reverses
 * this: it clears these fields before the superclass clears its own.
 */
package com.seltanex.soltefen.views.shop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

/**
 * ButterKnife binding for the coupon list. The superclass binds the toolbar views before this
 * class binds its own.
 */
public class CouponsActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    /**
     * Set to null by unbind, so a second unbind throws.
     */
    private CouponsActivity target;

    public CouponsActivity_ViewBinding(CouponsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CouponsActivity_ViewBinding(CouponsActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the view is missing or, for the list, of the wrong class. The
        // quoted field name is used in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mBlankLayout = Utils.findRequiredView(source, R.id.blank_layout, "field 'mBlankLayout'");
        target.mProgress = Utils.findRequiredView(source, R.id.progress_bar, "field 'mProgress'");
    }

    @Override
    public void unbind() {
        CouponsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mBlankLayout = null;
        target.mProgress = null;

        // Called after this class's fields are cleared, so the superclass releases its bindings
        // last.
        super.unbind();
    }
}
