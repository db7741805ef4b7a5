/*
 * Connects a date-bar row's views to its holder. The constructor finds the date text and the share
 * layout in the row view and sends debounced share clicks to the holder's onClickShare. unbind
 * clears those fields and the listener, and a second unbind call throws.
 */
package com.seltanex.soltefen.views.im.views.map.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class LocationMomentsAdapter$BarVH_ViewBinding implements Unbinder {
  private LocationMomentsAdapter.BarVH target;

  private View layoutShareView;

  @UiThread
  public LocationMomentsAdapter$BarVH_ViewBinding(final LocationMomentsAdapter.BarVH target,
      View source) {
    this.target = target;

    target.nameTV = Utils.findRequiredViewAsType(source, R.id.location_moments_date_tv, "field 'nameTV'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_share, "field 'layoutShare' and method 'onClickShare'");
    target.layoutShare = Utils.castView(view, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
    // Keeps the clicked view in its own field so unbind can still remove the listener after the
    // holder's layoutShare field has been nulled.
    layoutShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationMomentsAdapter.BarVH target = this.target;
    // A null target means unbind already ran, so a repeat call fails instead of dereferencing null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTV = null;
    target.layoutShare = null;

    layoutShareView.setOnClickListener(null);
    layoutShareView = null;
  }
}
