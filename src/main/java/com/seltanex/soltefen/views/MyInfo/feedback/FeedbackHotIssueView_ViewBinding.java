/*
 * Connects FeedbackHotIssueView to its inflated children: it finds each required child by id,
 * checks its type, stores it in the view's package-visible field, and sets those fields back to
 * null on unbind.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FeedbackHotIssueView_ViewBinding implements Unbinder {
  private FeedbackHotIssueView target;

  public FeedbackHotIssueView_ViewBinding(FeedbackHotIssueView target) {
    // The view inflated its layout into itself, so it also serves as the root that is searched.
    this(target, target);
  }

  public FeedbackHotIssueView_ViewBinding(FeedbackHotIssueView target, View source) {
    this.target = target;

    target.llHotIssue = Utils.findRequiredViewAsType(source, R.id.ll_hot_issue, "field 'llHotIssue'", LinearLayout.class);
    target.alertTitle = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'alertTitle'", TextView.class);
  }

  @Override public void unbind() {
    FeedbackHotIssueView target = this.target;
    // Bindings can be cleared once; a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llHotIssue = null;
    target.alertTitle = null;
  }
}
