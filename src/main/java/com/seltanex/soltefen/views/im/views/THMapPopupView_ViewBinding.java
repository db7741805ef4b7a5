/*
 * Binding for the popup panel base class that wires taps on layoutPanel to onClickPanel and
 * removes that listener on unbind.
 */
package com.seltanex.soltefen.views.im.views;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class THMapPopupView_ViewBinding implements Unbinder {
  private THMapPopupView target;

  private View layoutPanel;

  @UiThread
  public THMapPopupView_ViewBinding(THMapPopupView target) {
    // The single-argument form uses the view itself as the lookup root, which matches
    // ButterKnife.bind(this) in the panel's constructor.
    this(target, target);
  }

  @UiThread
  public THMapPopupView_ViewBinding(THMapPopupView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layoutPanel, "method 'onClickPanel'");
    layoutPanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPanel();
      }
    });
  }

  @Override
  public void unbind() {
    // Once target is nulled, a second unbind throws here before it touches layoutPanel, which is
    // already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener drops the anonymous class's reference back to the panel.
    layoutPanel.setOnClickListener(null);
    layoutPanel = null;
  }
}
