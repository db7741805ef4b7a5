/*
 * Connects MultiPictureContainerView's annotated fields to the views inside it, and clears them
 * again. The one-argument constructor uses the view itself as the place to search. The
 * two-argument constructor looks up each id in source, checks its type and assigns it, so it has
 * to run after the layout is inflated. unbind nulls every field and may run only once.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MultiPictureContainerView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the bindings as cleared.
   */
  private MultiPictureContainerView target;

  public MultiPictureContainerView_ViewBinding(MultiPictureContainerView target) {
    this(target, target);
  }

  public MultiPictureContainerView_ViewBinding(MultiPictureContainerView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error message. A single absent or mistyped child therefore
    // stops the whole binding.
    target.layoutImage = Utils.findRequiredViewAsType(source, R.id.layout_image, "field 'layoutImage'", LinearLayout.class);
    target.layoutImage3 = Utils.findRequiredViewAsType(source, R.id.layout_3_image, "field 'layoutImage3'", LinearLayout.class);
    target.layoutImage2 = Utils.findRequiredViewAsType(source, R.id.layout_2_image, "field 'layoutImage2'", LinearLayout.class);
    target.layoutImage1 = Utils.findRequiredViewAsType(source, R.id.layout_1_image, "field 'layoutImage1'", LinearLayout.class);
    target.layoutImage1_1 = Utils.findRequiredViewAsType(source, R.id.layout_1_image_1, "field 'layoutImage1_1'", ImageView.class);
    target.layoutImage2_1 = Utils.findRequiredViewAsType(source, R.id.layout_2_image_1, "field 'layoutImage2_1'", ImageView.class);
    target.layoutImage2_2 = Utils.findRequiredViewAsType(source, R.id.layout_2_image_2, "field 'layoutImage2_2'", ImageView.class);
    target.layoutImage3_1 = Utils.findRequiredViewAsType(source, R.id.layout_3_image_1, "field 'layoutImage3_1'", ImageView.class);
    target.layoutImage3_2 = Utils.findRequiredViewAsType(source, R.id.layout_3_image_2, "field 'layoutImage3_2'", ImageView.class);
    target.layoutImage3_3 = Utils.findRequiredViewAsType(source, R.id.layout_3_image_3, "field 'layoutImage3_3'", ImageView.class);
    target.layout_1_root_1 = Utils.findRequiredViewAsType(source, R.id.layout_1_root_1, "field 'layout_1_root_1'", FrameLayout.class);
    target.layout_2_root_1 = Utils.findRequiredViewAsType(source, R.id.layout_2_root_1, "field 'layout_2_root_1'", FrameLayout.class);
    target.layout_2_root_2 = Utils.findRequiredViewAsType(source, R.id.layout_2_root_2, "field 'layout_2_root_2'", FrameLayout.class);
    target.layout_3_root_1 = Utils.findRequiredViewAsType(source, R.id.layout_3_root_1, "field 'layout_3_root_1'", FrameLayout.class);
    target.layout_3_root_2 = Utils.findRequiredViewAsType(source, R.id.layout_3_root_2, "field 'layout_3_root_2'", FrameLayout.class);
    target.layout_3_root_3 = Utils.findRequiredViewAsType(source, R.id.layout_3_root_3, "field 'layout_3_root_3'", FrameLayout.class);
    target.tvImageCount = Utils.findRequiredViewAsType(source, R.id.tv_image_count, "field 'tvImageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target and clears the field before nulling the views, so a second unbind hits the
    // null check and throws instead of running again.
    MultiPictureContainerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the bound views be released even while this binding object is
    // still held.
    target.layoutImage = null;
    target.layoutImage3 = null;
    target.layoutImage2 = null;
    target.layoutImage1 = null;
    target.layoutImage1_1 = null;
    target.layoutImage2_1 = null;
    target.layoutImage2_2 = null;
    target.layoutImage3_1 = null;
    target.layoutImage3_2 = null;
    target.layoutImage3_3 = null;
    target.layout_1_root_1 = null;
    target.layout_2_root_1 = null;
    target.layout_2_root_2 = null;
    target.layout_3_root_1 = null;
    target.layout_3_root_2 = null;
    target.layout_3_root_3 = null;
    target.tvImageCount = null;
  }
}
