/*
 * Binds the fragment's root, image view and progress bar after the base class has bound its own
 * views. unbind clears these fields once and then hands off to the base class. A second unbind
 * throws.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.widgets.AppMainProgressBar;

public class UploadEditPhotoShowerFragment_ViewBinding extends FragmentBase_ViewBinding {
  private UploadEditPhotoShowerFragment target;

  public UploadEditPhotoShowerFragment_ViewBinding(UploadEditPhotoShowerFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Butterknife's findRequiredViewAsType throws if the id is missing from the layout or the view
    // has another type.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_root, "field 'mRoot'", ViewGroup.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_giv, "field 'mPhotoView'", GestureImageView.class);
    target.mPB = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_PB, "field 'mPB'", AppMainProgressBar.class);
  }

  @Override
  public void unbind() {
    UploadEditPhotoShowerFragment target = this.target;
    // The target is cleared before the fields, so a repeated unbind fails at this line instead of
    // clearing them twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mPhotoView = null;
    target.mPB = null;

    super.unbind();
  }
}
