/*
 * Binding for the membership row. It looks up its five views by id, two of them through the llxj R
 * class, and nulls them on unbind before releasing the base bindings.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifyVipVH_ViewBinding extends NotifyBaseVH_ViewBinding {
  private NotifyVipVH target;

  public NotifyVipVH_ViewBinding(NotifyVipVH target, View source) {
    super(target, source);

    // Kept so unbind can reach the holder's fields.
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvName, "field 'tvName'", TextView.class);
    // btnVip is fetched as a plain View, so no type check applies.
    target.btnVip = Utils.findRequiredView(source, R.id.btnVip, "field 'btnVip'");
    target.ivPremium = Utils.findRequiredViewAsType(source, R.id.ivPremium, "field 'ivPremium'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotifyVipVH target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.btnVip = null;
    target.ivPremium = null;

    super.unbind();
  }
}
