/*
 * Wires the five view fields of a PrivacyAdapter holder to views in a row layout. Any layout
 * passed to setLayoutResId must therefore contain views with the ids title, icon, text, arrow and
 * split_line.
 */
package com.seltanex.soltefen.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PrivacyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrivacyAdapter.ViewHolder target;

  public PrivacyAdapter$ViewHolder_ViewBinding(PrivacyAdapter.ViewHolder target, View source) {
    this.target = target;

    // Title, arrow and split line are only shown or hidden, so they are bound as plain Views
    // without a type check.
    target.dropdownTitle = Utils.findRequiredView(source, R.id.title, "field 'dropdownTitle'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.splitLine = Utils.findRequiredView(source, R.id.split_line, "field 'splitLine'");
  }

  @Override
  public void unbind() {
    PrivacyAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dropdownTitle = null;
    target.icon = null;
    target.text = null;
    target.arrow = null;
    target.splitLine = null;
  }
}
