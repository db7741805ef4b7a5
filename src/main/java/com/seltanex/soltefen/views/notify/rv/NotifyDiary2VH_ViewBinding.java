/*
 * Adds the rich-text holder's two required views on top of the base bindings.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifyDiary2VH_ViewBinding extends NotifyBaseVH_ViewBinding {
  private NotifyDiary2VH target;

  public NotifyDiary2VH_ViewBinding(NotifyDiary2VH target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw when the id is missing from the inflated layout.
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
    target.tvDiary = Utils.findRequiredViewAsType(source, R.id.tvDiary, "field 'tvDiary'", TextView.class);
  }

  @Override
  public void unbind() {
    NotifyDiary2VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAge = null;
    target.tvDiary = null;

    // Own fields are cleared before the base unbind clears title, time and the click listener.
    super.unbind();
  }
}
