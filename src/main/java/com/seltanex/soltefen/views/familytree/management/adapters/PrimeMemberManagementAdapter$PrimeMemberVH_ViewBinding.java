/*
 * Connects a PrimeMemberVH holder to its row. The constructor finds these views by id: the root,
 * the avatar, the single-name, name and detail texts, the sort handle, the check icon, the divider
 * and the title views. It sends clicks on the root to the holder's clickRoot through a debouncing
 * listener. unbind sets every field to null and removes the listener from the stored root. Each
 * lookup is required, so a missing id fails when the holder is created.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PrimeMemberManagementAdapter$PrimeMemberVH_ViewBinding implements Unbinder {
  private PrimeMemberManagementAdapter.PrimeMemberVH target;

  private View rootView;

  @UiThread
  public PrimeMemberManagementAdapter$PrimeMemberVH_ViewBinding(
      final PrimeMemberManagementAdapter.PrimeMemberVH target, View source) {
    this.target = target;

    View view;
    // The root is looked up once and serves both as the mRoot field and as the click target.
    view = Utils.findRequiredView(source, R.id.family_management_normal_root, "field 'mRoot' and method 'clickRoot'");
    target.mRoot = Utils.castView(view, R.id.family_management_normal_root, "field 'mRoot'", ViewGroup.class);
    // Retained because unbind needs the exact view whose listener it must clear.
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot(v);
      }
    });
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mSingleTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_name_single_tv, "field 'mSingleTV'", TextView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_name_tv, "field 'mNameTV'", TextView.class);
    target.mDetailTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_detail_tv, "field 'mDetailTV'", TextView.class);
    target.mSort = Utils.findRequiredView(source, R.id.family_management_normal_sort, "field 'mSort'");
    target.mCB = Utils.findRequiredViewAsType(source, R.id.family_management_normal_cb, "field 'mCB'", ImageView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.family_management_normal_divider, "field 'mDivider'");
    target.mTitleRoot = Utils.findRequiredViewAsType(source, R.id.family_management_normal_title_root, "field 'mTitleRoot'", ViewGroup.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.family_management_normal_title_tv, "field 'mTitleTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrimeMemberManagementAdapter.PrimeMemberVH target = this.target;
    // A repeated unbind throws here, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mAvatarIV = null;
    target.mSingleTV = null;
    target.mNameTV = null;
    target.mDetailTV = null;
    target.mSort = null;
    target.mCB = null;
    target.mDivider = null;
    target.mTitleRoot = null;
    target.mTitleTV = null;

    // Detaching the listener stops a late click from calling clickRoot on a holder whose views are
    // now null.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
