/*
 * Binds a PoiVH row to its inflated views. The constructor finds each required view by id and
 * stores it in the holder's fields, then routes taps on layoutRoot through a debouncing listener
 * to the holder's onClick. unbind clears those fields and the listener, and a second unbind throws
 * IllegalStateException because target has already been set to null.
 */
package com.seltanex.soltefen.views.im.views.map.poi.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PoiSelectAdapter$PoiVH_ViewBinding implements Unbinder {
  private PoiSelectAdapter.PoiVH target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View layoutRoot;

  public PoiSelectAdapter$PoiVH_ViewBinding(final PoiSelectAdapter.PoiVH target, View source) {
    this.target = target;

    View view;
    target.ivSelected = Utils.findRequiredView(source, R.id.ivSelected, "field 'ivSelected'");
    target.tvName = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvName, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    // The description string names the method the view serves, so a missing layoutRoot fails with
    // that name in the error.
    view = Utils.findRequiredView(source, R.id.layoutRoot, "method 'onClick'");
    layoutRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PoiSelectAdapter.PoiVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelected = null;
    target.tvName = null;
    target.tvAddress = null;

    layoutRoot.setOnClickListener(null);
    layoutRoot = null;
  }
}
