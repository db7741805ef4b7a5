/*
 * Fills MapLoadingView's root and spinner fields by view id. A missing view or wrong type makes
 * the lookup throw. unbind nulls both fields and throws IllegalStateException if called a second
 * time.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MapLoadingView_ViewBinding implements Unbinder {
  private MapLoadingView target;

  public MapLoadingView_ViewBinding(MapLoadingView target) {
    // The single-argument form uses the target itself as the root for the lookups.
    this(target, target);
  }

  public MapLoadingView_ViewBinding(MapLoadingView target, View source) {
    this.target = target;

    target.vRoot = Utils.findRequiredViewAsType(source, R.id.map_loading_root, "field 'vRoot'", ViewGroup.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_map_loading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    MapLoadingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRoot = null;
    target.ivLoading = null;
  }
}
