/*
 * Binds one sort row's views to a PigTimelineMemberSortVH and sends clicks on the row root to
 * clickRoot. unbind reverses this once, clearing the fields and the listener.
 */
package com.seltanex.soltefen.views.pig2019.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PigTimelineMemberSortActivity$PigTimelineMemberSortVH_ViewBinding implements Unbinder {
  private PigTimelineMemberSortActivity.PigTimelineMemberSortVH target;

  /**
   * The saved root view, which unbind needs to remove its click listener.
   */
  private View view7f0b0c80;

  public PigTimelineMemberSortActivity$PigTimelineMemberSortVH_ViewBinding(
      PigTimelineMemberSortActivity.PigTimelineMemberSortVH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pig_timeline_member_sort_root, "field 'mRoot' and method 'clickRoot'");
    // Looked up as a View first for the listener, then cast to ViewGroup for the mRoot field.
    target.mRoot = Utils.castView(view, R.id.pig_timeline_member_sort_root, "field 'mRoot'", ViewGroup.class);
    view7f0b0c80 = view;
    // Debounced, so a click that arrives before the previous one is handled is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRoot(clicked);
      }
    });
    target.mCB = Utils.findRequiredViewAsType(source, R.id.pig_timeline_member_sort_cb, "field 'mCB'", ImageView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.pig_timeline_member_sort_avatar, "field 'mAvatar'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.pig_timeline_member_sort_name, "field 'mNameTV'", TextView.class);
    target.mAgeTV = Utils.findRequiredViewAsType(source, R.id.pig_timeline_member_sort_age, "field 'mAgeTV'", TextView.class);
    target.mSortBar = Utils.findRequiredViewAsType(source, R.id.pig_timeline_member_sort_bar, "field 'mSortBar'", ImageView.class);
  }

  @Override
  public void unbind() {
    PigTimelineMemberSortActivity.PigTimelineMemberSortVH target = this.target;
    // Throws on a second call, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mCB = null;
    target.mAvatar = null;
    target.mNameTV = null;
    target.mAgeTV = null;
    target.mSortBar = null;

    // Detached through the saved reference because mRoot on the holder was nulled just above.
    view7f0b0c80.setOnClickListener(null);
    view7f0b0c80 = null;
  }
}
