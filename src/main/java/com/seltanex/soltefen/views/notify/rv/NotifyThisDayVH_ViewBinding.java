/*
 * Binding for the on-this-day row. The constructor assigns the age label and moment image from the
 * item view, and unbind nulls them before releasing the base bindings.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifyThisDayVH_ViewBinding extends NotifyBaseVH_ViewBinding {
  private NotifyThisDayVH target;

  public NotifyThisDayVH_ViewBinding(NotifyThisDayVH target, View source) {
    super(target, source);

    this.target = target;

    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
    target.ivMoment = Utils.findRequiredViewAsType(source, R.id.ivMoment, "field 'ivMoment'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotifyThisDayVH target = this.target;
    // Throws if unbind is called a second time, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAge = null;
    target.ivMoment = null;

    super.unbind();
  }
}
