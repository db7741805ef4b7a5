/*
 * Binds the popup's counter and confirm views and routes confirm clicks to onClickConfirm; unbind
 * undoes both.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BasePopupActivity_ViewBinding;

public class FillRequestDescActivity_ViewBinding extends BasePopupActivity_ViewBinding {
  private FillRequestDescActivity target;

  /**
   * The confirm view is kept so unbind can remove its listener.
   */
  private View view7f0b01d1;

  public FillRequestDescActivity_ViewBinding(FillRequestDescActivity target) {
    // Uses the window's decor view as the root for lookups.
    this(target, target.getWindow().getDecorView());
  }

  public FillRequestDescActivity_ViewBinding(final FillRequestDescActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    // One lookup serves both the btnConfirm field and the click handler.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClickConfirm'");
    target.btnConfirm = view;
    view7f0b01d1 = view;
    // Debouncing filters rapid repeat taps before onClickConfirm runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    FillRequestDescActivity target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCount = null;
    target.btnConfirm = null;

    // Removing the listener drops the view's reference to the activity.
    view7f0b01d1.setOnClickListener(null);
    view7f0b01d1 = null;

    super.unbind();
  }
}
