/*
 * Base for dialogs pinned to the bottom of the screen. onCreateView sets the window gravity before
 * the parent builds the view. initView binds the ButterKnife fields and lets back press or an
 * outside touch cancel the dialog. The theme and nav bar color are fixed, and a listener set
 * through the chainable setter is called once when the dialog is dismissed.
 */
package com.seltanex.soltefen.views.mice2020.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.BaseDialog;

public abstract class VideoBaseDialog extends BaseDialog {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Subclasses call super.initView first, so their @BindView fields are already filled when
        // their own setup code runs.
        ButterKnife.bind(this, view);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public int getTheme() {
        return R.style.BottomDialog;
    }

    @Override
    public int getNavBarColorRes() {
        return R.color.black;
    }

    public BBSimpleCallback dismissListener;
    public VideoBaseDialog setDismissListener(BBSimpleCallback dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(null != dismissListener) {
            dismissListener.onCallback(null);
            // Clearing the reference makes the callback fire at most once and releases it after
            // dismissal.
            dismissListener = null;
        }
    }
}
