/*
 * Connects the views of a POI row to LocationSearchView.PoiAdapter.VH. It finds the name label and
 * the arrow icon in the row, stores the label in the holder, and routes taps on either one to the
 * holder's click method through ButterKnife's debouncing listener. unbind releases these
 * references and listeners and may run only once.
 */
package com.seltanex.soltefen.views.mice2020.location;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class LocationSearchView$PoiAdapter$VH_ViewBinding implements Unbinder {
  private LocationSearchView.PoiAdapter.VH target;

  private View tvPoiNameView;

  private View ivArrowView;

  public LocationSearchView$PoiAdapter$VH_ViewBinding(final LocationSearchView.PoiAdapter.VH target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the row layout lacks this id, and the message names the field and
    // method involved.
    view = Utils.findRequiredView(source, R.id.tvPoiName, "field 'tvPoiName' and method 'click'");
    target.tvPoiName = Utils.castView(view, R.id.tvPoiName, "field 'tvPoiName'", TextView.class);
    tvPoiNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    // The arrow is kept only so its listener can be removed on unbind; the holder has no field for
    // it.
    view = Utils.findRequiredView(source, R.id.ivArrow, "method 'click'");
    ivArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LocationSearchView.PoiAdapter.VH target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPoiName = null;

    tvPoiNameView.setOnClickListener(null);
    tvPoiNameView = null;
    ivArrowView.setOnClickListener(null);
    ivArrowView = null;
  }
}
