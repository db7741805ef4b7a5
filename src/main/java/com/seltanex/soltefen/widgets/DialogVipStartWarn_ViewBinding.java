/*
 * Binds DialogVipStartWarn's text view and progress ring to views looked up in its layout, and
 * clears them again on unbind. Lookups are required, so a missing or mistyped view fails at bind
 * time. The binder keeps its target until unbind, which may run only once.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class DialogVipStartWarn_ViewBinding implements Unbinder {
  private DialogVipStartWarn target;

  public DialogVipStartWarn_ViewBinding(DialogVipStartWarn target) {
    // With no source given, views are searched from the dialog window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DialogVipStartWarn_ViewBinding(DialogVipStartWarn target, View source) {
    this.target = target;

    // The field name string is used in the error if the view is missing or of the wrong type.
    target.tvVipWarnContent = Utils.findRequiredViewAsType(source, R.id.tvVipWarnContent, "field 'tvVipWarnContent'", TextView.class);
    target.pgbSpace = Utils.findRequiredViewAsType(source, R.id.pgbSpace, "field 'pgbSpace'", RoundProgressBar.class);
  }

  @Override
  public void unbind() {
    DialogVipStartWarn target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is dropped first, so any later unbind call sees null.
    this.target = null;

    target.tvVipWarnContent = null;
    target.pgbSpace = null;
  }
}
