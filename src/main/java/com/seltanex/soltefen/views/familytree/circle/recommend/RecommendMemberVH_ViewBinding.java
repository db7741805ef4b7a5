/*
 * ButterKnife binding for RecommendMemberVH. It looks up the two views by id, sets the holder's
 * fields, and puts a debounced click listener on the root view that calls the holder's onClick.
 * unbind undoes all of this and may be called only once.
 */
package com.seltanex.soltefen.views.familytree.circle.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class RecommendMemberVH_ViewBinding implements Unbinder {
    private RecommendMemberVH target;

    private View viewSource;

    public RecommendMemberVH_ViewBinding(final RecommendMemberVH target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
        // quoted field name appears in that error.
        target.ivAvatar = Utils.findRequiredViewAsType(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextView.class);
        // The root view is kept so unbind can remove the click listener it set.
        viewSource = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        RecommendMemberVH target = this.target;
        // Clearing target on the first call makes a second unbind throw here instead of nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;

        // Removing the listener drops the anonymous class's reference to the holder.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
