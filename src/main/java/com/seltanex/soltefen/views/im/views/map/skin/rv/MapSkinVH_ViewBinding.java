/*
 * Binds a MapSkinVH row to its views. The constructor finds the check mark, thumbnail and name by
 * id, and routes debounced taps on layoutRoot to the holder's onClick. unbind clears those fields
 * and removes the listener, and a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.views.im.views.map.skin.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MapSkinVH_ViewBinding implements Unbinder {
  private MapSkinVH target;

  private View layoutRoot;

  public MapSkinVH_ViewBinding(final MapSkinVH target, View source) {
    this.target = target;

    View view;
    target.ivSelected = Utils.findRequiredView(source, R.id.ivSelected, "field 'ivSelected'");
    target.ivSkin = Utils.findRequiredViewAsType(source, R.id.ivSkin, "field 'ivSkin'", ImageView.class);
    target.tvSkin = Utils.findRequiredViewAsType(source, R.id.tvSkin, "field 'tvSkin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutRoot, "method 'onClick'");
    layoutRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MapSkinVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelected = null;
    target.ivSkin = null;
    target.tvSkin = null;

    layoutRoot.setOnClickListener(null);
    layoutRoot = null;
  }
}
