/*
 * Binds NoticeParentUploadView by hand through ButterKnife: it finds the five views by id into the
 * target's fields and attaches debouncing click listeners to the button and the close view, both
 * forwarding to onViewClick. unbind clears those fields and listeners, and it can run only once.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NoticeParentUploadView_ViewBinding implements Unbinder {
  private NoticeParentUploadView target;

  private View view7f0a0b49;

  private View view7f0a0b4a;

  /**
   * Uses the target itself as the root for finding views.
   */
  public NoticeParentUploadView_ViewBinding(NoticeParentUploadView target) {
    this(target, target);
  }

  public NoticeParentUploadView_ViewBinding(final NoticeParentUploadView target,
      View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.notice_parent_upload_tips, "field 'mTips'", LinearLayout.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.notice_parent_upload_result, "field 'mResult'", LinearLayout.class);
    target.mResultTV = Utils.findRequiredViewAsType(source, R.id.notice_parent_upload_resultTV, "field 'mResultTV'", TextView.class);
    target.contentTV = Utils.findRequiredViewAsType(source, R.id.notice_parent_upload_content, "field 'contentTV'", TextView.class);
    // The button is both a field and a click source; it is kept in view7f0a0b49 so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.notice_parent_upload_btn, "field 'doneBtn' and method 'onViewClick'");
    target.doneBtn = Utils.castView(view, R.id.notice_parent_upload_btn, "field 'doneBtn'", TextView.class);
    view7f0a0b49 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The close view has no field; only its click listener is bound, and the view is kept in
    // view7f0a0b4a for unbind.
    view = Utils.findRequiredView(source, R.id.notice_parent_upload_close, "method 'onViewClick'");
    view7f0a0b4a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NoticeParentUploadView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips = null;
    target.mResult = null;
    target.mResultTV = null;
    target.contentTV = null;
    target.doneBtn = null;

    // Removing the listeners stops both views from keeping the target reachable through their
    // click handlers.
    view7f0a0b49.setOnClickListener(null);
    view7f0a0b49 = null;
    view7f0a0b4a.setOnClickListener(null);
    view7f0a0b4a = null;
  }
}
