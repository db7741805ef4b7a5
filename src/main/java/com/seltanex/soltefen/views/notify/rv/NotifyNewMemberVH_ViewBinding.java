/*
 * Binds the new-member holder's name, mail and avatar views after the base bindings, and clears
 * them before the base unbind.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

/**
 * R here is the llxj class, so only tvMail resolves against the soltefen R.
 */
public class NotifyNewMemberVH_ViewBinding extends NotifyBaseVH_ViewBinding {
  private NotifyNewMemberVH target;

  public NotifyNewMemberVH_ViewBinding(NotifyNewMemberVH target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so the layout must define all three ids under the R classes used
    // here.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvMail = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvMail, "field 'tvMail'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotifyNewMemberVH target = this.target;
    // Throws on a second unbind, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvMail = null;
    target.ivAvatar = null;

    super.unbind();
  }
}
