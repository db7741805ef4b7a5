/*
 * Connects a NotifyMomentVH holder to its item layout. The constructor finds the moment image and
 * the "more count" text, stores them in the holder's fields and sends clicks on either one through
 * a debouncing listener to the holder's onClick. It also keeps its own references to both views,
 * so that unbind can remove their listeners after it has cleared the holder's fields.
 */
package com.seltanex.soltefen.views.notify.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifyEventView$NotifyMomentVH_ViewBinding implements Unbinder {
    private NotifyEventView.NotifyMomentVH target;

    private View ivMomentView;
    private View tvMoreCountView;

    public NotifyEventView$NotifyMomentVH_ViewBinding(final NotifyEventView.NotifyMomentVH target, View source) {
        this.target = target;

        View view;
        // The lookup fails with this message if the layout has no such id, so a layout change
        // surfaces at bind time rather than as a later null.
        view = Utils.findRequiredView(source, R.id.ivMoment, "field 'ivMoment' and method 'onClick'");
        target.ivMoment = Utils.castView(view, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
        ivMomentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMoreCount, "field 'tvMoreCount' and method 'onClick'");
        target.tvMoreCount = Utils.castView(view, R.id.tvMoreCount, "field 'tvMoreCount'", TextView.class);
        tvMoreCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        NotifyEventView.NotifyMomentVH target = this.target;
        // A second call finds target already null and throws here, so fields and listeners are
        // cleared at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMoment = null;
        target.tvMoreCount = null;

        // The listeners are removed through the saved view references, because the holder fields
        // that pointed to the same views were nulled just above.
        ivMomentView.setOnClickListener(null);
        ivMomentView = null;
        tvMoreCountView.setOnClickListener(null);
        tvMoreCountView = null;
    }
}
