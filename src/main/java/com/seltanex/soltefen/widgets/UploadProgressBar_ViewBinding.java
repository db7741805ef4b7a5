/*
 * Assigns the progress bar's animation container and its three images into its fields by looking
 * them up in a source view, and unbind clears them again. The one-argument constructor uses the
 * progress bar itself as the source, which matches the ButterKnife.bind(this) call made after the
 * layout is inflated into it.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class UploadProgressBar_ViewBinding implements Unbinder {
  private UploadProgressBar target;

  public UploadProgressBar_ViewBinding(UploadProgressBar target) {
    // The view is its own source, because upload_progress_bar is inflated directly into it.
    this(target, target);
  }

  public UploadProgressBar_ViewBinding(UploadProgressBar target, View source) {
    this.target = target;

    target.layoutAnimContainer = Utils.findRequiredViewAsType(source, R.id.layoutAnimContainer, "field 'layoutAnimContainer'", FrameLayout.class);
    target.imgBigCloud = Utils.findRequiredViewAsType(source, R.id.imgBigCloud, "field 'imgBigCloud'", ImageView.class);
    target.imgSmallCloud = Utils.findRequiredViewAsType(source, R.id.imgSmallCloud, "field 'imgSmallCloud'", ImageView.class);
    target.imgPlane = Utils.findRequiredViewAsType(source, R.id.imgPlane, "field 'imgPlane'", ImageView.class);
  }

  @Override
  public void unbind() {
    UploadProgressBar target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAnimContainer = null;
    target.imgBigCloud = null;
    target.imgSmallCloud = null;
    // With imgPlane null, finishTask skips its exit animation and runs the callback at once.
    target.imgPlane = null;
  }
}
