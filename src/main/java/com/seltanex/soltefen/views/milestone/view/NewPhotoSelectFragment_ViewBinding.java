/*
 * Connects the fragment's empty-text and list fields to views found by id in its layout, and sets
 * them back to null on unbind.
 */
package com.seltanex.soltefen.views.milestone.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class NewPhotoSelectFragment_ViewBinding extends FragmentBase_ViewBinding {
  private NewPhotoSelectFragment target;

  public NewPhotoSelectFragment_ViewBinding(NewPhotoSelectFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the field name in its message if the id is missing or has
    // another type.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.new_photo_select_empty, "field 'mEmptyView'", TextView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.new_photo_select_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewPhotoSelectFragment target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mRV = null;

    super.unbind();
  }
}
