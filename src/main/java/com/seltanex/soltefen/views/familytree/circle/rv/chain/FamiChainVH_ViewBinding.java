/*
 * ButterKnife binding for FamiChainVH. It sets the three view fields by id and puts a debounced
 * click listener on the root view that forwards to the holder's onClick. unbind clears the fields
 * and the listener, and throws if it is called twice.
 */
package com.seltanex.soltefen.views.familytree.circle.rv.chain;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class FamiChainVH_ViewBinding implements Unbinder {
    private FamiChainVH target;

    private View viewSource;

    public FamiChainVH_ViewBinding(final FamiChainVH target, View view) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextView.class);
        // ivChain is looked up with the id from com.seltanex.soltefen.R, the same class its
        // @BindView uses, while the other two ids come from the imported R.
        target.ivChain = Utils.findRequiredViewAsType(view, com.seltanex.soltefen.R.id.ivChain, "field 'ivChain'",
                ImageView.class);
        viewSource = view;
        // The debounced listener drops rapid repeat taps, so one tap posts one NodeSetEvent.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FamiChainVH target = this.target;
        // Nulling target on the first call makes any later unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.ivChain = null;

        // Detaching the listener releases the anonymous class's hold on the holder before the view
        // reference is dropped.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
