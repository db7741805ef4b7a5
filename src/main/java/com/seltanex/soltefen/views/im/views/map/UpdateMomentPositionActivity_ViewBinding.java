/*
 * Binds the moment-position screen's map container, marker image, coordinate text and confirm
 * button by id, throwing with the field name when a required view is missing. Confirm clicks go to
 * onViewClick through a debouncing listener. The superclass binds first and unbinds last, and
 * unbind clears the fields and the listener and may run only once.
 */
package com.seltanex.soltefen.views.im.views.map;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class UpdateMomentPositionActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private UpdateMomentPositionActivity target;

  private View btnConfirmView;

  @UiThread
  public UpdateMomentPositionActivity_ViewBinding(UpdateMomentPositionActivity target) {
    // Uses the window's decor view as the root, so the whole content layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateMomentPositionActivity_ViewBinding(final UpdateMomentPositionActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
    View view;
    // The button field and its click handler share one lookup; castView checks that the view is a
    // Button.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClick'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    this.btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvLatLng = Utils.findRequiredViewAsType(source, R.id.tvLatLng, "field 'tvLatLng'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdateMomentPositionActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mapContainer = null;
    target.ivLocation = null;
    target.btnConfirm = null;
    target.tvLatLng = null;

    // The listener is removed before the reference is dropped, so no later click calls onViewClick
    // on an unbound activity.
    this.btnConfirmView.setOnClickListener(null);
    this.btnConfirmView = null;

    super.unbind();
  }
}
