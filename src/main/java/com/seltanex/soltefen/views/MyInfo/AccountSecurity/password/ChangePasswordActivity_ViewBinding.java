/*
 * Fills ChangePasswordActivity's view fields from the layout and routes clicks on the forget, done
 * and show-password views to its onClick. Each lookup throws if the id is missing or the view has
 * the wrong type, and the message names the field. Listeners are debounced, so quick repeated taps
 * run onClick once. Unbind clears those fields and listeners before calling the base class.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity.password;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class ChangePasswordActivity_ViewBinding extends BaseActivityV2_ViewBinding {
    /**
     * Set to null on unbind, which marks this binding as cleared.
     */
    private ChangePasswordActivity target;

    /**
     * The three clickable views are kept separately so unbind can remove their listeners after the
     * activity's fields are nulled.
     */
    private View btnForgetView;
    private View btnDoneView;
    private View showPwdView;

    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
        // Uses the window's decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws when the id is missing or the view is not a LinearLayout.
        target.tipsLayout = Utils.findRequiredViewAsType(source, R.id.tips_layout, "field 'tipsLayout'", LinearLayout.class);
        target.currentPwdLayout = Utils.findRequiredViewAsType(source, R.id.current_layout, "field 'currentPwdLayout'", RelativeLayout.class);
        target.txtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.txtCurrentPassword, "field 'txtCurrentPassword'", EditText.class);
        target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", EditText.class);
        target.txtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.txtConfirmPassword, "field 'txtConfirmPassword'", EditText.class);
        // One lookup serves both the field and the listener; castView then checks that the type is
        // TextView.
        view = Utils.findRequiredView(source, R.id.btnForget, "field 'btnForget' and method 'onClick'");
        target.btnForget = Utils.castView(view, R.id.btnForget, "field 'btnForget'", TextView.class);
        btnForgetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClick'");
        // btnDone is typed as plain View, so no cast is needed.
        target.btnDone = view;
        btnDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.show_pwd, "field 'showPwdTV' and method 'onClick'");
        target.showPwdTV = Utils.castView(view, R.id.show_pwd, "field 'showPwdTV'", TextView.class);
        showPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the fields be cleared after this.target is set to null.
        ChangePasswordActivity target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every bound field so the activity no longer refers to these views.
        target.tipsLayout = null;
        target.currentPwdLayout = null;
        target.txtCurrentPassword = null;
        target.txtPassword = null;
        target.txtConfirmPassword = null;
        target.btnForget = null;
        target.btnDone = null;
        target.bottomLayout = null;
        target.showPwdTV = null;

        // Removes the listeners so the views no longer call into the activity.
        btnForgetView.setOnClickListener(null);
        btnForgetView = null;
        btnDoneView.setOnClickListener(null);
        btnDoneView = null;
        showPwdView.setOnClickListener(null);
        showPwdView = null;

        // The base binding is cleared last.
        super.unbind();
    }
}
