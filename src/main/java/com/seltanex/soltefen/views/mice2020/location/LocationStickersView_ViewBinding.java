/*
 * Connects LocationStickersView's annotated fields to views found in a source view and routes taps
 * on tvLocation to its click method. unbind reverses this once, clearing the fields and the click
 * listener.
 */
package com.seltanex.soltefen.views.mice2020.location;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class LocationStickersView_ViewBinding implements Unbinder {
  private LocationStickersView target;

  private View tvLocationClickView;

  public LocationStickersView_ViewBinding(LocationStickersView target) {
    // The view itself serves as the source in which the child ids are looked up.
    this(target, target);
  }

  public LocationStickersView_ViewBinding(final LocationStickersView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the source; the description string names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.tvLocation, "field 'tvLocation' and method 'click'");
    target.tvLocation = Utils.castView(view, R.id.tvLocation, "field 'tvLocation'", TextView.class);
    tvLocationClickView = view;
    // The debouncing listener keeps rapid repeat taps from calling click more than once in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.loStickers = Utils.findRequiredView(source, R.id.loStickers, "field 'loStickers'");
    // This id comes from a different R class than the other views.
    target.vLocationSearch = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.vLocationSearch, "field 'vLocationSearch'", LocationSearchView.class);
    target.RVCity = Utils.findRequiredViewAsType(source, R.id.RVCity, "field 'RVCity'", RecyclerView.class);
    target.RVPosition = Utils.findRequiredViewAsType(source, R.id.RVPosition, "field 'RVPosition'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocationStickersView target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocation = null;
    target.loStickers = null;
    target.vLocationSearch = null;
    target.RVCity = null;
    target.RVPosition = null;

    // Removing the listener stops the label from holding a reference to the unbound target.
    tvLocationClickView.setOnClickListener(null);
    tvLocationClickView = null;
  }
}
