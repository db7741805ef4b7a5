/*
 * Binds the normal member row holder to its layout. Thirteen views are looked up by id and written
 * into the holder's fields. Two views, the action button and the row root, get debouncing
 * listeners that both call clickRoot, which then branches on the holder's current content type.
 * The root is looked up only for its click and gets no field. unbind nulls every field, detaches
 * both listeners and refuses a second call.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public class FamilyMemberManagementAdapter$NormalVH_ViewBinding implements Unbinder {
    private FamilyMemberManagementAdapter.NormalVH target;
    /**
     * Remembered so unbind can remove the listener set on the action button.
     */
    private View btnClickView;//按钮点击
    /**
     * The root view has no holder field, so this reference is the only way unbind can reach its
     * listener.
     */
    private View rootClickView;//root view

    public FamilyMemberManagementAdapter$NormalVH_ViewBinding(FamilyMemberManagementAdapter.NormalVH target, View source) {
        this.target = target;

        target.mTitleRoot = Utils.findRequiredViewAsType(source, R.id.family_management_normal_title_root, "field 'mTitleRoot'", ViewGroup.class);
        // Without a type argument findRequiredView returns a plain View, enough for views the
        // holder only shows or hides.
        target.topDivideView = Utils.findRequiredView(source, R.id.topDivideView, "field 'topDivideView'");
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_title_tv, "field 'mTitleTV'", TextView.class);
        target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_avatar_iv, "field 'mAvatarIV'", ImageView.class);
        target.mSingleTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_name_single_tv, "field 'mSingleTV'", TextView.class);
        target.mNameTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_name_tv, "field 'mNameTV'", TextView.class);
        target.mDetailPreTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_detail_pre_tv, "field 'mDetailPreTV'", TextView.class);
        target.mDetailTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_detail_tv, "field 'mDetailTV'", TextView.class);
        target.mPendingState = Utils.findRequiredViewAsType(source, R.id.family_management_normal_pending_state, "field 'mPendingState'", TextView.class);
        target.mNew = Utils.findRequiredView(source, R.id.family_member_normal_new, "field 'mNew'");

        View view;
        // The description names both the field and the method, so a missing view's error covers
        // both bindings.
        view = Utils.findRequiredView(source, R.id.family_management_normal_btn, "field 'mBtn' and method 'clickRoot'");
        target.mBtn = Utils.castView(view, R.id.family_management_normal_btn, "field 'mBtn'", TextView.class);
        btnClickView = view;
        // The button and the root share clickRoot, so a tap on either runs the same content-type
        // switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRoot(p0);
            }
        });

        target.mArrowView = Utils.findRequiredView(source, R.id.family_management_normal_arrow, "field 'mArrowView'");
        target.mBottomDivider = Utils.findRequiredView(source, R.id.family_management_normal_divider, "field 'mBottomDivider'");

        // Looked up only to attach the click listener; no holder field is assigned.
        view = Utils.findRequiredView(source, R.id.family_management_normal_root, "method 'clickRoot'");
        rootClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRoot(p0);
            }
        });

    }

    @Override
    public void unbind() {
        FamilyMemberManagementAdapter.NormalVH target = this.target;
        // Throws on a repeated unbind because the first call nulled target.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.mTitleRoot = null;
        target.topDivideView = null;
        target.mTitleTV = null;
        target.mAvatarIV = null;
        target.mSingleTV = null;
        target.mNameTV = null;
        target.mDetailPreTV = null;
        target.mDetailTV = null;
        target.mPendingState = null;
        target.mNew = null;
        target.mBtn = null;
        target.mArrowView = null;
        target.mBottomDivider = null;

        // Detaching both listeners releases the holder they captured in the constructor.
        btnClickView.setOnClickListener(null);
        btnClickView = null;
        rootClickView.setOnClickListener(null);
        rootClickView = null;
    }
}
