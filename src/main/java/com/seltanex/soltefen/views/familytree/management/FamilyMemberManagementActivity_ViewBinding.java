/*
 * Binds the management screen's RecyclerView from the layout into mRV and clears it on unbind.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class FamilyMemberManagementActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private FamilyMemberManagementActivity target;

  public FamilyMemberManagementActivity_ViewBinding(FamilyMemberManagementActivity target) {
    // Looks the view up under the window's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  public FamilyMemberManagementActivity_ViewBinding(FamilyMemberManagementActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws at bind time if the layout lacks the id or the view isn't a RecyclerView.
    target.mRV = Utils.findRequiredViewAsType(source, R.id.family_member_management_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FamilyMemberManagementActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;

    super.unbind();
  }
}
