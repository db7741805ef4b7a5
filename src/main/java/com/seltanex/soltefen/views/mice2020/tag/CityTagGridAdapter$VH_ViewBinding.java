/*
 * Wires one CityTagGridAdapter cell to its holder. The constructor binds ivTagCover and tvTagName
 * onto the holder, and only ivTagCover gets a debounced click listener that calls clickCityTag.
 * unbind nulls both fields, detaches that listener and throws on a second call.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CityTagGridAdapter$VH_ViewBinding implements Unbinder {
  private CityTagGridAdapter.VH target;

  /**
   * Only the cover view is kept here because it is the only view with a listener to remove in
   * unbind. tvTagName needs only its holder field cleared.
   */
  private View ivTagCoverView;

  @UiThread
  public CityTagGridAdapter$VH_ViewBinding(final CityTagGridAdapter.VH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivTagCover, "field 'ivTagCover' and method 'clickCityTag'");
    target.ivTagCover = Utils.castView(view, R.id.ivTagCover, "field 'ivTagCover'", ImageView.class);
    ivTagCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCityTag(clickedView);
      }
    });
    target.tvTagName = Utils.findRequiredViewAsType(source, R.id.tvTagName, "field 'tvTagName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityTagGridAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTagCover = null;
    target.tvTagName = null;

    ivTagCoverView.setOnClickListener(null);
    ivTagCoverView = null;
  }
}
