/*
 * Binds the activity's image view and gives each of the four buttons a debounced click listener
 * that calls the activity's onClick. A reference to each button is kept so that unbind can remove
 * its listener.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class UploadEditRotateActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private UploadEditRotateActivity target;

  private View view7f0a0330;

  private View view7f0a0331;

  private View view7f0a0316;

  private View view7f0a0307;

  /**
   * Uses the window's decor view as the root when no source view is given.
   */
  public UploadEditRotateActivity_ViewBinding(UploadEditRotateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadEditRotateActivity_ViewBinding(final UploadEditRotateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIV = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'mIV'", GestureImageView.class);
    view = Utils.findRequiredView(source, R.id.btnRotateClock, "method 'onClick'");
    view7f0a0330 = view;
    // Butterknife's DebouncingOnClickListener drops a click that arrives before an earlier click
    // through any such listener has finished being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRotateCounterClock, "method 'onClick'");
    view7f0a0331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onClick'");
    view7f0a0316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    view7f0a0307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UploadEditRotateActivity target = this.target;
    // Unbinding twice throws instead of clearing everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIV = null;

    // Removing each listener drops the listener's reference to the activity, and the stored view
    // is then cleared.
    view7f0a0330.setOnClickListener(null);
    view7f0a0330 = null;
    view7f0a0331.setOnClickListener(null);
    view7f0a0331 = null;
    view7f0a0316.setOnClickListener(null);
    view7f0a0316 = null;
    view7f0a0307.setOnClickListener(null);
    view7f0a0307 = null;

    super.unbind();
  }
}
