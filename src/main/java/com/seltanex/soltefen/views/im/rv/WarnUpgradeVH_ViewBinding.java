/*
 * Binding for the upgrade-warning holder. It implements Unbinder directly, with no base binding,
 * so it finds one required text view and, on unbind, clears only that view with no super call.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class WarnUpgradeVH_ViewBinding implements Unbinder {
  private WarnUpgradeVH target;

  @UiThread
  public WarnUpgradeVH_ViewBinding(WarnUpgradeVH target, View source) {
    this.target = target;

    target.tvWarnUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_warn_upgrade, "field 'tvWarnUpgrade'", TextView.class);
  }

  @Override
  public void unbind() {
    WarnUpgradeVH target = this.target;
    // Throws on a second unbind because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWarnUpgrade = null;
  }
}
