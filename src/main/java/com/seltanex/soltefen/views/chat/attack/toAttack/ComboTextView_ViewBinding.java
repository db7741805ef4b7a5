/*
 * Connects a ComboTextView's four image fields to the views with matching ids, and clears them
 * again on unbind.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ComboTextView_ViewBinding implements Unbinder {
  private ComboTextView target;

  /**
   * Uses the target as its own source, so the ids are looked up among the ComboTextView's own
   * children.
   */
  public ComboTextView_ViewBinding(ComboTextView target) {
    this(target, target);
  }

  public ComboTextView_ViewBinding(ComboTextView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has another type, so either all four
    // fields are set or construction fails.
    target.ivWeapon = Utils.findRequiredViewAsType(source, R.id.ivWeapon, "field 'ivWeapon'", ImageView.class);
    target.ivNum1 = Utils.findRequiredViewAsType(source, R.id.ivNum1, "field 'ivNum1'", ImageView.class);
    target.ivNum2 = Utils.findRequiredViewAsType(source, R.id.ivNum2, "field 'ivNum2'", ImageView.class);
    target.ivNum3 = Utils.findRequiredViewAsType(source, R.id.ivNum3, "field 'ivNum3'", ImageView.class);
  }

  @Override
  public void unbind() {
    ComboTextView target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWeapon = null;
    target.ivNum1 = null;
    target.ivNum2 = null;
    target.ivNum3 = null;
  }
}
