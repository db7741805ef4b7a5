/*
 * Looks up the dialog's views by id, stores them in the dialog's fields and sends clicks from six
 * of them to the dialog's single onClick handler. The constructor must run against the dialog's
 * inflated view before any bound field is used. unbind reverses the work: it nulls the dialog's
 * fields and removes the listeners through references kept here, and it may run once, since a
 * second call throws IllegalStateException.
 */
package com.seltanex.soltefen.views.timecaps.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CompleteReceiverInfoDialog_ViewBinding implements Unbinder {
  private CompleteReceiverInfoDialog target;

  /**
   * These references are kept apart from the dialog's fields so unbind can still remove listeners
   * after those fields are nulled; for the cancel and done buttons they are the only references,
   * since the dialog has no field for them.
   */
  private View subjectEtView;
  private View addMailTvView;
  private View subjectLayoutView;
  private View sendTimeLayoutView;
  private View cancelButtonView;
  private View doneButtonView;

  public CompleteReceiverInfoDialog_ViewBinding(CompleteReceiverInfoDialog target, View view) {
    this.target = target;

    // findRequiredView throws if the id is missing from view, so a layout without any of these ids
    // fails at construction rather than on first use; the description string only appears in that
    // error.
    View subjectEt = Utils.findRequiredView(view, R.id.mail_subject_et, "field 'subjectEt' and method 'onClick'");
    target.subjectEt = Utils.castView(subjectEt, R.id.mail_subject_et, "field 'subjectEt'", EditText.class);
    subjectEtView = subjectEt;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before an earlier
    // debounced click has been re-enabled, so quick repeated taps reach onClick once.
    subjectEt.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            // All six listeners call the same target.onClick with the clicked view, so the dialog
            // tells sources apart by v.
            target.onClick(v);
        }
    });
    // sendTimeTv, like sendMailLayout below, gets a field but no listener, so unbind keeps no view
    // reference for it.
    target.sendTimeTv = Utils.findRequiredViewAsType(view, R.id.send_time_tv, "field 'sendTimeTv'", TextView.class);
    View addMailTv = Utils.findRequiredView(view, R.id.add_mail_tv, "field 'addMailTv' and method 'onClick'");
    target.addMailTv = Utils.castView(addMailTv, R.id.add_mail_tv, "field 'addMailTv'", TextView.class);
    addMailTvView = addMailTv;
    addMailTv.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onClick(v);
        }
    });
    View subjectLayout = Utils.findRequiredView(view, R.id.subject_layout, "field 'subjectLayout' and method 'onClick'");
    target.subjectLayout = Utils.castView(subjectLayout, R.id.subject_layout, "field 'subjectLayout'", LinearLayout.class);
    subjectLayoutView = subjectLayout;
    subjectLayout.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onClick(v);
        }
    });
    View sendTimeLayout = Utils.findRequiredView(view, R.id.send_time_layout, "field 'sendTimeLayout' and method 'onClick'");
    target.sendTimeLayout = Utils.castView(sendTimeLayout, R.id.send_time_layout, "field 'sendTimeLayout'", LinearLayout.class);
    sendTimeLayoutView = sendTimeLayout;
    sendTimeLayout.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onClick(v);
        }
    });
    target.sendMailLayout = Utils.findRequiredViewAsType(view, R.id.ll_mail_layout, "field 'sendMailLayout'", LinearLayout.class);
    // Cancel and done are bound for clicks only.
    cancelButtonView = Utils.findRequiredView(view, R.id.btn_cancel, "method 'onClick'");
    cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onClick(v);
        }
    });
    doneButtonView = Utils.findRequiredView(view, R.id.btn_done, "method 'onClick'");
    doneButtonView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onClick(v);
        }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before this.target is cleared, so the fields below can still be
    // nulled while a repeat call sees null and throws.
    CompleteReceiverInfoDialog target = this.target;
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.subjectEt = null;
    target.sendTimeTv = null;
    target.addMailTv = null;
    target.subjectLayout = null;
    target.sendTimeLayout = null;
    target.sendMailLayout = null;

    // Each anonymous listener captures target, so the listeners are detached before the references
    // are dropped; left in place they would keep the dialog reachable from its views.
    subjectEtView.setOnClickListener(null);
    subjectEtView = null;
    addMailTvView.setOnClickListener(null);
    addMailTvView = null;
    subjectLayoutView.setOnClickListener(null);
    subjectLayoutView = null;
    sendTimeLayoutView.setOnClickListener(null);
    sendTimeLayoutView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
