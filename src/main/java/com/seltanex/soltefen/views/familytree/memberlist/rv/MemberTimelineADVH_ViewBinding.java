/*
 * Binds the banner of a MemberTimelineADVH by id and clears it in unbind. unbind may run only
 * once, and a second call throws because the target reference is already null.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.home.MainHome.ad.ADBanner;

public class MemberTimelineADVH_ViewBinding implements Unbinder {
  private MemberTimelineADVH target;

  public MemberTimelineADVH_ViewBinding(MemberTimelineADVH target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not an ADBanner.
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.babybook_home_ad_banner, "field 'adBanner'", ADBanner.class);
  }

  @Override
  public void unbind() {
    MemberTimelineADVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adBanner = null;
  }
}
