/*
 * Binds NotifyEventView's five view fields by id from a source view. The lookup fails with a
 * message naming the field if a view is missing or has the wrong type. unbind nulls those fields
 * and the target, and a second unbind throws.
 */
package com.seltanex.soltefen.views.notify.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView;

public class NotifyEventView_ViewBinding implements Unbinder {
    private NotifyEventView target;

    public NotifyEventView_ViewBinding(NotifyEventView target) {
        // Uses the view itself as the source, so the ids are looked up among its own inflated
        // children.
        this(target, target);
    }

    public NotifyEventView_ViewBinding(NotifyEventView target, View source) {
        this.target = target;

        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
        target.RVMoments = Utils.findRequiredViewAsType(source, R.id.RVMoments, "field 'RVMoments'", RecyclerView.class);
        target.vTags = Utils.findRequiredViewAsType(source, R.id.vTags, "field 'vTags'", MiceTagFlowView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
    }

    @Override
    public void unbind() {
        NotifyEventView target = this.target;
        // Once target is null the bindings are already gone, so repeated unbinds fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAge = null;
        target.tvContent = null;
        target.RVMoments = null;
        target.vTags = null;
        target.tvLocation = null;
    }
}
