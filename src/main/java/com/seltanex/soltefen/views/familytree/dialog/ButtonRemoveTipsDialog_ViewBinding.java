/*
 * Connects ButtonRemoveTipsDialog's layout to its fields and click handler. The constructor looks
 * up the three display views and both buttons by id, and unbind reverses every assignment. Both
 * buttons route to the dialog's single onClick, which tells them apart by view id.
 */
package com.seltanex.soltefen.views.familytree.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ButtonRemoveTipsDialog_ViewBinding implements Unbinder {
  private ButtonRemoveTipsDialog target;

  private View cancelBtn;
  private View retainBtn;

  /**
   * The findRequired lookups fail when an id is missing or has the wrong view class. The quoted
   * text names the field or method in that error.
   */
  public ButtonRemoveTipsDialog_ViewBinding(final ButtonRemoveTipsDialog target, View source) {
    this.target = target;

    View view;
    target.title1Tv = Utils.findRequiredViewAsType(source, R.id.title1_tv, "field 'title1Tv'", TextView.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTv'", TextView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    cancelBtn = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap runs
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.retain_btn, "method 'onClick'");
    retainBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ButtonRemoveTipsDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title1Tv = null;
    target.tipsTv = null;
    target.avatarIv = null;

    // Removing the listeners lets go of the anonymous classes that hold target.
    cancelBtn.setOnClickListener(null);
    cancelBtn = null;
    retainBtn.setOnClickListener(null);
    retainBtn = null;
  }
}
