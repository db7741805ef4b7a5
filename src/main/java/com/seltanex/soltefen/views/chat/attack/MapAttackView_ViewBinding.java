/*
 * Binds MapAttackView's arrow and prop icon. It sends a debounced tap on btnAttack to onAttack and
 * a long press on the same view to OnLongClick. unbind clears the fields and both listeners, and
 * throws if it is called a second time.
 */
package com.seltanex.soltefen.views.chat.attack;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MapAttackView_ViewBinding implements Unbinder {
  private MapAttackView target;

  private View view2131362564;

  public MapAttackView_ViewBinding(MapAttackView target) {
    // The view binds to itself, so ids are looked up inside MapAttackView's own inflated layout.
    this(target, target);
  }

  public MapAttackView_ViewBinding(final MapAttackView target, View source) {
    this.target = target;

    View view;
    target.ivAttackArrow = Utils.findRequiredViewAsType(source, R.id.ivAttackArrow, "field 'ivAttackArrow'", ImageView.class);
    target.ivAttack = Utils.findRequiredViewAsType(source, R.id.ivAttack, "field 'ivAttack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnAttack, "method 'onAttack' and method 'OnLongClick'");
    view2131362564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttack(p0);
      }
    });
    // The long-press listener is not debounced. Its return value is passed through, so when
    // OnLongClick returns true the long press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.OnLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MapAttackView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAttackArrow = null;
    target.ivAttack = null;

    // Both listeners are removed, because the one button carries a click listener and a long-click
    // listener.
    view2131362564.setOnClickListener(null);
    view2131362564.setOnLongClickListener(null);
    view2131362564 = null;
  }
}
