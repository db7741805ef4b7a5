/*
 * Wires one CityTagAdapter row to its holder. The constructor finds the required tvCityTag view,
 * stores it on the holder and sends debounced clicks on it to the holder's clickCityTag. unbind
 * clears both and may run only once.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CityTagAdapter$VH_ViewBinding implements Unbinder {
  private CityTagAdapter.VH target;

  /**
   * Kept as a plain View so unbind can still detach the click listener after the holder's field
   * has been cleared.
   */
  private View tvCityTagView;

  @UiThread
  public CityTagAdapter$VH_ViewBinding(final CityTagAdapter.VH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvCityTag, "field 'tvCityTag' and method 'clickCityTag'");
    target.tvCityTag = Utils.castView(view, R.id.tvCityTag, "field 'tvCityTag'", TextView.class);
    tvCityTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCityTag(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CityTagAdapter.VH target = this.target;
    // A second call finds target already nulled by the first call and fails here, before it
    // touches any views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCityTag = null;

    tvCityTagView.setOnClickListener(null);
    tvCityTagView = null;
  }
}
