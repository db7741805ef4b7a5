/*
 * Binds the views of one ShareMemberAfterCreateV2Adapter row to its ViewHolder through
 * ButterKnife. It finds every required child under the row's root, assigns it to the holder field
 * of the same role, and makes taps on the row root call clickRoot through a debouncing listener.
 * unbind clears every field and the listener, and it can run only once.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ShareMemberAfterCreateV2Adapter$ViewHolder_ViewBinding implements Unbinder {
    private ShareMemberAfterCreateV2Adapter.ViewHolder target;

    private View rootView;

    /**
     * Each lookup throws if its id is missing from the row layout, so the item layout must contain
     * both the section-header views and the member views.
     */
    public ShareMemberAfterCreateV2Adapter$ViewHolder_ViewBinding(final ShareMemberAfterCreateV2Adapter.ViewHolder target, View source) {
        this.target = target;

        target.divider = Utils.findRequiredView(source, R.id.share_member_after_create_item_divider, "field 'divider'");
        target.title = Utils.findRequiredViewAsType(source, R.id.share_member_after_create_item_title, "field 'title'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.share_member_after_create_item_sub_title, "field 'subTitle'", TextView.class);
        target.itemDivider = Utils.findRequiredView(source, R.id.member_authorized_share_member_item_divider, "field 'itemDivider'");
        target.avatar = Utils.findRequiredViewAsType(source, R.id.member_authorized_share_member_item_avatar, "field 'avatar'", ImageView.class);
        target.cb = Utils.findRequiredViewAsType(source, R.id.member_authorized_share_member_item_cb, "field 'cb'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.member_authorized_share_member_item_name, "field 'name'", TextView.class);
        target.relation = Utils.findRequiredViewAsType(source, R.id.member_authorized_share_member_item_relation, "field 'relation'", TextView.class);

        View view;
        // The whole row root is the tap target, not only the check image, so tapping anywhere on a
        // row toggles its selection.
        view = Utils.findRequiredView(source, R.id.member_authorized_share_member_item_root, "method 'clickRoot'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.clickRoot(p1);
            }
        });
    }

    @Override
    public void unbind() {
        ShareMemberAfterCreateV2Adapter.ViewHolder target = this.target;
        // Clearing target first makes any later call fail on this check instead of touching fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.divider = null;
        target.title = null;
        target.subTitle = null;
        target.itemDivider = null;
        target.avatar = null;
        target.cb = null;
        target.name = null;
        target.relation = null;

        // Detaching the listener means a stale row can no longer call clickRoot after unbinding.
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
