/*
 * Looks up the album row's views in the item view, assigns them to MemberTimelineAlbumVH's fields
 * and attaches click listeners, and unbind undoes all of it. Each view is looked up with
 * Utils.findRequiredView, so a layout that lacks one of these ids fails at construction with an
 * exception naming the field or method. Ten views send clicks to target.clickAlbum, and only the
 * upload-state root sends them to clickToUploading; every listener is a DebouncingOnClickListener.
 * The eleven view fields keep the clickable views only so unbind can detach their listeners.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.home.list.views.MainAlbumLayoutNew;

/**
 * Wires the album row's views and its two click handlers, as Butterknife generates it for the
 * holder's annotations. unbind releases them again.
 */
public class MemberTimelineAlbumVH_ViewBinding implements Unbinder {
  /**
   * Non-null while the binding is live; unbind sets it to null.
   */
  private MemberTimelineAlbumVH target;
  /**
   * This and the following view fields each hold one view that has a listener, for unbind to
   * clear.
   */
  private View viewUploadStateRoot;
  private View viewRoot;
  private View viewUploadStateBtn;
  private View viewMal;
  private View viewIv1Fl;
  private View viewIv2Fl;
  private View viewAlbumLayoutIv1;
  private View viewAlbumLayoutIv2;
  private View viewAlbumLayoutIv3;
  private View viewVipEnterBtn;
  private View viewVipUpgradeBtn;

  public MemberTimelineAlbumVH_ViewBinding(final MemberTimelineAlbumVH target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.member_timeline_album_mal, "field 'mMAL' and method 'clickAlbum'");
    // castView checks that the view really is a MainAlbumLayoutNew and throws, naming the field,
    // if it is not.
    target.mMAL = Utils.castView(view, R.id.member_timeline_album_mal, "field 'mMAL'", MainAlbumLayoutNew.class);
    viewMal = view;
    // Butterknife's debouncing listeners share one enabled flag, so a second click on any of them
    // in the same main-thread pass is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    target.mCountTV2 = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_mice_count_tv, "field 'mCountTV2'", TextView.class);
    // Kept as a plain View, so no type check is made.
    target.mWhiteView = Utils.findRequiredView(source, R.id.member_timeline_album_white_view, "field 'mWhiteView'");
    target.mCaptionTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_caption_tv, "field 'mCaptionTV'", TextView.class);
    // The upload-state root is the only view wired to clickToUploading.
    view = Utils.findRequiredView(source, R.id.member_timeline_album_upload_state_root, "field 'mUploadStateView' and method 'clickToUploading'");
    target.mUploadStateView = Utils.castView(view, R.id.member_timeline_album_upload_state_root, "field 'mUploadStateView'", ViewGroup.class);
    viewUploadStateRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToUploading(p0);
      }
    });
    target.mUploadStateIV = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_upload_state_iv, "field 'mUploadStateIV'", ImageView.class);
    target.mUploadStatePB = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_upload_state_pb, "field 'mUploadStatePB'", ProgressBar.class);
    target.mUploadStateTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_upload_state_tv, "field 'mUploadStateTV'", TextView.class);
    // This button lives in the upload-state group but calls clickAlbum, not clickToUploading.
    view = Utils.findRequiredView(source, R.id.member_timeline_album_upload_state_btn, "field 'mUploadStateBtn' and method 'clickAlbum'");
    // The field is typed View, so no cast is made.
    target.mUploadStateBtn = view;
    viewUploadStateBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    // The VIP root gets no listener; only its enter and upgrade buttons do.
    target.mVIPView = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_vip_root, "field 'mVIPView'", ViewGroup.class);
    target.mVIPTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_album_vip_tips_tv, "field 'mVIPTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_timeline_album_vip_enter_btn, "field 'mVIPEnterBtn' and method 'clickAlbum'");
    target.mVIPEnterBtn = Utils.castView(view, R.id.member_timeline_album_vip_enter_btn, "field 'mVIPEnterBtn'", TextView.class);
    viewVipEnterBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_timeline_album_vip_upgrade_btn, "field 'mVIPUpgradeBtn' and method 'clickAlbum'");
    target.mVIPUpgradeBtn = Utils.castView(view, R.id.member_timeline_album_vip_upgrade_btn, "field 'mVIPUpgradeBtn'", TextView.class);
    viewVipUpgradeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    // Both shadows are assigned to fields only, with no listener.
    target.shadow1 = Utils.findRequiredView(source, R.id.member_timeline_album_shadow_1, "field 'shadow1'");
    target.shadow2 = Utils.findRequiredView(source, R.id.member_timeline_album_shadow_2, "field 'shadow2'");
    // The root, the two frame layouts and the three album images have no holder field; they are
    // bound only for clicks.
    view = Utils.findRequiredView(source, R.id.member_timeline_album_root, "method 'clickAlbum'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_timeline_album_iv1_fl, "method 'clickAlbum'");
    viewIv1Fl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_timeline_album_iv2_fl, "method 'clickAlbum'");
    viewIv2Fl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    // These ids lack the member_timeline_album_ prefix but are still searched in source, so the
    // first view in that tree with the id is the one bound.
    view = Utils.findRequiredView(source, R.id.album_layout_iv1, "method 'clickAlbum'");
    viewAlbumLayoutIv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_layout_iv2, "method 'clickAlbum'");
    viewAlbumLayoutIv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_layout_iv3, "method 'clickAlbum'");
    viewAlbumLayoutIv3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberTimelineAlbumVH target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call sees the binding as gone.
    this.target = null;

    // Nulls all fifteen holder fields the constructor assigned, so the holder stops referencing
    // the item's views.
    target.mMAL = null;
    target.mCountTV2 = null;
    target.mWhiteView = null;
    target.mCaptionTV = null;
    target.mUploadStateView = null;
    target.mUploadStateIV = null;
    target.mUploadStatePB = null;
    target.mUploadStateTV = null;
    target.mUploadStateBtn = null;
    target.mVIPView = null;
    target.mVIPTV = null;
    target.mVIPEnterBtn = null;
    target.mVIPUpgradeBtn = null;
    target.shadow1 = null;
    target.shadow2 = null;

    // Each of the eleven clickable views loses its listener, so it no longer calls into the
    // holder, and its reference is dropped.
    viewUploadStateRoot.setOnClickListener(null);
    viewUploadStateRoot = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewUploadStateBtn.setOnClickListener(null);
    viewUploadStateBtn = null;
    viewMal.setOnClickListener(null);
    viewMal = null;
    viewIv1Fl.setOnClickListener(null);
    viewIv1Fl = null;
    viewIv2Fl.setOnClickListener(null);
    viewIv2Fl = null;
    viewAlbumLayoutIv1.setOnClickListener(null);
    viewAlbumLayoutIv1 = null;
    viewAlbumLayoutIv2.setOnClickListener(null);
    viewAlbumLayoutIv2 = null;
    viewAlbumLayoutIv3.setOnClickListener(null);
    viewAlbumLayoutIv3 = null;
    viewVipEnterBtn.setOnClickListener(null);
    viewVipEnterBtn = null;
    viewVipUpgradeBtn.setOnClickListener(null);
    viewVipUpgradeBtn = null;
  }
}
