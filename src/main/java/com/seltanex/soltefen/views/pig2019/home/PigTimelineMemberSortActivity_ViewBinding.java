/*
 * Binds the activity's RecyclerView to mRV on top of the bindings made by
 * BaseActivityV2_ViewBinding, and clears it again in unbind.
 */
package com.seltanex.soltefen.views.pig2019.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class PigTimelineMemberSortActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private PigTimelineMemberSortActivity target;

  public PigTimelineMemberSortActivity_ViewBinding(PigTimelineMemberSortActivity target) {
    // With no explicit root, views are searched for in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PigTimelineMemberSortActivity_ViewBinding(PigTimelineMemberSortActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.pig_timeline_member_sort_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PigTimelineMemberSortActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;

    // The subclass field is cleared first, then the superclass releases its own bindings.
    super.unbind();
  }
}
