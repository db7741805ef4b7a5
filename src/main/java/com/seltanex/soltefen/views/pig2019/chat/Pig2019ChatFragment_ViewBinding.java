/*
 * Binds a Pig2019ChatFragment's view fields and its add-member click handler from an inflated
 * layout, then releases them on unbind. The constructor lets the base class bind its views first,
 * then looks up each view by id and assigns it into the fragment. unbind nulls those fields,
 * detaches the click listener and then calls the base unbind, so teardown runs in the reverse
 * order of setup.
 */
package com.seltanex.soltefen.views.pig2019.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;

public class Pig2019ChatFragment_ViewBinding extends FragmentBase_ViewBinding {
    private Pig2019ChatFragment target;

    /**
     * Kept only so unbind can remove the listener it set on the add-member button.
     */
    private View view7f0a02fd;

    public Pig2019ChatFragment_ViewBinding(final Pig2019ChatFragment target, View source) {
        super(target, source);

        this.target = target;

        target.layoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'layoutToolbar'");
        target.tvRecommendBadge = Utils.findRequiredViewAsType(source, R.id.tv_recommend_badge, "field 'tvRecommendBadge'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.vNotificationBar = Utils.findRequiredViewAsType(source, R.id.v_notification_bar, "field 'vNotificationBar'", NotificationHintView.class);
        view7f0a02fd = Utils.findRequiredView(source, R.id.btnAddMember, "method 'onClick'");
        // Debouncing keeps a quick double tap on the button from reaching target.onClick twice.
        view7f0a02fd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        Pig2019ChatFragment target = this.target;
        // The first unbind nulls target, so a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutToolbar = null;
        target.tvRecommendBadge = null;
        target.recyclerView = null;
        target.vNotificationBar = null;

        view7f0a02fd.setOnClickListener(null);
        view7f0a02fd = null;

        super.unbind();
    }
}
