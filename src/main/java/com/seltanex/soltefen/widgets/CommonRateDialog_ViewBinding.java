/*
 * ButterKnife binding that finds the three rate dialog buttons in the inflated view and sends
 * their clicks to CommonRateDialog.onViewClick; unbind detaches them.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CommonRateDialog_ViewBinding implements Unbinder {
  private CommonRateDialog target;

  private View rateBtn;
  private View marketBtn;
  private View closeBtn;

  public CommonRateDialog_ViewBinding(final CommonRateDialog target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, and its message names the bound method.
    rateBtn = Utils.findRequiredView(source, R.id.rate_btn, "method 'onViewClick'");
    // The debouncing listener filters rapid repeat clicks, so a double tap does not call
    // onViewClick twice.
    rateBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    marketBtn = Utils.findRequiredView(source, R.id.market_btn, "method 'onViewClick'");
    marketBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    closeBtn = Utils.findRequiredView(source, R.id.close_btn, "method 'onViewClick'");
    closeBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws, because target is cleared first and serves as the marker.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops clicks from reaching the dialog after unbinding.
    rateBtn.setOnClickListener(null);
    rateBtn = null;
    marketBtn.setOnClickListener(null);
    marketBtn = null;
    closeBtn.setOnClickListener(null);
    closeBtn = null;
  }
}
