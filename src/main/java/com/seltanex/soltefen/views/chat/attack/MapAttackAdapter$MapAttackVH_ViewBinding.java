/*
 * Binds one prop grid cell of MapAttackAdapter. It stores the click area, icon and name views in
 * the holder, and routes debounced taps on the click area to clickView. unbind clears those
 * fields, detaches the listener, and throws if it is called a second time.
 */
package com.seltanex.soltefen.views.chat.attack;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MapAttackAdapter$MapAttackVH_ViewBinding implements Unbinder {
  private MapAttackAdapter.MapAttackVH target;

  private View view2131363639;

  public MapAttackAdapter$MapAttackVH_ViewBinding(final MapAttackAdapter.MapAttackVH target,
      View source) {
    this.target = target;

    View view;
    // The click area is found once and used twice: it is cast into layoutClickArea and it also
    // gets the click listener.
    view = Utils.findRequiredView(source, R.id.itemClickArea, "field 'layoutClickArea' and method 'clickView'");
    target.layoutClickArea = Utils.castView(view, R.id.itemClickArea, "field 'layoutClickArea'", LinearLayout.class);
    view2131363639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView();
      }
    });
    target.ivAttack = Utils.findRequiredViewAsType(source, R.id.ivAttack, "field 'ivAttack'", ImageView.class);
    // tvName is resolved from the llxj module's R class, not from the app's R, matching the
    // holder's @BindView.
    target.tvName = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    MapAttackAdapter.MapAttackVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutClickArea = null;
    target.ivAttack = null;
    target.tvName = null;

    // The click area is the only view with a listener, so it is the only one that needs detaching.
    view2131363639.setOnClickListener(null);
    view2131363639 = null;
  }
}
