/*
 * Shows a server-described system dialog built from a THSystemDialogBean: a title, text, an
 * optional image and button, and, in a second variant, a full background image with its own button
 * and close icon. launch hands the bean over as an EventBus sticky event and then shows the
 * dialog. initView takes that event and removes it so it is used once, and it dismisses at once if
 * no event is waiting. Bean flags decide whether the dialog can be cancelled, whether its id is
 * stored as read, which layout variant is shown, and whether a tap that opens the bean's path also
 * closes the dialog.
 */
package com.seltanex.soltefen.widgets;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.server.model.THSystemDialogBean;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;

public class THSystemDialog extends BaseDialog implements View.OnClickListener {
    private THSystemDialogBean mBean;
    private TextView mTitleTV;
    private TextView mContentTV;
    private TextView mBtn;
    private ImageView mBGIV, mImageView, mNewBtn;
    private ViewGroup mRoot;
    private ViewGroup mNewRoot,mOldRoot;

    @Override
    public int getLayoutInflate() {
        return R.layout.thsystem_dialog;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRoot = view.findViewById(R.id.thsystem_dialog_root);
        mNewRoot = view.findViewById(R.id.thsystem_dialog_new);
        mBGIV = view.findViewById(R.id.thsystem_dialog_bg_image);
        mImageView = view.findViewById(R.id.thsystem_dialog_image);
        mTitleTV = view.findViewById(R.id.thsystem_dialog_title);
        mContentTV = view.findViewById(R.id.thsystem_dialog_content);
        mNewBtn = view.findViewById(R.id.thsystem_dialog_new_btn);
        mOldRoot = view.findViewById(R.id.thsystem_dialog_old);
        mBtn = view.findViewById(R.id.thsystem_dialog_btn);
        mBtn.setOnClickListener(this);
        // The bean arrives through the sticky event posted by launch rather than through fragment
        // arguments.
        mBean = EventBus.getDefault().getStickyEvent(THSystemDialogBean.class);
        if (mBean == null) {
            // Any Throwable from dismissing during view setup is ignored, and setup stops either
            // way.
            try {
                dismiss();
            } catch (Throwable throwable) {

            }
            return;
        }
        // Removed so that a later dialog launched without its own bean does not show this one
        // again.
        EventBus.getDefault().removeStickyEvent(THSystemDialogBean.class);
        mBean.showed = true;
        mTitleTV.setText(mBean.title);
        mContentTV.setText(mBean.content);
        if(!TextUtils.isEmpty(mBean.image)){
            mImageView.setImageBitmap(null);
            ImageLoaderHelper.getInstance().show(mBean.image, mImageView);
        }
        mImageView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(mBean.button)){
            view.findViewById(R.id.thsystem_divider).setVisibility(View.GONE);
            mBtn.setVisibility(View.GONE);
        }else {
            mBtn.setText(mBean.button);
        }
        // Default width for the plain variant; the background variant below overrides it with
        // 330dp.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(293), null);
        // A dialog that may not be closed ignores outside taps and consumes the back key, so only
        // the click handlers can close it.
        if (!mBean.closed) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        // Non-continuous dialogs store their id under SYSTEM_DIALOG_READED_ID; each write replaces
        // the earlier id.
        if (!mBean.continuous) {
            SharedPreferenceProvider.getInstance().putAppSPLong("SYSTEM_DIALOG_READED_ID", mBean.id);
        }
        // A background image switches to the new layout. The old root is hidden, and taps on the
        // background or its button run the same onClick as the old button.
        if (!TextUtils.isEmpty(mBean.background)) {
            mBGIV.setOnClickListener(this);
            mNewBtn.setOnClickListener(this);
            ImageLoaderHelper.getInstance().showFitByWidth(mBean.background, mBGIV, DeviceUtils.dpToPx(330), new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
                    // The close icon is made visible only after the background loads successfully.
                    if(mBean.closed){
                        view.findViewById(R.id.thsystem_dialog_new_close).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void OnImageLoaderFail(String url, int failReason) {

                }
            });
            setCustomWidthAndHeight(DeviceUtils.dpToPx(330), null);
            mNewRoot.setVisibility(View.VISIBLE);
            mOldRoot.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(mBean.button_background)){
                ImageLoaderHelper.getInstance().showFitByHeight(mBean.button_background, mNewBtn, DeviceUtils.dpToPx(36), null);
            } else{
                mNewBtn.setVisibility(View.GONE);
            }
            if(mBean.closed) {
                view.findViewById(R.id.thsystem_dialog_new_close).setOnClickListener(v -> dismiss());
            } else {
                view.findViewById(R.id.thsystem_dialog_new_close).setVisibility(View.GONE);
            }
        }
        // The vip type puts a local drawable into the image view.
        if("vip".equals(mBean.type)){
            mImageView.setImageResource(R.drawable.vip_dialog_bg);
        }
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // With a path, the tap opens it through the main_webview route and dismisses only when
        // disappear is set; without a path, any tap just dismisses.
        if (mBean != null&&!TextUtils.isEmpty(mBean.path)) {
            // Paths ending in insurance also record a statistics event before navigating.
            if(mBean.path.endsWith("insurance")){
                THStatisticsUtils.recordEvent(null,"letter_insurance_webpage","from","dialog");
            }
            SwitchToUriHelper.switchTo(SolteFenApplication.getInstance(), mBean.path, "main_webview");
            if (mBean.disappear) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    public static void launch(THSystemDialogBean bean, FragmentManager manager){
        THSystemDialog dialog = new THSystemDialog();
        // A null bean posts nothing, so initView finds either an older sticky bean or none, and
        // dismisses if there is none.
        if(bean!=null){
            EventBus.getDefault().postSticky(bean);
        }
        dialog.show(manager);
    }

}
