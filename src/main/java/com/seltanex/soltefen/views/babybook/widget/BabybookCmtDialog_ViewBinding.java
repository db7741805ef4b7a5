/*
 * Connects BabybookCmtDialog's annotated fields and its root click handler to views in the
 * screen's layout, and undoes this on unbind. The one-argument constructor searches the window's
 * decor view.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class BabybookCmtDialog_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private BabybookCmtDialog target;

  private View rootView;

  public BabybookCmtDialog_ViewBinding(BabybookCmtDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public BabybookCmtDialog_ViewBinding(final BabybookCmtDialog target, View source) {
    super(target, source);

    this.target = target;

    target.mFakeView = Utils.findRequiredView(source, R.id.babybook_cmt_fake, "field 'mFakeView'");
    target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.babybook_cmt_dialog_bar, "field 'mCmtBar'", BabyBookCmtBar.class);
    // The root view is kept in a field so unbind can remove its listener; the debouncing listener
    // drops rapid repeat clicks before it calls clickRoot.
    rootView = Utils.findRequiredView(source, R.id.babybook_cmt_dialog_root, "method 'clickRoot'");
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot();
      }
    });
  }

  @Override
  public void unbind() {
    BabybookCmtDialog target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFakeView = null;
    target.mCmtBar = null;

    rootView.setOnClickListener(null);
    rootView = null;

    // The parent bindings are released last, after this class's own fields.
    super.unbind();
  }
}
