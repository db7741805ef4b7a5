/*
 * Binds a VIPDetailMemberAdapter normal row: the ring progress bar, avatar, VIP badge, name and
 * description views, plus a debounced root click that calls NormalVH.clickRoot. Every lookup
 * throws when the id is missing or has another view type, so a layout lacking any of these views
 * fails when the holder is created rather than when it is bound. unbind nulls the fields, detaches
 * the listener and throws on a second call.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class VIPDetailMemberAdapter$NormalVH_ViewBinding implements Unbinder {
  private VIPDetailMemberAdapter.NormalVH target;

  private View rootView;

  public VIPDetailMemberAdapter$NormalVH_ViewBinding(final VIPDetailMemberAdapter.NormalVH target,
      View source) {
    this.target = target;

    View view;
    target.pb = Utils.findRequiredViewAsType(source, R.id.vip_detail_member_normal_pb, "field 'pb'", RingProgressBar.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.vip_detail_member_normal_avatar_iv, "field 'avatar'", ImageView.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.vip_detail_member_normal_vip_iv, "field 'vip'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.vip_detail_member_normal_name_tv, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.vip_detail_member_normal_desc_tv, "field 'desc'", TextView.class);
    // The root is only a click target, not a field, so it is kept here just to remove its listener
    // on unbind.
    view = Utils.findRequiredView(source, R.id.vip_detail_member_normal_root, "method 'clickRoot'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VIPDetailMemberAdapter.NormalVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb = null;
    target.avatar = null;
    target.vip = null;
    target.name = null;
    target.desc = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
