/*
 * Binds the upload tip's four single views and gathers the three photo views into one array. The
 * array order is ivPhoto1, ivPhoto2, ivPhoto3, which matches event items 0 to 2 in setData. unbind
 * clears every field and may run only once.
 */
package com.seltanex.soltefen.views.im.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MapUploadTipView_ViewBinding implements Unbinder {
  private MapUploadTipView target;

  public MapUploadTipView_ViewBinding(MapUploadTipView target) {
    // Uses the view itself as the root for the id lookups.
    this(target, target);
  }

  public MapUploadTipView_ViewBinding(MapUploadTipView target, View source) {
    this.target = target;

    target.tvUploading = Utils.findRequiredViewAsType(source, R.id.tvUploading, "field 'tvUploading'", TextView.class);
    target.tvFirstTip = Utils.findRequiredView(source, R.id.tvFirstTip, "field 'tvFirstTip'");
    target.layoutTitle = Utils.findRequiredView(source, R.id.layoutTitle, "field 'layoutTitle'");
    target.layoutPhotos = Utils.findRequiredView(source, R.id.layoutPhotos, "field 'layoutPhotos'");
    // Each required lookup throws when its id is missing, so the filtered array normally keeps all
    // three views in this order.
    target.imageViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.ivPhoto1, "field 'imageViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.ivPhoto2, "field 'imageViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.ivPhoto3, "field 'imageViews'", ImageView.class));
  }

  @Override
  public void unbind() {
    MapUploadTipView target = this.target;
    // Calling unbind a second time throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUploading = null;
    target.tvFirstTip = null;
    target.layoutTitle = null;
    target.layoutPhotos = null;
    target.imageViews = null;
  }
}
