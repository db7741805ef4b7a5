/*
 * Wires the email reset-password fragment's views from an inflated layout into its fields and
 * routes taps on the send button to onClickSend; unbind() reverses this once, nulling the fields
 * and detaching the listener.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.password;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ResetPasswordWithEmailFragment_ViewBinding implements Unbinder {
    private ResetPasswordWithEmailFragment target;

    private View btnSendView;

    public ResetPasswordWithEmailFragment_ViewBinding(final ResetPasswordWithEmailFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from source, so a layout lacking any of
        // these views fails at bind time.
        target.mLayoutDone = Utils.findRequiredView(source, R.id.layout_done, "field 'mLayoutDone'");
        target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'mEditEmail'", EditText.class);
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
        // Kept only so unbind can detach its listener; the fragment holds no field for this
        // button.
        btnSendView = Utils.findRequiredView(source, R.id.btn_send, "method 'onClickSend'");
        btnSendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickSend(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ResetPasswordWithEmailFragment target = this.target;
        // A second unbind fails here, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutDone = null;
        target.mEditEmail = null;
        target.mEmail = null;

        btnSendView.setOnClickListener(null);
        btnSendView = null;
    }
}
