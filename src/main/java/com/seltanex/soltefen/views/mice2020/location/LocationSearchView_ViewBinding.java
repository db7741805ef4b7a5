/*
 * Wires LocationSearchView to its layout. It looks up the search field, the list, the empty label
 * and three clickable views, and assigns them to the view's fields. Taps on the clear, cancel and
 * block views are sent to the view's click method. unbind reverses each step and may be called
 * only once; afterwards the view's bound fields are null.
 */
package com.seltanex.soltefen.views.mice2020.location;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class LocationSearchView_ViewBinding implements Unbinder {
  private LocationSearchView target;

  private View btnClearView;

  private View btnCancelView;

  private View vBlockView;

  public LocationSearchView_ViewBinding(LocationSearchView target) {
    // The view itself is used as the root to search, since its layout is inflated into it.
    this(target, target);
  }

  public LocationSearchView_ViewBinding(final LocationSearchView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing and names the field in its message, so a layout
    // lacking any of these fails when binding.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.RVLocations = Utils.findRequiredViewAsType(source, R.id.RVLocations, "field 'RVLocations'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'click'");
    target.btnClear = view;
    btnClearView = view;
    // The debouncing listener drops rapid repeat taps before they reach click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'click'");
    target.btnCancel = view;
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vBlock, "field 'vBlock' and method 'click'");
    target.vBlock = view;
    vBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LocationSearchView target = this.target;
    // target is cleared here, so any later unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.RVLocations = null;
    target.tvEmpty = null;
    target.btnClear = null;
    target.btnCancel = null;
    target.vBlock = null;

    // Listeners are removed through the references kept here, because the target's fields were
    // nulled above.
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    vBlockView.setOnClickListener(null);
    vBlockView = null;
  }
}
