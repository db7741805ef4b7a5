/*
 * Binds the add-tag screen's views from a root view into the activity's fields and sends clicks on
 * four views to the activity's onClick; unbind undoes all of it. The constructor looks up each
 * required view by id and casts it where the field has a specific type. The view references kept
 * in this class exist so unbind can detach the click listeners. The superclass binding runs first
 * in the constructor and last in unbind.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.PrivacySpinner;

public class AddTagActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Cleared by unbind, which marks this binding as spent.
   */
  private AddTagActivity target;

  private View uploadNormalBtnView;
  private View privacySpinnerView;
  private View backBtnView;
  private View upload4TagBtnView;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * layout.
   */
  public AddTagActivity_ViewBinding(AddTagActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddTagActivity_ViewBinding(final AddTagActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws an IllegalStateException naming the quoted field if the id is
    // missing or the view has the wrong type, so a layout change fails at bind time.
    target.albumRV = Utils.findRequiredViewAsType(source, R.id.album_rv, "field 'albumRV'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.upload_normal_btn, "field 'uploadBtn' and method 'onClick'");
    target.uploadBtn = Utils.castView(view, R.id.upload_normal_btn, "field 'uploadBtn'", TextView.class);
    uploadNormalBtnView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    target.tvLocationCount = Utils.findRequiredViewAsType(source, R.id.tvLocationCount, "field 'tvLocationCount'", TextView.class);
    target.mBottomMenu4FamilyTree =
        Utils.findRequiredViewAsType(source, R.id.add_tag_activity_bottom_menu_4_family_tree, "field 'mBottomMenu4FamilyTree'", ViewGroup.class);
    target.tagTitleLayout = Utils.findRequiredViewAsType(source, R.id.tag_title_layout, "field 'tagTitleLayout'", ViewGroup.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", ViewGroup.class);
    target.tagIconIv = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'tagIconIv'", ImageView.class);
    target.tagNameTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'tagNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_tag_fake_privacy_spinner, "field 'privacyTV' and method 'onClick'");
    target.privacyTV = Utils.castView(view, R.id.add_tag_fake_privacy_spinner, "field 'privacyTV'", TextView.class);
    privacySpinnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.permissionPS = Utils.findRequiredViewAsType(source, R.id.privacy_spinner, "field 'permissionPS'", PrivacySpinner.class);
    // The back and tag-upload buttons have no field in the activity; only their listeners are
    // bound, and the views are kept for unbind.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_4_tag_btn, "method 'onClick'");
    upload4TagBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddTagActivity target = this.target;
    // A second unbind fails here instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumRV = null;
    target.uploadBtn = null;
    target.numTv = null;
    target.tvLocationCount = null;
    target.mBottomMenu4FamilyTree = null;
    target.tagTitleLayout = null;
    target.tagLayout = null;
    target.tagIconIv = null;
    target.tagNameTv = null;
    target.privacyTV = null;
    target.permissionPS = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the activity.
    uploadNormalBtnView.setOnClickListener(null);
    uploadNormalBtnView = null;
    privacySpinnerView.setOnClickListener(null);
    privacySpinnerView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    upload4TagBtnView.setOnClickListener(null);
    upload4TagBtnView = null;

    super.unbind();
  }
}
