/*
 * Binds a SelectDomainAdapter.VH to its row view. The constructor looks up the text view and
 * attaches a debounced click listener on the row root that calls clickRoot; unbind reverses both.
 */
package com.seltanex.soltefen.views.register;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class SelectDomainAdapter$VH_ViewBinding implements Unbinder {
  private SelectDomainAdapter.VH target;

  private View view7f0a0d50;

  public SelectDomainAdapter$VH_ViewBinding(final SelectDomainAdapter.VH target, View source) {
    this.target = target;

    View view;
    target.tv = Utils.findRequiredViewAsType(source, R.id.select_domain_item_tv, "field 'tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_domain_item_root, "method 'clickRoot'");
    view7f0a0d50 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectDomainAdapter.VH target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;

    // Detaching the listener stops later taps on the root from calling clickRoot on the released
    // holder.
    view7f0a0d50.setOnClickListener(null);
    view7f0a0d50 = null;
  }
}
