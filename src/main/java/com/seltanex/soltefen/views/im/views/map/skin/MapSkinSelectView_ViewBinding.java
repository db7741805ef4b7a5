/*
 * Binds MapSkinSelectView's own fields after the base popup binding has run. It finds the skin
 * RecyclerView and wires btnClose, through a debouncing listener, to onClickClose. unbind clears
 * these and then calls super.unbind, so the base class releases its bindings last. Calling unbind
 * twice throws IllegalStateException.
 */
package com.seltanex.soltefen.views.im.views.map.skin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.views.THMapPopupView_ViewBinding;

public class MapSkinSelectView_ViewBinding extends THMapPopupView_ViewBinding {
  private MapSkinSelectView target;

  private View btnClose;

  public MapSkinSelectView_ViewBinding(MapSkinSelectView target) {
    // With no separate source, the popup view itself is searched for the child ids.
    this(target, target);
  }

  public MapSkinSelectView_ViewBinding(final MapSkinSelectView target, View source) {
    // The superclass binds the base popup's views first, before this class's fields are set.
    super(target, source);

    this.target = target;

    View view;
    target.RVMapSkins = Utils.findRequiredViewAsType(source, R.id.RVMapSkins, "field 'RVMapSkins'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClickClose'");
    btnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    MapSkinSelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RVMapSkins = null;

    btnClose.setOnClickListener(null);
    btnClose = null;

    super.unbind();
  }
}
