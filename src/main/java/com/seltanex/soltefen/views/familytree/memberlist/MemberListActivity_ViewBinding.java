/*
 * Binds the empty-state container and the RecyclerView of MemberListActivity to its fields,
 * throwing if either id is missing or has the wrong type. unbind clears them, may run only once,
 * and then lets the base binding clean up its own fields.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class MemberListActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private MemberListActivity target;

  /**
   * Looks views up under the window's decor view, so both ids must be in the activity's content.
   */
  public MemberListActivity_ViewBinding(MemberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MemberListActivity_ViewBinding(MemberListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.member_list_empty, "field 'mEmptyView'", ViewGroup.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.RVMemberList, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MemberListActivity target = this.target;
    // A second unbind call throws rather than clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mRV = null;

    super.unbind();
  }
}
