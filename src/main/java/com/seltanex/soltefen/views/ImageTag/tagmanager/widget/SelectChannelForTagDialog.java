/*
 * Shows a two-button dialog that asks whether to use the local or the online channel for a tag and
 * reports the choice to a listener. Each button fires its own callback when a listener is set, and
 * then the dialog closes.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.widget;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;

public class SelectChannelForTagDialog extends BaseDialog {

    private OnChannelSelectedListener listener;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        ButterKnife.bind(this, rootView);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
    }

    /**
     * The dialog is dismissed after either button, even when no listener is set.
     */
    @OnClick({R.id.local_btn, R.id.online_btn})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.local_btn:
                if (null != listener) {
                    listener.localSelected();
                }
                break;
            case R.id.online_btn:
                if (null != listener) {
                    listener.onlineSelected();
                }
                break;
        }
        dismiss();
    }

    public void setListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnChannelSelectedListener {
        void localSelected();

        void onlineSelected();
    }

    /**
     * The listener is set before show(), so it is in place before any click.
     */
    public static void showDialog(FragmentManager fm, OnChannelSelectedListener listener) {
        SelectChannelForTagDialog dialog = new SelectChannelForTagDialog();
        dialog.setListener(listener);
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_select_upload_for_tag;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }
}
