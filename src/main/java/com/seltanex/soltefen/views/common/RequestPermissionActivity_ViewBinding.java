/*
 * Binds the title and content TextViews of RequestPermissionActivity and routes clicks on
 * btn_settings to onClickSettings. unbind clears the injected fields and the listener before
 * handing over to the AppCompatBaseActivity binding, and can run only once.
 */
package com.seltanex.soltefen.views.common;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity_ViewBinding;

public class RequestPermissionActivity_ViewBinding extends AppCompatBaseActivity_ViewBinding {
    private RequestPermissionActivity target;

    private View btnSettingsView;

    public RequestPermissionActivity_ViewBinding(RequestPermissionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RequestPermissionActivity_ViewBinding(final RequestPermissionActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the view is missing or is not a TextView, so the
        // activity never sees a null or wrongly typed title field.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onClickSettings'");
        btnSettingsView = view;
        // Clicks in quick succession are debounced, which keeps setResult and finish from running
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSettings();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is taken so the activity's fields can still be cleared after this.target is
        // set to null.
        RequestPermissionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        this.target = null;


        // Nulling the injected fields stops the activity from holding views after unbind.
        target.mTitle = null;
        target.mContent = null;

        btnSettingsView.setOnClickListener(null);
        btnSettingsView = null;


        super.unbind();
    }
}
