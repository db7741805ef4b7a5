package com.seltanex.soltefen.views.timecaps.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * Binds the holder's name view, and unbind clears it again.
 */
public class ChooseTimecapTypeDialog$TypeAdapter$TimeCapHolder_ViewBinding implements Unbinder {
  private ChooseTimecapTypeDialog.TypeAdapter.TimeCapHolder target;

  public ChooseTimecapTypeDialog$TypeAdapter$TimeCapHolder_ViewBinding(
      ChooseTimecapTypeDialog.TypeAdapter.TimeCapHolder target, View source) {
    this.target = target;

    // Throws if the inflated item layout has no name_tv view.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseTimecapTypeDialog.TypeAdapter.TimeCapHolder target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
  }
}
