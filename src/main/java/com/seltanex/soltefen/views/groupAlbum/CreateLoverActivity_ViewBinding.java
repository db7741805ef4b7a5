/*
 * Connects CreateLoverActivity to its layout: each required view is looked up by id in the source
 * view and stored in the activity's field. btnConfirm, btnForgot, btnDay and tvBaseOp get
 * debouncing click listeners that all call the activity's onClick. The four clickable views are
 * also kept here so that unbind can detach their listeners after clearing the activity's fields.
 * unbind may run once per binding.
 */
package com.seltanex.soltefen.views.groupAlbum;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class CreateLoverActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private CreateLoverActivity target;

  /**
   * Each of these four fields holds one clickable view, in order btnConfirm, btnForgot, btnDay and
   * tvBaseOp, so that unbind can remove its listener.
   */
  private View view7f0901ca;

  private View view7f0901d2;

  private View view7f0901cc;

  private View view7f090678;

  public CreateLoverActivity_ViewBinding(CreateLoverActivity target) {
    // With no source given, the window's decor view is searched, covering the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public CreateLoverActivity_ViewBinding(final CreateLoverActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails if the id is absent or the view is of another type; the quoted text
    // names the field for that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    view7f0901ca = view;
    // The debouncing listener ignores clicks that arrive in quick succession before passing the
    // click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnForgot, "field 'btnForgot' and method 'onClick'");
    target.btnForgot = view;
    view7f0901d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivArrow takes no clicks, so no reference is kept for it.
    target.ivArrow = Utils.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'");
    view = Utils.findRequiredView(source, R.id.btnDay, "field 'btnDay' and method 'onClick'");
    target.btnDay = view;
    view7f0901cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvBaseOp gets only a click listener here; no field of this class's target is assigned for
    // it.
    view = Utils.findRequiredView(source, R.id.tvBaseOp, "method 'onClick'");
    view7f090678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateLoverActivity target = this.target;
    // A second unbind throws because target was already cleared.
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

    // Removing the listeners drops their references to the activity.
    view7f0901ca.setOnClickListener(null);
    view7f0901ca = null;
    view7f0901d2.setOnClickListener(null);
    view7f0901d2 = null;
    view7f0901cc.setOnClickListener(null);
    view7f0901cc = null;
    view7f090678.setOnClickListener(null);
    view7f090678 = null;

    // The parent's bindings are released last.
    super.unbind();
  }
}
