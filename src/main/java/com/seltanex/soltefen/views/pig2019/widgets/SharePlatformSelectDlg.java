/*
 * Shows a bottom sheet of five share targets. The public disable flags hide the matching buttons,
 * but they are read only while the view is built, so they must be set before the dialog is shown.
 * A tap on any button closes the sheet.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;

//分享时选择分享平台
public class SharePlatformSelectDlg extends BaseDialog implements View.OnClickListener {

    /**
     * Each flag is checked once in initView. Setting it after the view exists has no effect. All
     * five are false by default, so every button shows.
     */
    public boolean disableWechat;
    public boolean disableCircle;
    public boolean disableWeibo;
    public boolean disableQQ;
    public boolean disableOthers;

    private ViewGroup btnWechat;
    private ViewGroup btnCircle;
    private ViewGroup btnWeibo;
    private ViewGroup btnQQ;
    private ViewGroup btnOthers;

    private OnPlatformSelectListener mListener;

    /**
     * The listener is only stored here; onClick, as shown, does not call it.
     */
    public void setOnPlatformSelectListener(OnPlatformSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        btnWechat = (ViewGroup) contentView.findViewById(R.id.btnWechat);
        if (disableWechat)
            btnWechat.setVisibility(View.GONE);
        btnCircle = (ViewGroup) contentView.findViewById(R.id.btnCircle);
        if (disableCircle)
            btnCircle.setVisibility(View.GONE);
        btnWeibo = (ViewGroup) contentView.findViewById(R.id.btnWeibo);
        if (disableWeibo)
            btnWeibo.setVisibility(View.GONE);
        btnQQ = (ViewGroup) contentView.findViewById(R.id.btnQQ);
        if (disableQQ)
            btnQQ.setVisibility(View.GONE);
        btnOthers = (ViewGroup) contentView.findViewById(R.id.btnOthers);
        if (disableOthers)
            btnOthers.setVisibility(View.GONE);
        // Hidden buttons still get the click listener, but a GONE view cannot be tapped.
        btnWechat.setOnClickListener(this);
        btnCircle.setOnClickListener(this);
        btnWeibo.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnOthers.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in the upload menu, the title feature is dropped before the base class attaches the
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // WRAP_CONTENT lets the sheet shrink when buttons are hidden, unlike the fixed 240dp
        // height of the upload menu.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(layoutParams);
        // The transparent ColorDrawable removes the default dialog frame so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable());

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        // Every button closes the sheet the same way, whichever platform was tapped.
        dismiss();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dlg_share_platform_select;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public static void showIt(FragmentManager fm) {
        // showIt sets no flags and no listener, so callers that need either must create the
        // dialog, configure it and call show themselves.
        SharePlatformSelectDlg dlg = new SharePlatformSelectDlg();
        dlg.show(fm);
    }

    /**
     * Callback for a chosen target, given the platform name as a string.
     */
    public interface OnPlatformSelectListener {
        void onPlatformSelect(String platformName);
    }
}
