/*
 * Connects EditLoverActivity's fields to views in its layout and routes clicks on btnConfirm,
 * btnForgot, btnDay and tvBaseOp to its onClick. The constructor looks up each view, failing if a
 * required one is absent, and keeps the clickable ones. unbind later detaches their listeners and
 * clears the activity's fields, and it may run only once.
 */
package com.seltanex.soltefen.views.groupAlbum;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class EditLoverActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Set to null by unbind; a second unbind sees that and throws.
   */
  private EditLoverActivity target;

  private View btnConfirmView;
  private View btnForgotView;
  private View btnDayView;
  private View tvBaseOpView;

  public EditLoverActivity_ViewBinding(EditLoverActivity target) {
    // Without an explicit root, views are searched under the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditLoverActivity_ViewBinding(final EditLoverActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is absent from the layout or the view is not of the requested type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    View view;
    target.btnConfirm = Utils.castView(view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClick'"), R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    // The debouncing listener drops a click that follows too closely on another, which limits
    // double submits from confirm.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnForgot, "field 'btnForgot' and method 'onClick'");
    target.btnForgot = view;
    btnForgotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivArrow = Utils.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'");
    view = Utils.findRequiredView(source, R.id.btnDay, "field 'btnDay' and method 'onClick'");
    target.btnDay = view;
    btnDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvBaseOp only gets a click listener here; no field on the activity is assigned.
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
    EditLoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubTitle = null;
    target.etInput = null;
    target.tvDesc = null;
    target.btnConfirm = null;
    target.btnForgot = null;
    target.ivArrow = null;
    target.btnDay = null;

    // Listeners are removed so the views no longer reference the activity.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnForgotView.setOnClickListener(null);
    btnForgotView = null;
    btnDayView.setOnClickListener(null);
    btnDayView = null;
    tvBaseOpView.setOnClickListener(null);
    tvBaseOpView = null;

    super.unbind();
  }
}
