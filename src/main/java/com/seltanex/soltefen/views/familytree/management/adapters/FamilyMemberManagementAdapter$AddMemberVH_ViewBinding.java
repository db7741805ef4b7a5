/*
 * Wires the add-member header holder to its layout. The constructor looks up six required views
 * and stores them in the holder's fields. It gives five of them debouncing click listeners that
 * all forward to the holder's clickBtn, which tells them apart by view id. It keeps its own
 * reference to each clicked view so unbind can detach those listeners later. unbind may run only
 * once, and afterwards every bound field of the holder is null.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.view.View;
import android.widget.LinearLayout;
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
public class FamilyMemberManagementAdapter$AddMemberVH_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which also uses it as the sign that the bindings were already cleared.
     */
    private FamilyMemberManagementAdapter.AddMemberVH target;
    /**
     * Kept only so unbind can remove the listener attached in the constructor; the other four
     * click-view fields serve the same purpose.
     */
    private View btnAddChildClickView;//按钮点击
    private View btnAddPetClickView;//按钮点击
    private View btnAddMemberClickView;//按钮点击
    private View btnAddRelativeClickView;//按钮点击
    private View familyGuideBtnClickView;//跳转

    public FamilyMemberManagementAdapter$AddMemberVH_ViewBinding(FamilyMemberManagementAdapter.AddMemberVH target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException quoting this description if the layout
        // lacks the id, so a missing view fails at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.btnAddChild, "field 'btnAddChild' and method 'clickBtn'");
        // castView checks that the found view is a LinearLayout and throws with the field
        // description otherwise.
        target.btnAddChild = Utils.castView(view, R.id.btnAddChild, "field 'btnAddChild'", LinearLayout.class);
        btnAddChildClickView = view;
        // ButterKnife's debouncing listener drops clicks that arrive before it re-enables itself
        // on the main thread, so a quick double tap reaches clickBtn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Uses the constructor's target parameter rather than the field, so the listener
                // keeps the holder reachable until unbind removes it.
                target.clickBtn(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnAddPet, "field 'btnAddPet' and method 'clickBtn'");
        target.btnAddPet = Utils.castView(view, R.id.btnAddPet, "field 'btnAddPet'", LinearLayout.class);
        btnAddPetClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnAddMember, "field 'btnAddMember' and method 'clickBtn'");
        target.btnAddMember = Utils.castView(view, R.id.btnAddMember, "field 'btnAddMember'", LinearLayout.class);
        btnAddMemberClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnAddRelative, "field 'btnAddRelative' and method 'clickBtn'");
        target.btnAddRelative = Utils.castView(view, R.id.btnAddRelative, "field 'btnAddRelative'", LinearLayout.class);
        btnAddRelativeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.family_member_management_family_guide_btn, "field 'familyMemberManagementFamilyGuideBtn' and method 'clickBtn'");
        target.familyMemberManagementFamilyGuideBtn = Utils.castView(view, R.id.family_member_management_family_guide_btn, "field 'familyMemberManagementFamilyGuideBtn'", TextView.class);
        familyGuideBtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn(p0);
            }
        });

        // Bound without a listener, so this view gets no click handling from this class.
        target.familyMemberManagementAddBtn = Utils.findRequiredViewAsType(source, R.id.family_member_management_add_btn, "field 'familyMemberManagementAddBtn'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared while the holder's view fields are still
        // reset through this reference.
        FamilyMemberManagementAdapter.AddMemberVH target = this.target;
        // A second unbind call ends here with an exception, because the first call nulled the
        // field.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.btnAddChild = null;
        target.btnAddPet = null;
        target.btnAddMember = null;
        target.btnAddRelative = null;
        target.familyMemberManagementFamilyGuideBtn = null;
        target.familyMemberManagementAddBtn = null;

        // Removing the listeners drops the anonymous classes that still hold the holder captured
        // in the constructor.
        btnAddChildClickView.setOnClickListener(null);
        btnAddChildClickView = null;
        btnAddPetClickView.setOnClickListener(null);
        btnAddPetClickView = null;
        btnAddMemberClickView.setOnClickListener(null);
        btnAddMemberClickView = null;
        btnAddRelativeClickView.setOnClickListener(null);
        btnAddRelativeClickView = null;
        familyGuideBtnClickView.setOnClickListener(null);
        familyGuideBtnClickView = null;
    }
}
