/*
 * Binds HeaderVH's two add buttons to their layout views. Clicks on either button go through a
 * DebouncingOnClickListener to clickBtn. unbind undoes the constructor's work, clearing the
 * target's fields and the listeners; calling it a second time throws.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MemberListAdapter$HeaderVH_ViewBinding implements Unbinder {
  private MemberListAdapter.HeaderVH target;

  private View btnAddPetView;

  private View btnAddChildView;

  public MemberListAdapter$HeaderVH_ViewBinding(final MemberListAdapter.HeaderVH target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, using the quoted description, if the id is absent from the inflated
    // layout.
    view = Utils.findRequiredView(source, R.id.btnAddPet, "field 'btnAddPet' and method 'clickBtn'");
    target.btnAddPet = view;
    btnAddPetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddChild, "field 'btnAddChild' and method 'clickBtn'");
    target.btnAddChild = view;
    btnAddChildView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberListAdapter.HeaderVH target = this.target;
    // A null target means unbind already ran, so the state check stops a second clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddPet = null;
    target.btnAddChild = null;

    btnAddPetView.setOnClickListener(null);
    btnAddPetView = null;
    btnAddChildView.setOnClickListener(null);
    btnAddChildView = null;
  }
}
