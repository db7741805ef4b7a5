/*
 * Full-screen dialog that reports the user's upload choice to an optional listener. Cancel calls
 * skipUpload and submit calls confirmUpload. Either way the dialog then dismisses itself, using
 * the variant that tolerates state loss so it can close even after the host has saved its state.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;

/**
 * 数据网络上传提示弹窗
 */
public class NetworkSkipTipDialog extends BaseDialog {
    
    
    /**
     * Optional; while it is null, both buttons only dismiss the dialog.
     */
    private OnDialogClickListener mListener;
    
    public void setListener(OnDialogClickListener l) {
        this.mListener = l;
    }
    
    @Override
    public void initView(View view) {
        super.initView(view);
        // Attaches the @OnClick handler below to the cancel and submit buttons in this view.
        ButterKnife.bind(this, view);
        setFullScreen(true);
    }
    
    @Override
    public void processData() {
        super.processData();
    }
    
    @OnClick({R.id.btn_cancel, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.btn_cancel:
            if (null != mListener) {
                mListener.skipUpload();
            }
            dismissAllowingStateLoss();
            break;
        case R.id.btn_submit:
            if (null != mListener) {
                mListener.confirmUpload();
            }
            dismissAllowingStateLoss();
            break;
        }
    }
    
    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_network_upload_ai_photo;
    }
    
    public interface OnDialogClickListener{
        void skipUpload();
        
        void confirmUpload();
    }
}
