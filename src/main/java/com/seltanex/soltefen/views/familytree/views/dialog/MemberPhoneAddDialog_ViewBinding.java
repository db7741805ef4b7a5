/*
 * Binds MemberPhoneAddDialog's views with ButterKnife. It looks up the input container, the code
 * label, the phone field and the save button, and it wires debounced clicks on the code label, the
 * save button and the root view to clickPhoneCode, saveAndCall and close. unbind clears those
 * fields and listeners, and it throws if it is called a second time.
 */
package com.seltanex.soltefen.views.familytree.views.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity_ViewBinding;

public class MemberPhoneAddDialog_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  private MemberPhoneAddDialog target;

  private View phoneCodeView;
  private View phoneBtnView;
  private View rootView;

  public MemberPhoneAddDialog_ViewBinding(MemberPhoneAddDialog target) {
    // Looks views up from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MemberPhoneAddDialog_ViewBinding(final MemberPhoneAddDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.inputDialog = Utils.findRequiredViewAsType(source, R.id.memeber_phone_input_dialog, "field 'inputDialog'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.member_phone_add_dialog_phone_code, "field 'phoneCodeTV' and method 'clickPhoneCode'");
    // The code label is found once and cast here because the same view serves as both a field and
    // a click target.
    target.phoneCodeTV = Utils.castView(view, R.id.member_phone_add_dialog_phone_code, "field 'phoneCodeTV'", TextView.class);
    phoneCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, because saveAndCall uses its context to place the call.
        target.clickPhoneCode(p0);
      }
    });
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.member_phone_add_dialog_phone, "field 'phoneET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.member_phone_add_dialog_phone_btn, "field 'phoneBtn' and method 'saveAndCall'");
    target.phoneBtn = Utils.castView(view, R.id.member_phone_add_dialog_phone_btn, "field 'phoneBtn'", TextView.class);
    phoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAndCall(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.memeber_phone_dialog_root, "method 'close'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    MemberPhoneAddDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails on the check above instead of nulling the fields a
    // second time.
    this.target = null;

    target.inputDialog = null;
    target.phoneCodeTV = null;
    target.phoneET = null;
    target.phoneBtn = null;

    phoneCodeView.setOnClickListener(null);
    phoneCodeView = null;
    phoneBtnView.setOnClickListener(null);
    phoneBtnView = null;
    rootView.setOnClickListener(null);
    rootView = null;

    super.unbind();
  }
}
