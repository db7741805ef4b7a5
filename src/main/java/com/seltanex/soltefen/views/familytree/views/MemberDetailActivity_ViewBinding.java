/*
 * Binds the views of a member detail layout onto fields of MemberDetailActivity and routes their
 * clicks to its handlers, in the pattern Butterknife generates. The constructor looks up each
 * required view from a root view and stores it on the target. For each clickable view it also
 * keeps the raw View in a field of this class, so the listener can be detached later. unbind
 * reverses this: it clears the target's fields, removes the listeners it set, and then lets the
 * superclass release its own bindings; it may run only once per binding.
 */
package com.seltanex.soltefen.views.familytree.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.views.familytree.widgets.FamilyMemberAvatarListView;

public class MemberDetailActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Held only between construction and unbind, which sets it to null and so can detect a second
   * call.
   */
  private MemberDetailActivity target;

  /**
   * Raw views kept so unbind can remove the listeners installed on them; the target's fields may
   * hold the same objects under a narrower type.
   */
  private View addFamilyBtn2View;
  private View addFamilyBtnView;
  private View mAvatarIVView;
  private View mNameTVView;
  private View mPhoneTVView;
  private View btnChangeAvatarView;
  private View layoutRecentView;
  private View mRequestsExpandBtnView;
  private View domainSettingView;

  public MemberDetailActivity_ViewBinding(MemberDetailActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public MemberDetailActivity_ViewBinding(final MemberDetailActivity target, View source) {
    // The superclass binds its own views first, from the same root.
    super(target, source);

    this.target = target;

    // The quoted string names the field in the error Butterknife raises when the id is absent, so
    // a missing view fails here rather than later as a null field.
    target.emptyTV = Utils.findRequiredViewAsType(source, R.id.member_detail_empty_tv, "field 'emptyTV'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.member_detail_invite_btn, "field 'addFamilyBtn2' and method 'onViewClick'");
    target.addFamilyBtn2 = view;
    addFamilyBtn2View = view;
    // Debounced listener, so a burst of taps is not handled as several separate clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Several views share onViewClick, which receives the clicked view to tell them apart.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_add_btn, "field 'addFamilyBtn' and method 'onViewClick'");
    target.addFamilyBtn = view;
    addFamilyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Found as a plain View first so the same object can carry a listener, then cast to the
    // field's type; castView fails with the description if the type does not match.
    view = Utils.findRequiredView(source, R.id.member_detail_avatar_iv, "field 'mAvatarIV' and method 'onViewClick'");
    target.mAvatarIV = Utils.castView(view, R.id.member_detail_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    mAvatarIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_detail_name_tv, "field 'mNameTV' and method 'onViewClick'");
    target.mNameTV = Utils.castView(view, R.id.member_detail_name_tv, "field 'mNameTV'", TextView.class);
    mNameTVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_detail_phone_tv, "field 'mPhoneTV' and method 'copyPhoneNum'");
    target.mPhoneTV = Utils.castView(view, R.id.member_detail_phone_tv, "field 'mPhoneTV'", TextView.class);
    mPhoneTVView = view;
    // A long press, not a tap, goes to copyPhoneNum, and its boolean result tells Android whether
    // the press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.copyPhoneNum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChangeAvatar, "field 'btnChangeAvatar' and method 'onViewClick'");
    target.btnChangeAvatar = view;
    btnChangeAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRecent, "field 'layoutRecent' and method 'onViewClick'");
    target.layoutRecent = Utils.castView(view, R.id.layoutRecent, "field 'layoutRecent'", ViewGroup.class);
    layoutRecentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.recentTv = Utils.findRequiredViewAsType(source, R.id.recent_tv, "field 'recentTv'", TextView.class);
    target.recentAvatarList = Utils.findRequiredViewAsType(source, R.id.avatars_view, "field 'recentAvatarList'", FamilyMemberAvatarListView.class);
    target.mDomainTV = Utils.findRequiredViewAsType(source, R.id.member_custom_domain_tv, "field 'mDomainTV'", TextView.class);
    target.mRequestsRoot = Utils.findRequiredViewAsType(source, R.id.member_detail_requests_root, "field 'mRequestsRoot'", ViewGroup.class);
    target.mRequestRV = Utils.findRequiredViewAsType(source, R.id.member_detail_request_rv, "field 'mRequestRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.member_detail_request_more_btn, "field 'mRequestsExpandBtn' and method 'clickExpandAll'");
    target.mRequestsExpandBtn = Utils.castView(view, R.id.member_detail_request_more_btn, "field 'mRequestsExpandBtn'", TextView.class);
    mRequestsExpandBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, clickExpandAll is called without the view.
        target.clickExpandAll();
      }
    });
    target.mRV = Utils.findRequiredViewAsType(source, R.id.member_detail_children_rv, "field 'mRV'", RecyclerView.class);
    // Bound only for its click; the target has no field for this view, so unbind has no field to
    // clear for it.
    view = Utils.findRequiredView(source, R.id.member_domain_setting, "method 'onViewClick'");
    domainSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberDetailActivity target = this.target;
    // The first unbind sets target to null, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyTV = null;
    target.addFamilyBtn2 = null;
    target.addFamilyBtn = null;
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mPhoneTV = null;
    target.btnChangeAvatar = null;
    target.layoutRecent = null;
    target.recentTv = null;
    target.recentAvatarList = null;
    target.mDomainTV = null;
    target.mRequestsRoot = null;
    target.mRequestRV = null;
    target.mRequestsExpandBtn = null;
    target.mRV = null;

    // Each removed listener captured the target activity, so detaching them stops the views from
    // holding on to it.
    addFamilyBtn2View.setOnClickListener(null);
    addFamilyBtn2View = null;
    addFamilyBtnView.setOnClickListener(null);
    addFamilyBtnView = null;
    mAvatarIVView.setOnClickListener(null);
    mAvatarIVView = null;
    mNameTVView.setOnClickListener(null);
    mNameTVView = null;
    // This view was given a long-click listener, so that is the one removed.
    mPhoneTVView.setOnLongClickListener(null);
    mPhoneTVView = null;
    btnChangeAvatarView.setOnClickListener(null);
    btnChangeAvatarView = null;
    layoutRecentView.setOnClickListener(null);
    layoutRecentView = null;
    mRequestsExpandBtnView.setOnClickListener(null);
    mRequestsExpandBtnView = null;
    domainSettingView.setOnClickListener(null);
    domainSettingView = null;

    // Runs last, after this class's own bindings are cleared.
    super.unbind();
  }
}
