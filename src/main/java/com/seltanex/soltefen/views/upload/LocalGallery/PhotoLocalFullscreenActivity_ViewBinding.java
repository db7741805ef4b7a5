/*
 * Binds the activity's root ConstraintLayout to clRootView on top of what the parent binding sets
 * up, and undoes both in unbind.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class PhotoLocalFullscreenActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private PhotoLocalFullscreenActivity target;

  public PhotoLocalFullscreenActivity_ViewBinding(PhotoLocalFullscreenActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoLocalFullscreenActivity_ViewBinding(PhotoLocalFullscreenActivity target, View source) {
    super(target, source);

    this.target = target;

    target.clRootView = Utils.findRequiredViewAsType(source, R.id.cl_root_view, "field 'clRootView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PhotoLocalFullscreenActivity target = this.target;
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.clRootView = null;

    // This class's field is cleared before the parent's cleanup runs, which has its own
    // already-cleared check.
    super.unbind();
  }
}
