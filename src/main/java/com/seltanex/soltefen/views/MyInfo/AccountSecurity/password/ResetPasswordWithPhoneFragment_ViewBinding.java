/*
 * Binds the phone reset-password fragment's views on top of what FragmentBase_ViewBinding binds,
 * and routes taps on the send-code label, area-code label and submit button to the fragment's
 * single onClick. unbind() clears this class's fields and listeners and then defers to the base
 * binding.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.password;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class ResetPasswordWithPhoneFragment_ViewBinding extends FragmentBase_ViewBinding {
    private ResetPasswordWithPhoneFragment target;

    private View sendCodeView;
    private View areaCodeView;
    private View btnSubmitView;

    public ResetPasswordWithPhoneFragment_ViewBinding(final ResetPasswordWithPhoneFragment target, View source) {
        // The base binding runs first, so its own fields are bound before these lookups.
        super(target, source);

        this.target = target;

        target.mLayoutInput = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'mLayoutInput'", ScrollView.class);
        target.mLayoutDone = Utils.findRequiredView(source, R.id.layout_done, "field 'mLayoutDone'");
        target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mEditPhone'", EditText.class);
        target.mEditCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'mEditCode'", EditText.class);
        target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", EditText.class);
        // This view is both a bound field and a click target, so it is looked up once and then
        // cast to TextView; a view of another type fails in castView.
        sendCodeView = Utils.findRequiredView(source, R.id.send_verification_code, "field 'mSendCode' and method 'onClick'");
        target.mSendCode = Utils.castView(sendCodeView, R.id.send_verification_code, "field 'mSendCode'", TextView.class);
        sendCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        areaCodeView = Utils.findRequiredView(source, R.id.tv_area_code, "field 'areaCodeTv' and method 'onClick'");
        target.areaCodeTv = Utils.castView(areaCodeView, R.id.tv_area_code, "field 'areaCodeTv'", TextView.class);
        areaCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        // The submit button is only a click target; nothing on the fragment keeps it.
        btnSubmitView = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
        btnSubmitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ResetPasswordWithPhoneFragment target = this.target;
        // Unbinding twice throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutInput = null;
        target.mLayoutDone = null;
        target.mEditPhone = null;
        target.mEditCode = null;
        target.mEditPassword = null;
        // With mSendCode null, the fragment's countdown handler stops at its next tick.
        target.mSendCode = null;
        target.areaCodeTv = null;

        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
        areaCodeView.setOnClickListener(null);
        areaCodeView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;

        // Called last, after this class has released its own views and listeners.
        super.unbind();
    }
}
