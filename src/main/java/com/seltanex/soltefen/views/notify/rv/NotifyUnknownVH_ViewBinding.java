/*
 * Binding for the unknown row. It wires a debounced click on the card layout to the holder's empty
 * onClickCard and removes that listener on unbind.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifyUnknownVH_ViewBinding extends NotifyBaseVH_ViewBinding {
  private NotifyUnknownVH target;

  /**
   * Held only so unbind can clear the listener, because this row binds no fields.
   */
  private View layoutCardView;

  public NotifyUnknownVH_ViewBinding(final NotifyUnknownVH target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layoutCard, "method 'onClickCard'");
    layoutCardView = view;
    // The debouncing listener ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCard(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotifyUnknownVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The listener is removed before super.unbind runs.
    layoutCardView.setOnClickListener(null);
    layoutCardView = null;

    super.unbind();
  }
}
