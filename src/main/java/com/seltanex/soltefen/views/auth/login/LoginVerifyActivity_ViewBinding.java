/*
 * Connects a LoginVerifyActivity to its layout by looking up each view by id under a root view and
 * storing it in the activity's fields. Clicks on the resend label and on the block view are sent
 * to the activity's single onClick method. The four card views, four edit boxes and four lines are
 * collected into arrays in the order 1 to 4. unbind reverses all of this once: it clears the
 * fields, detaches the listeners, then lets the base binding clear its own views.
 */
package com.seltanex.soltefen.views.auth.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class LoginVerifyActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Set to null by unbind. This is how a second unbind call is detected.
   */
  private LoginVerifyActivity target;

  /**
   * The views are kept here so unbind can still remove their listeners after the activity's fields
   * are cleared. vBlock has no field on the activity, so this is its only reference.
   */
  private View tvResendView;
  private View vBlockView;

  public LoginVerifyActivity_ViewBinding(LoginVerifyActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public LoginVerifyActivity_ViewBinding(final LoginVerifyActivity target, View source) {
    // The base binding runs first and binds the views it declares before this class binds its own.
    super(target,source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type. A layout
    // change therefore fails here, when the screen opens.
    target.tvConfirmationDesc = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_desc, "field 'tvConfirmationDesc'", TextView.class);
    target.etFake = Utils.findRequiredViewAsType(source, R.id.etFake, "field 'etFake'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_resend, "field 'tvResend' and method 'onClick'");
    target.tvResend = Utils.castView(view, R.id.tv_resend, "field 'tvResend'", TextView.class);
    tvResendView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vBlock, "method 'onClick'");
    vBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The array index follows the id suffix, so index 0 is cardView1. Because every lookup is
    // required, all four entries are present.
    target.cardViews = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.cardView1, "field 'cardViews'"), 
        Utils.findRequiredView(source, R.id.cardView2, "field 'cardViews'"), 
        Utils.findRequiredView(source, R.id.cardView3, "field 'cardViews'"), 
        Utils.findRequiredView(source, R.id.cardView4, "field 'cardViews'"));
    target.edtArr = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.edt_1, "field 'edtArr'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.edt_2, "field 'edtArr'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.edt_3, "field 'edtArr'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.edt_4, "field 'edtArr'", EditText.class));
    target.lines = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.line1, "field 'lines'"), 
        Utils.findRequiredView(source, R.id.line2, "field 'lines'"), 
        Utils.findRequiredView(source, R.id.line3, "field 'lines'"), 
        Utils.findRequiredView(source, R.id.line4, "field 'lines'"));
  }

  @Override
  public void unbind() {
    LoginVerifyActivity target = this.target;
    // Bindings can be cleared only once; a second call fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConfirmationDesc = null;
    target.etFake = null;
    target.tvResend = null;
    target.cardViews = null;
    target.edtArr = null;
    target.lines = null;

    tvResendView.setOnClickListener(null);
    tvResendView = null;
    vBlockView.setOnClickListener(null);
    vBlockView = null;

    // The base class is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
