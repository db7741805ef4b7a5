/*
 * Connects four views of the DiaryBigPhotoActivity layout to the activity's fields after the base
 * binding runs, and clears them in unbind. The SketchImageView is not bound here because the
 * activity creates it in code.
 */
package com.seltanex.soltefen.views.diary;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.AppMainProgressBar;

public class DiaryBigPhotoActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private DiaryBigPhotoActivity target;

  public DiaryBigPhotoActivity_ViewBinding(DiaryBigPhotoActivity target) {
    // Searches the window's decor view, so the content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public DiaryBigPhotoActivity_ViewBinding(DiaryBigPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type. That way a layout
    // mismatch fails at bind time rather than through a later null field.
    target.mClRootView = Utils.findRequiredViewAsType(source, R.id.cl_root_view, "field 'mClRootView'", ConstraintLayout.class);
    target.flPhoto = Utils.findRequiredViewAsType(source, R.id.fl_photo, "field 'flPhoto'", FrameLayout.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", PhotoView.class);
    target.mPB = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mPB'", AppMainProgressBar.class);
  }

  @Override
  public void unbind() {
    DiaryBigPhotoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClRootView = null;
    target.flPhoto = null;
    target.mPhotoView = null;
    target.mPB = null;

    super.unbind();
  }
}
