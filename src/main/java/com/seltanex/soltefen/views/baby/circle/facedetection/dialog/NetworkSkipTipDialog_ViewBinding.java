/*
 * Routes debounced clicks on the dialog's cancel and submit buttons to its onViewClicked handler,
 * which tells them apart by view id. Both button views are held so unbind can remove their
 * listeners. unbind throws if it is called a second time.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NetworkSkipTipDialog_ViewBinding implements Unbinder {
    private NetworkSkipTipDialog target;

    private View btnCancelView;
    private View btnSubmitView;

    public NetworkSkipTipDialog_ViewBinding(final NetworkSkipTipDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through so the handler's id switch can pick the
                // branch.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
        btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks the bindings as cleared, so a repeat unbind throws instead of
        // touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
