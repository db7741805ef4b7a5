/*
 * Binds four buttons of ClearSettingActivity to its single clickBtns handler, passing the clicked
 * view so the handler can tell which button fired. The constructor looks up each button under the
 * given root and keeps it in a field, so unbind can later remove its listener. unbind must run
 * only once, because a second call finds target already null and throws. It removes its own
 * listeners before delegating to the parent binding.
 */
package com.seltanex.soltefen.views.MyInfo.clear;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class ClearSettingActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private ClearSettingActivity target;

  private View btn1View;
  private View btn2View;
  private View btn3View;
  private View btn4View;

  public ClearSettingActivity_ViewBinding(ClearSettingActivity target) {
    // Uses the activity window's decor view as the root, so the buttons are found anywhere in the
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public ClearSettingActivity_ViewBinding(final ClearSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the string names the bound method in that
    // error message.
    view = Utils.findRequiredView(source, R.id.clear_setting_Btn1, "method 'clickBtns'");
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_setting_Btn2, "method 'clickBtns'");
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_setting_Btn3, "method 'clickBtns'");
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_setting_Btn4, "method 'clickBtns'");
    btn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first marks the binding as used, so any later unbind call stops here with the
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
    btn4View.setOnClickListener(null);
    btn4View = null;

    super.unbind();
  }
}
