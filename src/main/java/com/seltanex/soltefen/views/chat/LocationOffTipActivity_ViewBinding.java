/*
 * Attaches debounced click listeners that forward taps on the turn-off, cancel and root views of
 * the location prompt to LocationOffTipActivity.onClick, and detaches them in unbind. None of the
 * three views is stored in an activity field, so the private references here are the only handles
 * used to remove the listeners.
 */
package com.seltanex.soltefen.views.chat;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class LocationOffTipActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private LocationOffTipActivity target;

  private View tvTurnOffRef;
  private View tvCancelRef;
  private View layoutRootRef;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be
   * set.
   */
  public LocationOffTipActivity_ViewBinding(LocationOffTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationOffTipActivity_ViewBinding(final LocationOffTipActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws IllegalStateException if the id is missing from source, so a layout without any of
    // these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.tvTurnOff, "method 'onClick'");
    tvTurnOffRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    tvCancelRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRoot, "method 'onClick'");
    layoutRootRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LocationOffTipActivity target = this.target;
    // Calling unbind twice throws, since the first call cleared target; listeners are removed
    // before the base binding is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvTurnOffRef.setOnClickListener(null);
    tvTurnOffRef = null;
    tvCancelRef.setOnClickListener(null);
    tvCancelRef = null;
    layoutRootRef.setOnClickListener(null);
    layoutRootRef = null;

    super.unbind();
  }
}
