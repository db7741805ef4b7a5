/*
 * Connects the upload activity's view fields to the views in its layout, and routes the three
 * buttons' clicks through debounced listeners to the activity's onClick. The constructor fills
 * every field and fails on any id missing from the layout. unbind reverses this by nulling the
 * fields and detaching the listeners, and it may run only once.
 */
package com.seltanex.soltefen.views.letter.upload;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.soltefen.widgets.THHorizontalProgressBar;

public class LetterUploadActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private LetterUploadActivity target;

  private View homeViewRef;
  private View boxViewRef;
  private View retryViewRef;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set when this
   * runs.
   */
  public LetterUploadActivity_ViewBinding(LetterUploadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LetterUploadActivity_ViewBinding(LetterUploadActivity target, View source) {
    super(target, source);

    this.target = target;

    // Shared temporary for the three buttons; each is also kept in its own field so unbind can
    // detach its listener.
    View view;
    target.ivPlane = Utils.findRequiredView(source, R.id.ivPlane, "field 'ivPlane'");
    target.ivCloud1 = Utils.findRequiredView(source, R.id.ivCloud1, "field 'ivCloud1'");
    target.ivCloud2 = Utils.findRequiredView(source, R.id.ivCloud2, "field 'ivCloud2'");
    target.pgb = Utils.findRequiredViewAsType(source, R.id.pgbUpload, "field 'pgb'", THHorizontalProgressBar.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.tvDoneHint = Utils.findRequiredViewAsType(source, R.id.tvDoneHint, "field 'tvDoneHint'", TextView.class);
    target.ivDone = Utils.findRequiredView(source, R.id.ivDone, "field 'ivDone'");

    view = Utils.findRequiredView(source, R.id.btnToHome, "field 'btnToHome' and method 'onClick'");
    target.btnToHome = view;
    homeViewRef = view;
    // The debouncing listener passes only one of several rapid taps on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnToBox, "field 'btnToBox' and method 'onClick'");
    target.btnToBox = view;
    boxViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onClick'");
    target.btnRetry = view;
    retryViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LetterUploadActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlane = null;
    target.ivCloud1 = null;
    target.ivCloud2 = null;
    target.pgb = null;
    target.tvHint = null;
    target.tvDoneHint = null;
    target.ivDone = null;
    target.btnToHome = null;
    target.btnToBox = null;
    target.btnRetry = null;

    // Listeners are removed through the kept references, because the target's button fields were
    // nulled above.
    homeViewRef.setOnClickListener(null);
    homeViewRef = null;
    boxViewRef.setOnClickListener(null);
    boxViewRef = null;
    retryViewRef.setOnClickListener(null);
    retryViewRef = null;

    // The parent's bindings are released last.
    super.unbind();
  }
}
