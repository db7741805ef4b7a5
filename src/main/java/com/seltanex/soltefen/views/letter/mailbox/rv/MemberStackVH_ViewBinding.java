/*
 * Looks up the holder's root and avatar views, failing if either is missing, and clears both
 * fields again on unbind.
 */
package com.seltanex.soltefen.views.letter.mailbox.rv;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MemberStackVH_ViewBinding implements Unbinder {
  private MemberStackVH target;

  public MemberStackVH_ViewBinding(MemberStackVH target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.ivAvatar = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    MemberStackVH target = this.target;
    // The first unbind nulls target, so this check makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivAvatar = null;
  }
}
