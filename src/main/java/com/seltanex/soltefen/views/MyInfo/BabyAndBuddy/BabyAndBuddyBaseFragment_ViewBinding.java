/*
 * Binds the fragment's RecyclerView from the inflated view and releases it on unbind, on top of
 * the base fragment's own bindings.
 */
package com.seltanex.soltefen.views.MyInfo.BabyAndBuddy;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class BabyAndBuddyBaseFragment_ViewBinding extends FragmentBase_ViewBinding {
  private BabyAndBuddyBaseFragment target;

  public BabyAndBuddyBaseFragment_ViewBinding(BabyAndBuddyBaseFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or that view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BabyAndBuddyBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail at the check above.
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
