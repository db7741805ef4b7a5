/*
 * Connects the tips holder to its layout. It looks up the card views by id into the holder's
 * fields and wires the card root and the close button to clickRoot and clickClose through
 * debouncing click listeners. Both clickable views are kept so unbind can remove their listeners
 * as well as clear the fields, and unbind may run only once.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Pig2019AlbumTimelineTipsVH_ViewBinding implements Unbinder {
  private Pig2019AlbumTimelineTipsVH target;

  private View viewRoot;

  private View viewClose;

  public Pig2019AlbumTimelineTipsVH_ViewBinding(final Pig2019AlbumTimelineTipsVH target,
      View source) {
    this.target = target;

    View view;
    // The root view is both a field and a click target, so it is found once and then cast to
    // ViewGroup separately.
    view = Utils.findRequiredView(source, R.id.babybook_home_item_tips_root, "field 'mRoot' and method 'clickRoot'");
    target.mRoot = Utils.castView(view, R.id.babybook_home_item_tips_root, "field 'mRoot'", ViewGroup.class);
    viewRoot = view;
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
    // The close button has no field in the holder; it is held here only for its listener.
    view = Utils.findRequiredView(source, R.id.babybook_home_item_tips_close_btn, "method 'clickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019AlbumTimelineTipsVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mOnThisDayRoot = null;
    target.mOnThisDayIV = null;
    target.mOnThisDayTv1 = null;
    target.mOnThisDayTv2 = null;
    target.mBirthdayRoot = null;
    target.mBirthdayTv = null;

    // Removing the listeners stops later clicks from reaching the cleared holder.
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
