/*
 * Connects the btnSettings view of PermissionTipActivity to its onClickSettings handler and undoes
 * that on unbind, chaining to the base popup binding in both directions. The one-argument
 * constructor binds against the activity's window decor view, and unbind may run only once.
 */
package com.seltanex.soltefen.views.common;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BasePopupActivity_ViewBinding;

public class PermissionTipActivity_ViewBinding extends BasePopupActivity_ViewBinding {
    private PermissionTipActivity target;

    private View btnSettingsView;

    public PermissionTipActivity_ViewBinding(PermissionTipActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PermissionTipActivity_ViewBinding(final PermissionTipActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the layout has no btnSettings view, and the description
        // string names the handler in that error.
        view = Utils.findRequiredView(source, R.id.btnSettings, "method 'onClickSettings'");
        btnSettingsView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // does not run onClickSettings twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSettings();
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled on the first unbind, so any second call throws here.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");


        this.target = null;


        // Removing the listener drops the anonymous class that captures the activity, so the view
        // no longer keeps it reachable.
        btnSettingsView.setOnClickListener(null);
        btnSettingsView = null;


        super.unbind();
    }
}
