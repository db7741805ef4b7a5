/*
 * Binds the event holder's content, name, age and thumbnail views on top of the base bindings, and
 * clears them on unbind.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifyEventVH_ViewBinding extends NotifyBaseVH_ViewBinding {
  private NotifyEventVH target;

  public NotifyEventVH_ViewBinding(NotifyEventVH target, View source) {
    super(target, source);

    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    // tvName is looked up by the llxj R id, which matches the @BindView on NotifyEventVH.
    target.tvName = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvName, "field 'tvName'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
    target.ivMoment = Utils.findRequiredViewAsType(source, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotifyEventVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvName = null;
    target.tvAge = null;
    target.ivMoment = null;

    // The base unbind runs last and clears the title, the time and the card listener.
    super.unbind();
  }
}
