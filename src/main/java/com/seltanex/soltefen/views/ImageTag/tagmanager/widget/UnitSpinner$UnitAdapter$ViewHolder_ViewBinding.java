/*
 * Binds the ViewHolder's title, text and split line views from a dropdown row by id, and clears
 * them again on unbind. A missing id fails at bind time, not on first use.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class UnitSpinner$UnitAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UnitSpinner.UnitAdapter.ViewHolder target;

  public UnitSpinner$UnitAdapter$ViewHolder_ViewBinding(UnitSpinner.UnitAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.dropdownTitle = Utils.findRequiredView(source, R.id.title, "field 'dropdownTitle'");
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.splitLine = Utils.findRequiredView(source, R.id.split_line, "field 'splitLine'");
  }

  @Override
  public void unbind() {
    UnitSpinner.UnitAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dropdownTitle = null;
    target.text = null;
    target.splitLine = null;
  }
}
