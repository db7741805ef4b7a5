/*
 * Binds the diary holder's content, age and diary text views after the base bindings, and clears
 * them before the base unbind.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifyDiaryVH_ViewBinding extends NotifyBaseVH_ViewBinding {
  private NotifyDiaryVH target;

  public NotifyDiaryVH_ViewBinding(NotifyDiaryVH target, View source) {
    super(target, source);

    this.target = target;

    // All three views are required, so a layout missing any of these ids fails at binding time.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
    target.tvDiary = Utils.findRequiredViewAsType(source, R.id.tvDiary, "field 'tvDiary'", TextView.class);
  }

  @Override
  public void unbind() {
    // Its own copy of target lets this level detect a repeated unbind before calling up to the
    // base.
    NotifyDiaryVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvAge = null;
    target.tvDiary = null;

    super.unbind();
  }
}
