/*
 * Connects MemberTimelineTipsVH to the views of its item layout and later undoes that connection.
 * The constructor looks up each required view by id, casts it, and assigns it straight into the
 * holder's package-private fields. The row root and the close button get debouncing click
 * listeners that forward to clickRoot and clickClose. unbind clears every field and listener and
 * may run only once.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MemberTimelineTipsVH_ViewBinding implements Unbinder {
  private MemberTimelineTipsVH target;

  private View rootClickView;
  private View closeClickView;

  public MemberTimelineTipsVH_ViewBinding(final MemberTimelineTipsVH target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the mRoot field and the clickRoot handler. The description string is
    // used in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.babybook_home_item_tips_root, "field 'mRoot' and method 'clickRoot'");
    target.mRoot = Utils.castView(view, R.id.babybook_home_item_tips_root, "field 'mRoot'", ViewGroup.class);
    rootClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
    target.mOnThisDayRoot = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_on_this_day_root, "field 'mOnThisDayRoot'", ViewGroup.class);
    target.mOnThisDayIV = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_on_this_day_iv, "field 'mOnThisDayIV'", ImageView.class);
    target.mOnThisDayTv1 = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_on_this_day_tv1, "field 'mOnThisDayTv1'", TextView.class);
    target.mOnThisDayTv2 = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_on_this_day_tv2, "field 'mOnThisDayTv2'", TextView.class);
    target.mBirthdayRoot = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_birthday_root, "field 'mBirthdayRoot'", ViewGroup.class);
    target.mBirthdayTv = Utils.findRequiredViewAsType(source, R.id.babybook_home_item_tips_birthday_tv, "field 'mBirthdayTv'", TextView.class);
    // The close button is not stored on the holder; closeClickView keeps it only so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.babybook_home_item_tips_close_btn, "method 'clickClose'");
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberTimelineTipsVH target = this.target;
    // The first unbind nulls target, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mOnThisDayRoot = null;
    target.mOnThisDayIV = null;
    target.mOnThisDayTv1 = null;
    target.mOnThisDayTv2 = null;
    target.mBirthdayRoot = null;
    target.mBirthdayTv = null;

    // Removing the listeners drops the anonymous classes' references to the holder.
    rootClickView.setOnClickListener(null);
    rootClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
