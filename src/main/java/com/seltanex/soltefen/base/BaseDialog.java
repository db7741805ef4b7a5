/*
 * Base for DialogFragment dialogs. onCreateView calls initData, inflates the subclass layout, then
 * calls initView and processData before styling the window, so those hooks run before
 * customSetting. The window gets no title, a transparent background, a navigation bar colour and,
 * unless removeDimAmount is overridden to return false, no dimming. Size is applied in onStart
 * from setFullScreen or setCustomWidthAndHeight, so those setters must be called before the dialog
 * starts.
 */
package com.seltanex.soltefen.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;

import velvenor.freedom.tools.LogHelper;

public abstract class BaseDialog extends DialogFragment {

    private DialogBtnClickListener listener;

    public interface DialogBtnClickListener{
        void onBtnClicked(View view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData(savedInstanceState);
        // With a null parent, the root view's layout_ attributes are not applied; the dialog's
        // size comes from the window settings in onStart.
        View view = inflater.inflate(getLayoutInflate(), null);

        initView(view);
        processData();

        if(null != getDialog()){
            try {
                // Anything thrown here is printed and ignored so the rest of the window styling
                // still runs.
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            }catch (Throwable ignored){
                ignored.printStackTrace();
            }

            // Set the background transparent
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setNavigationBarColor(ResourceUtils.getColorResource(getNavBarColorRes()));

            if(removeDimAmount()) {
                window.setDimAmount(0);
            }

            customSetting(getDialog());
        }

        return view;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        }catch (Throwable ignored){

        }

        if(null == getDialog()){
            return;
        }

        // Full screen wins over any custom size, and a side left null in setCustomWidthAndHeight
        // keeps the window's current value. Example: width 600 and height null copies the current
        // attributes, replaces only the width with 600 and writes them back.
        if(isFullScreen){
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }else if(null != mDialogHeight || null != mDialogWidth) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(getDialog().getWindow().getAttributes());
            if(null != mDialogWidth)
                layoutParams.width = mDialogWidth;
            if(null != mDialogHeight)
                layoutParams.height = mDialogHeight;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    private boolean isFullScreen = false;
    public void setFullScreen(boolean isFullScreen){
        this.isFullScreen = isFullScreen;
    }

    private Integer mDialogWidth, mDialogHeight;
    public void setCustomWidthAndHeight(Integer dialogWidth, Integer dialogHeight){
        this.mDialogWidth = dialogWidth;
        this.mDialogHeight = dialogHeight;
    }

    public void show(FragmentManager fragmentManager){
        // Skipped for a null or destroyed manager. The tag is this object's toString, and
        // commitAllowingStateLoss lets the add go through even after the host state is saved, with
        // any failure only logged.
        if(null != fragmentManager && !fragmentManager.isDestroyed()) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(this, this.toString());
                transaction.commitAllowingStateLoss();
            }catch (Exception ignored){
                LogHelper.e("W:");
            }
        }
    }

    public abstract int getLayoutInflate();
    public int getNavBarColorRes() { return R.color.white; }
    public void initData(Bundle savedInstanceState) {}
    public void initView(View view) {}
    public DialogBtnClickListener getDialogClickListener() {
        return listener;
    }
    public void setDialogClickListener(DialogBtnClickListener listener) {
        this.listener = listener;
    }
    public void processData() {}
    public void customSetting(Dialog myDialog) {}
    public boolean removeDimAmount() {
        return true;
    }
}
