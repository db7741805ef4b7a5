/*
 * Connects ClearActivity's annotated view fields and click handlers to views found under a root,
 * which defaults to the activity's window decor view. The constructor looks up each required view
 * by id and attaches debouncing click listeners that forward to showDetail, onDoneClick,
 * onClickClear and clickSkip. It keeps each clicked view in a field so that unbind can detach its
 * listener. unbind then nulls the bound fields and hands over to the parent binding.
 */
package com.seltanex.soltefen.views.MyInfo.clear;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class ClearActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  /**
   * Becomes null after unbind, which lets unbind reject a second call.
   */
  private ClearActivity target;

  private View view7f0a03f9;

  private View view7f0a0416;

  private View view7f0a03f0;

  private View view7f0a0408;

  public ClearActivity_ViewBinding(ClearActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClearActivity_ViewBinding(final ClearActivity target, View source) {
    // The parent binding runs first, before this class binds its own fields.
    super(target, source);

    this.target = target;

    View view;
    // A missing id makes the lookup fail, naming the quoted field or method in its message.
    target.doneLL = Utils.findRequiredViewAsType(source, R.id.clear_activity_doneLL, "field 'doneLL'", LinearLayout.class);
    target.doneTV = Utils.findRequiredViewAsType(source, R.id.clear_done_clearTV, "field 'doneTV'", TextView.class);
    target.clearTV = Utils.findRequiredViewAsType(source, R.id.clear_activity_clearTV, "field 'clearTV'", TextView.class);
    target.clearTipsTV = Utils.findRequiredViewAsType(source, R.id.clear_activity_clearTipsTV, "field 'clearTipsTV'", TextView.class);
    target.clearDetailVS = Utils.findRequiredViewAsType(source, R.id.clear_activity_detailVS, "field 'clearDetailVS'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.clear_activity_multiPhotosView, "method 'showDetail'");
    view7f0a03f9 = view;
    // The debouncing listener keeps rapid repeated taps from running the handler more than once in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_done_btn, "method 'onDoneClick'");
    view7f0a0416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_activity_btn, "method 'onClickClear'");
    view7f0a03f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_activity_skipBtn, "method 'clickSkip'");
    view7f0a0408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkip();
      }
    });
  }

  @Override
  public void unbind() {
    ClearActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doneLL = null;
    target.doneTV = null;
    target.clearTV = null;
    target.clearTipsTV = null;
    target.clearDetailVS = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    view7f0a03f9.setOnClickListener(null);
    view7f0a03f9 = null;
    view7f0a0416.setOnClickListener(null);
    view7f0a0416 = null;
    view7f0a03f0.setOnClickListener(null);
    view7f0a03f0 = null;
    view7f0a0408.setOnClickListener(null);
    view7f0a0408 = null;

    // The parent's own bindings are released last.
    super.unbind();
  }
}
