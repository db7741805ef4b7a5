/*
 * Binds a PostMemberAdapter.VH's avatar, name and check views from an item view, and sends clicks
 * on the item's root to the holder's clickRoot through a debounced listener. unbind clears those
 * fields and the listener, and throws if called again.
 */
package com.seltanex.soltefen.views.upload.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PostMemberAdapter$VH_ViewBinding implements Unbinder {
    private PostMemberAdapter.VH target;
    private View rootView;

    public PostMemberAdapter$VH_ViewBinding(final PostMemberAdapter.VH target, View source) {
        this.target = target;
        target.iv = Utils.findRequiredViewAsType(source, R.id.post_member_adapter_iv, "field 'iv'", ImageView.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.post_member_adapter_tv, "field 'tv'", TextView.class);
        // cb is bound as a plain View, so any view type passes.
        target.cb = Utils.findRequiredView(source, R.id.post_member_adapter_cb, "field 'cb'");
        View findRequiredView = Utils.findRequiredView(source, R.id.post_member_adapter_root, "method 'clickRoot'");
        this.rootView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRoot(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PostMemberAdapter.VH target = this.target;
        if (target != null) {
            // Clearing target first makes a repeat unbind throw.
            this.target = null;
            target.iv = null;
            target.tv = null;
            target.cb = null;
            // Removing the listener stops clicks reaching the holder after unbinding.
            this.rootView.setOnClickListener(null);
            this.rootView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
