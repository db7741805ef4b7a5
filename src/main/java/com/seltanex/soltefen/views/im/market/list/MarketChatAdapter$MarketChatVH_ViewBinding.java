/*
 * Connects a MarketChatVH to the views of one row and sends row clicks back to it. The constructor
 * finds each required view by id, puts the image and text views into the holder's fields, and
 * wires the delete button and the content area to onClickDelete and onClickItem through debouncing
 * listeners. unbind reverses this by nulling the holder's fields and removing both listeners, and
 * it may run only once per binding.
 */
package com.seltanex.soltefen.views.im.market.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public final class MarketChatAdapter$MarketChatVH_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind, which nulls it, so a second unbind throws instead of clearing the
   * views again.
   */
  private MarketChatAdapter.MarketChatVH target;

  /**
   * Kept only so unbind can remove the click listener; the content area has no holder field and is
   * tracked the same way below.
   */
  private View btnDeleteView;

  private View layoutContentView;

  @UiThread
  public MarketChatAdapter$MarketChatVH_ViewBinding(final MarketChatAdapter.MarketChatVH target, View source) {
    this.target = target;

    View view;
    target.imgStrangerAvatar = Utils.findRequiredViewAsType(source, R.id.img_stranger_avatar, "field 'imgStrangerAvatar'", ImageView.class);
    target.tvStrangerName = Utils.findRequiredViewAsType(source, R.id.tv_stranger_name, "field 'tvStrangerName'", TextView.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tvBadge, "field 'tvBadge'", TextView.class);
    target.tvMsgDigest = Utils.findRequiredViewAsType(source, R.id.tv_msg_digest, "field 'tvMsgDigest'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The delete button's id comes from a different R class than the other views, and
    // findRequiredView throws if the row layout has no view with that id.
    view = Utils.findRequiredView(source, com.seltanex.soltefen.llxj.R.id.btnDelete, "field 'btnDelete' and method 'onClickDelete'");
    target.btnDelete = Utils.castView(view, com.seltanex.soltefen.llxj.R.id.btnDelete, "field 'btnDelete'", FrameLayout.class);
    btnDeleteView = view;
    // The debouncing listener merges rapid repeated taps into one call, so a double tap cannot
    // delete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete(p0);
      }
    });
    // Only a click listener is wired here, so tapping anywhere in the content area goes to
    // onClickItem.
    view = Utils.findRequiredView(source, R.id.layout_content, "method 'onClickItem'");
    layoutContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MarketChatAdapter.MarketChatVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgStrangerAvatar = null;
    target.tvStrangerName = null;
    target.tvBadge = null;
    target.tvMsgDigest = null;
    target.tvTime = null;
    target.btnDelete = null;

    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    layoutContentView.setOnClickListener(null);
    layoutContentView = null;
  }
}
