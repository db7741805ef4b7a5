/*
 * Binds the confirm button of FillRemarkNameActivity and routes its debounced clicks to
 * onClickConfirm. unbind may run only once; it detaches that listener before the base binding
 * unbinds.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BasePopupActivity_ViewBinding;

public class FillRemarkNameActivity_ViewBinding extends BasePopupActivity_ViewBinding {
  private FillRemarkNameActivity target;

  private View btnConfirmView;

  public FillRemarkNameActivity_ViewBinding(FillRemarkNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FillRemarkNameActivity_ViewBinding(final FillRemarkNameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClickConfirm'");
    target.btnConfirm = view;
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    FillRemarkNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirm = null;

    // Removing the listener drops the anonymous class that holds the activity.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;

    super.unbind();
  }
}
