/*
 * Attaches a FamilyMemberStatusListAdapter row's views to its ViewHolder fields and routes taps on
 * the more button and on the row root to the holder's clickMoreBtn and clickBtn. Each lookup
 * throws if the id is missing or has the wrong view type, naming the field in the message. The two
 * clickable views are kept so unbind can detach their listeners after nulling every bound field; a
 * second unbind throws.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyMemberStatusListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FamilyMemberStatusListAdapter.ViewHolder target;

  private View btnVipBabyMoreView;

  private View rootView;

  public FamilyMemberStatusListAdapter$ViewHolder_ViewBinding(
      final FamilyMemberStatusListAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.avatarIV = Utils.findRequiredViewAsType(source, R.id.vip_member_detail_item_avatar_iv, "field 'avatarIV'", ImageView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.vip_member_detail_item_name_tv, "field 'nameTV'", TextView.class);
    target.descTV = Utils.findRequiredViewAsType(source, R.id.vip_member_detail_item_desc_tv, "field 'descTV'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.vip_member_detail_item_btn, "field 'btn'", TextView.class);
    // The more button is both a field and a click target, so it is fetched as a plain View and
    // then cast.
    view = Utils.findRequiredView(source, R.id.btn_vip_baby_more, "field 'btnVipBabyMore' and method 'clickMoreBtn'");
    target.btnVipBabyMore = Utils.castView(view, R.id.btn_vip_baby_more, "field 'btnVipBabyMore'", ImageView.class);
    btnVipBabyMoreView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap does not fire the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMoreBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_member_detail_item_root, "method 'clickBtn'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FamilyMemberStatusListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIV = null;
    target.nameTV = null;
    target.descTV = null;
    target.btn = null;
    target.btnVipBabyMore = null;

    // Detaching the listeners drops their reference to the holder.
    btnVipBabyMoreView.setOnClickListener(null);
    btnVipBabyMoreView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
