/*
 * Binds the grid row's views into the view holder's fields by resource id, and sends a debounced
 * click on the select-all button to the holder's clickSelectAll. unbind undoes this and may run
 * only once.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.PhotoLocalGridImageView;

public class SimplePhotoLocalGridAdapter$SimplePhotoLocalGridVH_ViewBinding implements Unbinder {
  private SimplePhotoLocalGridAdapter.SimplePhotoLocalGridVH target;

  /**
   * Holds the select-all button so that unbind can detach its click listener after the holder's
   * fields are cleared.
   */
  private View view2131364856;

  public SimplePhotoLocalGridAdapter$SimplePhotoLocalGridVH_ViewBinding(
      final SimplePhotoLocalGridAdapter.SimplePhotoLocalGridVH target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a row layout without one of these ids fails here instead of
    // leaving a null field; the quoted text names the field in that failure.
    target.mTitleRoot = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_item_titleRoot, "field 'mTitleRoot'", ViewGroup.class);
    target.mBottomWhite = Utils.findRequiredView(source, R.id.photo_local_grid_item_bottom_white, "field 'mBottomWhite'");
    target.mDateTV = Utils.findRequiredViewAsType(source, R.id.photo_local_grid_item_titleTV, "field 'mDateTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.photo_local_grid_item_titleBtn, "field 'mSelectAllBtn' and method 'clickSelectAll'");
    target.mSelectAllBtn = Utils.castView(view, R.id.photo_local_grid_item_titleBtn, "field 'mSelectAllBtn'", TextView.class);
    view2131364856 = view;
    // The debouncing listener filters rapid repeat clicks, so one tap runs clickSelectAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectAll();
      }
    });
    // arrayFilteringNull drops null entries; all three lookups are required, so the array holds
    // the three image views in cell order.
    target.mIVs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.photo_local_grid_item_iv1, "field 'mIVs'", PhotoLocalGridImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.photo_local_grid_item_iv2, "field 'mIVs'", PhotoLocalGridImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.photo_local_grid_item_iv3, "field 'mIVs'", PhotoLocalGridImageView.class));
  }

  @Override
  public void unbind() {
    SimplePhotoLocalGridAdapter.SimplePhotoLocalGridVH target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleRoot = null;
    target.mBottomWhite = null;
    target.mDateTV = null;
    target.mSelectAllBtn = null;
    target.mIVs = null;

    // Detaches the listener so the button no longer calls into the released holder.
    view2131364856.setOnClickListener(null);
    view2131364856 = null;
  }
}
