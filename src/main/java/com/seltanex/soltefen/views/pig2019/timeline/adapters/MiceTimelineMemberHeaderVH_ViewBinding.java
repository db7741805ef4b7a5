/*
 * Binds the member header holder to its layout, looking up every required view by id and storing
 * it in the holder's fields. Several areas (name, info block, description, request block and chat
 * header) all lead to toMemberDetail, while the invite text, AI block, map description and map
 * root each have their own handler. The two image groups are gathered into arrays of four. unbind
 * clears the holder's fields, then removes the listeners from the nine clickable views kept here,
 * and may be called only once.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.babybook.circle.widget.RecyclerViewAtRecycleView;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.widgets.BadgeTextView;

public class MiceTimelineMemberHeaderVH_ViewBinding implements Unbinder {
  private MiceTimelineMemberHeaderVH target;

  /**
   * Each of these fields keeps one clickable view so unbind can detach its listener;
   * mapBottomDescRootView and mapRootView exist only here, with no matching holder field.
   */
  private View nameTVView;

  private View mInfoRootView;

  private View descTVView;

  private View tvInviteView;

  private View mRequestRootView;

  private View mAIRootView;

  private View loChatHeaderView;

  private View mapBottomDescRootView;

  private View mapRootView;

  @UiThread
  public MiceTimelineMemberHeaderVH_ViewBinding(final MiceTimelineMemberHeaderVH target,
      View source) {
    this.target = target;

    // The guideline is stored as a plain View, with no type check.
    target.guideline = Utils.findRequiredView(source, R.id.timeline_header_gl, "field 'guideline'");
    View view;
    // The description string names both the field and the method, so a failure message tells which
    // binding needed this id.
    view = Utils.findRequiredView(source, R.id.mice_timeline_header_name_tv, "field 'nameTV' and method 'toMemberDetail'");
    // castView re-checks the view found above and fails if it is not a TextView.
    target.nameTV = Utils.castView(view, R.id.mice_timeline_header_name_tv, "field 'nameTV'", TextView.class);
    nameTVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toMemberDetail(v);
      }
    });
    // The info block, like the name text, forwards its clicks to toMemberDetail, so both areas
    // share one tap behaviour.
    view = Utils.findRequiredView(source, R.id.mice_timeline_header_info_root, "field 'mInfoRoot' and method 'toMemberDetail'");
    target.mInfoRoot = Utils.castView(view, R.id.mice_timeline_header_info_root, "field 'mInfoRoot'", ViewGroup.class);
    mInfoRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toMemberDetail(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mice_timeline_header_desc_tv, "field 'descTV' and method 'toMemberDetail'");
    target.descTV = Utils.castView(view, R.id.mice_timeline_header_desc_tv, "field 'descTV'", TextView.class);
    descTVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toMemberDetail(v);
      }
    });
    // hint, mRV and tvDomain are display-only: they are looked up and typed but get no click
    // handling.
    target.hint = Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_hint, "field 'hint'", NotificationHintView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_rv, "field 'mRV'", RecyclerViewAtRecycleView.class);
    target.tvDomain = Utils.findRequiredViewAsType(source, R.id.tvDomain, "field 'tvDomain'", TextView.class);
    // The invite text is the one view here that calls onClickInvite.
    view = Utils.findRequiredView(source, R.id.tvInvite, "field 'tvInvite' and method 'onClickInvite'");
    target.tvInvite = Utils.castView(view, R.id.tvInvite, "field 'tvInvite'", TextView.class);
    tvInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInvite(v);
      }
    });
    // The request block also leads to toMemberDetail; its count text, bound next, has no listener.
    view = Utils.findRequiredView(source, R.id.mice_timeline_header_request_root, "field 'mRequestRoot' and method 'toMemberDetail'");
    target.mRequestRoot = Utils.castView(view, R.id.mice_timeline_header_request_root, "field 'mRequestRoot'", ViewGroup.class);
    mRequestRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toMemberDetail(v);
      }
    });
    target.mRequestTV = Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_request_count_tv, "field 'mRequestTV'", TextView.class);
    // toAIUpload takes no argument, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.mice_timeline_header_ai_root, "field 'mAIRoot' and method 'toAIUpload'");
    target.mAIRoot = Utils.castView(view, R.id.mice_timeline_header_ai_root, "field 'mAIRoot'", ViewGroup.class);
    mAIRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAIUpload();
      }
    });
    // loChatHeader is kept as a plain View, so no cast is done before storing it.
    view = Utils.findRequiredView(source, R.id.loChatHeader, "field 'loChatHeader' and method 'toMemberDetail'");
    target.loChatHeader = view;
    loChatHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toMemberDetail(v);
      }
    });
    // The chat text fields and badge are bound for display only.
    target.tvChatTitle = Utils.findRequiredViewAsType(source, R.id.tvChatTitle, "field 'tvChatTitle'", TextView.class);
    target.tvChatExpand = Utils.findRequiredViewAsType(source, R.id.tvChatExpand, "field 'tvChatExpand'", TextView.class);
    target.tvChatContent = Utils.findRequiredViewAsType(source, R.id.tvChatContent, "field 'tvChatContent'", TextView.class);
    target.tvChatTime = Utils.findRequiredViewAsType(source, R.id.tvChatTime, "field 'tvChatTime'", TextView.class);
    target.tvChatBadge = Utils.findRequiredViewAsType(source, R.id.tvChatBadge, "field 'tvChatBadge'", BadgeTextView.class);
    // Map title, masks, image, empty and permission views and the city tag list are looked up and
    // typed but have no listener.
    target.mapTitleTV = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_map_title_tv, "field 'mapTitleTV'", TextView.class);
    target.mapMas2 = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_map_mask2, "field 'mapMas2'", ImageView.class);
    target.photoMask = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_map_mask, "field 'photoMask'", ViewGroup.class);
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'ivMap'", ImageView.class);
    target.mapEmptyTips = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_null_view, "field 'mapEmptyTips'");
    target.permissionView = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_permission_view, "field 'permissionView'");
    target.photoMaskIv = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_map_mask_iv, "field 'photoMaskIv'", ImageView.class);
    target.photoMaskTv = Utils.findRequiredViewAsType(source, R.id.mice_tag_detail_item_map_mask_tv, "field 'photoMaskTv'", TextView.class);
    target.RVCityTag = Utils.findRequiredViewAsType(source, R.id.RVCityTag, "field 'RVCityTag'", RecyclerView.class);
    // This area is bound only for its click, which goes to clickCityTags.
    view = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_bottom_desc_root, "method 'clickCityTags'");
    mapBottomDescRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCityTags(v);
      }
    });
    // The map root forwards its clicks to clickRoot.
    view = Utils.findRequiredView(source, R.id.mice_tag_detail_item_map_root, "method 'clickRoot'");
    mapRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot(v);
      }
    });
    // Every lookup is required and throws rather than returning null, so the filtered array always
    // holds the four views in id order iv1 to iv4.
    target.aiIVs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_ai_iv1, "field 'aiIVs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_ai_iv2, "field 'aiIVs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_ai_iv3, "field 'aiIVs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_ai_iv4, "field 'aiIVs'", ImageView.class));
    // Likewise holds iv5 to iv8 in that order, so index 0 is iv5.
    target.aiAnimIVs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_ai_iv5, "field 'aiAnimIVs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_ai_iv6, "field 'aiAnimIVs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_ai_iv7, "field 'aiAnimIVs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mice_timeline_header_ai_iv8, "field 'aiAnimIVs'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MiceTimelineMemberHeaderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any field work, which is what makes a second unbind throw.
    this.target = null;

    // Every view field the constructor set on the holder is set back to null, the arrays included.
    target.guideline = null;
    target.nameTV = null;
    target.mInfoRoot = null;
    target.descTV = null;
    target.hint = null;
    target.mRV = null;
    target.tvDomain = null;
    target.tvInvite = null;
    target.mRequestRoot = null;
    target.mRequestTV = null;
    target.mAIRoot = null;
    target.loChatHeader = null;
    target.tvChatTitle = null;
    target.tvChatExpand = null;
    target.tvChatContent = null;
    target.tvChatTime = null;
    target.tvChatBadge = null;
    target.mapTitleTV = null;
    target.mapMas2 = null;
    target.photoMask = null;
    target.ivMap = null;
    target.mapEmptyTips = null;
    target.permissionView = null;
    target.photoMaskIv = null;
    target.photoMaskTv = null;
    target.RVCityTag = null;
    target.aiIVs = null;
    target.aiAnimIVs = null;

    // Listeners come off the same nine views that got them in the constructor, dropping their
    // references to the holder.
    nameTVView.setOnClickListener(null);
    nameTVView = null;
    mInfoRootView.setOnClickListener(null);
    mInfoRootView = null;
    descTVView.setOnClickListener(null);
    descTVView = null;
    tvInviteView.setOnClickListener(null);
    tvInviteView = null;
    mRequestRootView.setOnClickListener(null);
    mRequestRootView = null;
    mAIRootView.setOnClickListener(null);
    mAIRootView = null;
    loChatHeaderView.setOnClickListener(null);
    loChatHeaderView = null;
    mapBottomDescRootView.setOnClickListener(null);
    mapBottomDescRootView = null;
    mapRootView.setOnClickListener(null);
    mapRootView = null;
  }
}
