/*
 * Binds the fans row holder to its layout. The clickable root is stored as mRoot and gets a
 * debouncing listener that calls clickRoot, and the count text is stored as mCountTv. unbind
 * clears both fields and the listener, and it throws if called a second time.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * Class for managing view wrapper with ButterKnife.
 * <p>
 * Don't modify!
 */
public class FamilyMemberManagementAdapter$FansVH_ViewBinding implements Unbinder {
    private FamilyMemberManagementAdapter.FansVH target;
    /**
     * Held only so unbind can detach the root's click listener.
     */
    private View rootClickView;//root view

    public FamilyMemberManagementAdapter$FansVH_ViewBinding(FamilyMemberManagementAdapter.FansVH target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.family_management_fans_btn, "field 'mRoot' and method 'clickRoot'");
        target.mRoot = Utils.castView(view, R.id.family_management_fans_btn, "field 'mRoot'", ViewGroup.class);
        rootClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRoot(p0);
            }
        });

        // Required by id; a layout without it fails here with an IllegalStateException naming
        // mCountTv.
        target.mCountTv = Utils.findRequiredViewAsType(source, R.id.family_management_fans_tv, "field 'mCountTv'", TextView.class);
    }

    @Override
    public void unbind() {
        FamilyMemberManagementAdapter.FansVH target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.mRoot = null;
        target.mCountTv = null;

        rootClickView.setOnClickListener(null);
        rootClickView = null;
    }
}
