/*
 * Butter Knife binding for a grid cell holder: it finds the root, tvRelation and ivChosen views in
 * the item view and routes clicks on the whole item view to the holder's onClick. unbind clears
 * those fields and removes the click listener.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class RelationPickerGridView$RelationPickerGridVH_ViewBinding implements Unbinder {
  private RelationPickerGridView.RelationPickerGridVH target;

  private View viewSource;

  public RelationPickerGridView$RelationPickerGridVH_ViewBinding(RelationPickerGridView.RelationPickerGridVH target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.tvRelation, "field 'tvRelation'", TextView.class);
    target.ivChosen = Utils.findRequiredViewAsType(source, R.id.ivChosen, "field 'ivChosen'", ImageView.class);
    // The source view is kept so that unbind can remove the click listener it sets here.
    viewSource = source;
    // The listener is set on the item view itself rather than on a child, matching the holder's
    // id-less @OnClick; DebouncingOnClickListener drops repeated clicks that arrive in quick
    // succession.
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    RelationPickerGridView.RelationPickerGridVH target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tvRelation = null;
    target.ivChosen = null;

    // Removing the listener stops later clicks from reaching a holder whose view fields are now
    // null.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
