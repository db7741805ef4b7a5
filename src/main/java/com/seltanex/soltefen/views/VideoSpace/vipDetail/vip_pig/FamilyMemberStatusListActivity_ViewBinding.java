/*
 * Binds the activity's RecyclerView field to family_member_status_rv after the base class has
 * bound its own views, and clears it on unbind before handing off to the base unbind.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class FamilyMemberStatusListActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private FamilyMemberStatusListActivity target;

  public FamilyMemberStatusListActivity_ViewBinding(FamilyMemberStatusListActivity target) {
    // Looks views up from the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public FamilyMemberStatusListActivity_ViewBinding(FamilyMemberStatusListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.family_member_status_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FamilyMemberStatusListActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;

    super.unbind();
  }
}
