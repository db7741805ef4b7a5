/*
 * Binds the grid holder's image view for the list-based single-select adapter: the constructor
 * finds the view by id in the item view and stores it on the holder, and unbind clears that field.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.PhotoLocalGridImageView;

public class SimplePhotoLocalSingleSelectGridAdapter$SimplePhotoLocalSingleSelectGridVH_ViewBinding implements Unbinder {
  private SimplePhotoLocalSingleSelectGridAdapter.SimplePhotoLocalSingleSelectGridVH target;

  public SimplePhotoLocalSingleSelectGridAdapter$SimplePhotoLocalSingleSelectGridVH_ViewBinding(SimplePhotoLocalSingleSelectGridAdapter.SimplePhotoLocalSingleSelectGridVH target,
      View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_single_select_item, "field 'iv'", PhotoLocalGridImageView.class);
  }

  @Override
  public void unbind() {
    SimplePhotoLocalSingleSelectGridAdapter.SimplePhotoLocalSingleSelectGridVH target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
  }
}
