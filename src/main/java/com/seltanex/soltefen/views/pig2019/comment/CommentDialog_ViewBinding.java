/*
 * Binds the comment dialog's views to CommentDialog fields by id and wires two of them, the white
 * space area and the close button, to the dialog's onClick. The constructor does every lookup at
 * once. unbind later clears the fields and detaches both listeners, and it can run only once.
 */
package com.seltanex.soltefen.views.pig2019.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView2;

public class CommentDialog_ViewBinding implements Unbinder {
  private CommentDialog target;

  /**
   * Kept so unbind can remove the click listener from the white space view.
   */
  private View view7f0b0177;

  private View view7f0b00b9;

  /**
   * Each required lookup throws if the id is missing from source, so a layout lacking any of these
   * views fails here rather than later.
   */
  public CommentDialog_ViewBinding(CommentDialog target, View source) {
    this.target = target;

    View view;
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.mCmtRoot = Utils.findRequiredViewAsType(source, R.id.cmtRoot, "field 'mCmtRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.white_space, "field 'whiteSpace' and method 'onClick'");
    target.whiteSpace = view;
    view7f0b0177 = view;
    // The debouncing listener ignores clicks that arrive before the previous click has finished on
    // the main thread. Both listeners pass the clicked view to the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLikesView = Utils.findRequiredViewAsType(source, R.id.babybook_social_likesView, "field 'mLikesView'", BabyBookLikesView2.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    target.emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_iv, "field 'emptyIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'closeBtn' and method 'onClick'");
    // The plain View is looked up first because the listener needs it. castView then checks that
    // it is an ImageView for the field.
    target.closeBtn = Utils.castView(view, R.id.btn_close, "field 'closeBtn'", ImageView.class);
    view7f0b00b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmtBar, "field 'mCmtBar'", BabyBookCmtBar.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.cmts_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommentDialog target = this.target;
    // A second unbind call fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    target.mCmtRoot = null;
    target.whiteSpace = null;
    target.mLikesView = null;
    target.titleTv = null;
    target.emptyTv = null;
    target.emptyIcon = null;
    target.closeBtn = null;
    target.mCmtBar = null;
    target.mRV = null;

    // Listeners are detached through the saved references because the target's fields were already
    // nulled above.
    view7f0b0177.setOnClickListener(null);
    view7f0b0177 = null;
    view7f0b00b9.setOnClickListener(null);
    view7f0b00b9 = null;
  }
}
