/*
 * Connects BindEmailFragment's view fields to views in the given layout by id, and routes clicks
 * on three of them to the fragment's onClick. Each lookup requires its view, and a missing id
 * fails with the quoted field name. unbind nulls the fields and detaches the listeners, and the
 * fragment checks for those nulls in late callbacks.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BindEmailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which marks the binding as cleared.
   */
  private BindEmailFragment target;

  /**
   * Views that carry click listeners, kept so unbind can detach them.
   */
  private View view2131365214;

  private View view2131362752;

  private View view2131362505;

  public BindEmailFragment_ViewBinding(final BindEmailFragment target, View source) {
    this.target = target;

    View view;
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPassword'", EditText.class);
    target.emailStateTv = Utils.findRequiredViewAsType(source, R.id.email_state_tv, "field 'emailStateTv'", TextView.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tipsTv, "field 'tipsTv'", TextView.class);
    // The bind button is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.bind, "field 'bindTv' and method 'onClick'");
    target.bindTv = Utils.castView(view, R.id.bind, "field 'bindTv'", TextView.class);
    view2131362505 = view;
    // The debouncing listener forwards to the same onClick, which also runs its own repeat-click
    // check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", RelativeLayout.class);
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'pwdLayout'", RelativeLayout.class);
    target.changeEmailLayout = Utils.findRequiredViewAsType(source, R.id.change_email_layout, "field 'changeEmailLayout'", LinearLayout.class);
    target.currentEmailTv = Utils.findRequiredViewAsType(source, R.id.current_email_tv, "field 'currentEmailTv'", TextView.class);
    target.sendTipsTv = Utils.findRequiredViewAsType(source, R.id.send_email_tips_tv, "field 'sendTipsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_email_retry_tv, "field 'sendRetryTv' and method 'onClick'");
    target.sendRetryTv = Utils.castView(view, R.id.send_email_retry_tv, "field 'sendRetryTv'", TextView.class);
    view2131365214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view only routes clicks; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.change_email_tv, "method 'onClick'");
    view2131362752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BindEmailFragment target = this.target;
    // A second unbind throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled fields are what the fragment's checks on etEmail and sendRetryTv detect after the
    // screen is gone.
    target.etEmail = null;
    target.etPassword = null;
    target.emailStateTv = null;
    target.tipsTv = null;
    target.bindTv = null;
    target.emailLayout = null;
    target.pwdLayout = null;
    target.changeEmailLayout = null;
    target.currentEmailTv = null;
    target.sendTipsTv = null;
    target.sendRetryTv = null;

    // Detaching listeners drops the references from the views back to the fragment.
    view2131362505.setOnClickListener(null);
    view2131362505 = null;
    view2131365214.setOnClickListener(null);
    view2131365214 = null;
    view2131362752.setOnClickListener(null);
    view2131362752 = null;
  }
}
