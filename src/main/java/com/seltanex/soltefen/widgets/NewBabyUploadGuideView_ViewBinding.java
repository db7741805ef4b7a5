/*
 * ButterKnife binding for NewBabyUploadGuideView: the constructor looks up each @BindView id in
 * the source view and assigns it to the matching field, and unbind nulls those fields again.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NewBabyUploadGuideView_ViewBinding implements Unbinder {
  private NewBabyUploadGuideView target;

  /**
   * The view inflates its layout into itself, so it serves as both the target and the lookup root.
   */
  public NewBabyUploadGuideView_ViewBinding(NewBabyUploadGuideView target) {
    this(target, target);
  }

  public NewBabyUploadGuideView_ViewBinding(NewBabyUploadGuideView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a layout change that drops an id shows up at bind time.
    target.mLayout1 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyRoot1, "field 'mLayout1'", FrameLayout.class);
    target.mIv1 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyIV1, "field 'mIv1'", ImageView.class);
    target.mIv2 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyIV2, "field 'mIv2'", ImageView.class);
    target.mIv3Root = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyRoot3, "field 'mIv3Root'", FrameLayout.class);
    target.mIv3 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyIV3, "field 'mIv3'", ImageView.class);
    target.mTv3 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyTV3, "field 'mTv3'", TextView.class);
    target.mLayout2 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyRoot2, "field 'mLayout2'", FrameLayout.class);
    target.mIv4 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyIV4, "field 'mIv4'", ImageView.class);
    target.mIv5 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyIV5, "field 'mIv5'", ImageView.class);
    target.mIv6Root = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyRoot6, "field 'mIv6Root'", FrameLayout.class);
    target.mIv6 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyIV6, "field 'mIv6'", ImageView.class);
    target.mTv6 = Utils.findRequiredViewAsType(source, R.id.moment_header_newBabyTV6, "field 'mTv6'", TextView.class);
  }

  @Override
  public void unbind() {
    NewBabyUploadGuideView target = this.target;
    // A second unbind throws instead of doing nothing, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references that the target holds.
    target.mLayout1 = null;
    target.mIv1 = null;
    target.mIv2 = null;
    target.mIv3Root = null;
    target.mIv3 = null;
    target.mTv3 = null;
    target.mLayout2 = null;
    target.mIv4 = null;
    target.mIv5 = null;
    target.mIv6Root = null;
    target.mIv6 = null;
    target.mTv6 = null;
  }
}
