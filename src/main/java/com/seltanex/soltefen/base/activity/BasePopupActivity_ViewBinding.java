/*
 * Butter Knife binding for BasePopupActivity: it finds views under the source view, assigns the
 * panel and the optional content field to the activity, and wraps each click handler in a
 * debounced listener. The clicked views are kept in fields so unbind can detach their listeners,
 * and the superclass binds and unbinds its own part around this level.
 */
package com.seltanex.soltefen.base.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BasePopupActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private BasePopupActivity target;

  private View layoutPanelView;

  private View layoutRootView;

  private View btnCancelView;

  public BasePopupActivity_ViewBinding(BasePopupActivity target) {
    // Without an explicit source, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BasePopupActivity_ViewBinding(final BasePopupActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if the id is missing; the description string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.layoutPanel, "field 'layoutPanel' and method 'onClickPanel'");
    target.layoutPanel = view;
    layoutPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPanel(p0);
      }
    });
    target.etContent = Utils.findOptionalViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layoutRoot, "method 'onClickRoot'");
    layoutRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRoot(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClickCancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BasePopupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call fail at the check above.
    this.target = null;

    target.layoutPanel = null;
    target.etContent = null;

    layoutPanelView.setOnClickListener(null);
    layoutPanelView = null;
    layoutRootView.setOnClickListener(null);
    layoutRootView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;

    super.unbind();
  }
}
