/*
 * Rating prompt that maps its three buttons to callbacks: one reports a score of 3, one a score of
 * 5, and the close button reports closing; each then dismisses the dialog. Opening it logs an
 * event with the entry source and the user's registration days. fromWhere must be set before the
 * view is built if it is to appear in that event.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;

public class CommonRateDialog extends BaseDialog {

    private String fromWhere;

    public CommonRateDialog() {
    }

    @OnClick({R.id.rate_btn, R.id.market_btn, R.id.close_btn})
    void onViewClick(View view) {
        // Every branch passes fromWhere, which stays null when the dialog is shown through
        // showDialog without setFromWhere.
        switch (view.getId()) {
            case R.id.rate_btn:
                if (listener != null) {
                    listener.onComplete(3f, fromWhere);
                }
                break;
            case R.id.market_btn:
                if (listener != null) {
                    listener.onComplete(5f, fromWhere);
                }
                break;
            case R.id.close_btn:
                if (listener != null) {
                    listener.onClose(fromWhere);
                }
                break;
        }

        dismiss();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_common_rate;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Binding creates CommonRateDialog_ViewBinding, which routes the three buttons to
        // onViewClick.
        ButterKnife.bind(this, rootView);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
        // The dialog is not cancelable, so it is closed through the buttons and their callbacks.
        setCancelable(false);

        THStatisticsUtils.recordEventOnlyToOurServer("enter_rating_dialog",
                fromWhere,
                UserProvider.hasUser() ? (UserProvider.getUser().getRegistrationDays() + "") : "没孩子"
        );
    }

    public void setFromWhere(String from) {
        fromWhere = from;
    }

    public interface OnRateClickListener {
        void onComplete(float score, String fromWhere);

        void onClose(String fromWhere);
    }

    private OnRateClickListener listener;

    public void setListener(OnRateClickListener listener) {
        this.listener = listener;
    }

    public static void showDialog(FragmentManager fm, OnRateClickListener listener) {

        CommonRateDialog commonRateDialog = new CommonRateDialog();
        commonRateDialog.setListener(listener);
        commonRateDialog.show(fm);
    }
}
