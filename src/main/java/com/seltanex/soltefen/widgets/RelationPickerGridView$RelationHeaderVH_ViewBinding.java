/*
 * Butter Knife binding for the header holder: it finds the required tvTitle TextView in the item
 * view and stores it in the holder, and unbind clears it again.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class RelationPickerGridView$RelationHeaderVH_ViewBinding implements Unbinder {
  private RelationPickerGridView.RelationHeaderVH target;

  public RelationPickerGridView$RelationHeaderVH_ViewBinding(RelationPickerGridView.RelationHeaderVH target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RelationPickerGridView.RelationHeaderVH target = this.target;
    // target is set to null on the first unbind, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
