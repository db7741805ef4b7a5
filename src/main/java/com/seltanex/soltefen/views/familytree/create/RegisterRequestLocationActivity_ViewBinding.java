/*
 * Wires the location request screen's two views to its single onClick handler, on top of the base
 * activity's bindings. The target field doubles as a bound/unbound marker that unbind checks and
 * clears.
 */
package com.seltanex.soltefen.views.familytree.create;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class RegisterRequestLocationActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private RegisterRequestLocationActivity target;

  private View btnNextView;
  private View tvBaseOpView;

  @UiThread
  public RegisterRequestLocationActivity_ViewBinding(RegisterRequestLocationActivity target) {
    // Uses the window's decor view as the root in which the required views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterRequestLocationActivity_ViewBinding(final RegisterRequestLocationActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, so the layout must contain
    // both ids.
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onClick'");
    btnNextView = view;
    // The debouncing listener drops a second click that arrives right after the first, so a quick
    // double tap does not request permission twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBaseOp, "method 'onClick'");
    tvBaseOpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvBaseOpView.setOnClickListener(null);
    tvBaseOpView = null;

    // Subclass listeners are released first, then the base class clears its own bindings.
    super.unbind();
  }
}
