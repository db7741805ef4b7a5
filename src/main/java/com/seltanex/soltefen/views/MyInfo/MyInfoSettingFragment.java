/*
 * Shows the root settings list inside MyInfoSettingActivity and turns row clicks into calls on
 * that activity, which either swaps in the matching detail page or opens a web page. Two rows are
 * hidden on load, and one label is shown or hidden by the update check and the data-safe flag.
 * Logout first checks, off the main thread, whether moments are still waiting to upload, and picks
 * a warning dialog or a plain confirmation dialog from the result. Both dialogs end in
 * reallyLogout, which calls Global.logout, finishes the host and calls Global.reLogin.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.dialog.THTwoDialog;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.UpdateChecker;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.views.MyInfo.clear.ClearSettingActivity;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyInfoSettingFragment extends FragmentBase {

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    /**
     * These fields are filled and cleared by MyInfoSettingFragment_ViewBinding, so they are null
     * before binding and after unbind.
     */
    @BindView(R.id.myInfo_setting_accountBtn)
    ConstraintLayout myInfoSettingAccountBtn;
    @BindView(R.id.myInfo_setting_dataFlowBtn)
    ConstraintLayout myInfoSettingDataFlowBtn;
    @BindView(R.id.myInfo_setting_clearSpaceBtn)
    ConstraintLayout myInfoSettingClearSpaceBtn;
    @BindView(R.id.myInfo_setting_notifyBtn)
    ConstraintLayout myInfoSettingNotifyBtn;
    @BindView(R.id.myInfo_setting_safeTV)
    TextView myInfoSettingSafeTV;
    @BindView(R.id.myInfo_setting_securityBtn)
    ConstraintLayout myInfoSettingSecurityBtn;
    @BindView(R.id.myInfo_setting_aboutBtn)
    ConstraintLayout myInfoSettingAboutBtn;
    @BindView(R.id.myInfo_setting_logOutBtn)
    TextView myInfoSettingLogOutBtn;
    @BindView(R.id.myInfo_setting_recommendBtn)
    ConstraintLayout myInfoSettingRecommendBtn;

    @Override
    protected void initActivityBaseView() {
        // versionTV points at the same myInfo_setting_safeTV view as the bound myInfoSettingSafeTV
        // field.
        versionTV = findTextViewById(R.id.myInfo_setting_safeTV);
    }

    @Override
    protected void loadDataOnCreate() {
        // The label is shown when updateVersion returns true. The data-safe check below then sets
        // the same view again, so its result is the visibility that remains.
        UpdateChecker checker = new UpdateChecker(getActivity(), null,false);
        boolean isUpdate = checker.updateVersion();
        if(isUpdate) {
            versionTV.setVisibility(View.VISIBLE);
        }else{
            versionTV.setVisibility(View.GONE);
        }
        if(!Global.getDataSafe()){
            findTextViewById(R.id.myInfo_setting_safeTV).setVisibility(View.VISIBLE);
        }else{
            findTextViewById(R.id.myInfo_setting_safeTV).setVisibility(View.GONE);
        }

        // These two rows are hidden on every load, so their click cases run only if the rows are
        // made visible again.
        myInfoSettingClearSpaceBtn.setVisibility(View.GONE);
        myInfoSettingAccountBtn.setVisibility(View.GONE);
    }

    private TextView versionTV;

    private void showLogoutConfirmDialog() {
        // The dialog is built once and cached in dlgLogoutConfirm, so later calls reuse it with
        // the same listener. It is not cancelable, so only its buttons close it.
        if (dlgLogoutConfirm == null && mActivity != null) {
            // The confirm button dismisses the dialog before starting logout.
            dlgLogoutConfirm = new SimpleDialogTwoBtn((ActivitySolteFenInterface) getActivity(), v -> {
                dlgLogoutConfirm.dismiss();
                reallyLogout();
            });
            dlgLogoutConfirm.setDefMsgContent(Global.getString(R.string.dlg_confirm_logout_hasUpload));
            dlgLogoutConfirm.setTitle(Global.getString(R.string.btn_logout));
            dlgLogoutConfirm.setConfirmContent(Global.getString(R.string.btn_logout));
            dlgLogoutConfirm.setCancelable(false);
        }

        dlgLogoutConfirm.show();
    }

    private void showLogoutDialog() {
        // Unlike the cached warning dialog, this one is built fresh on each call and shown through
        // the fragment manager; only its confirm button starts logout.
        new THTwoDialog.Builder()
                .setTitle(Global.getString(R.string.btn_logout))
                .setContent(Global.getString(R.string.dlg_confirm_logout))
                .setRightBtnTxt(Global.getString(R.string.btn_logout))
                .setCancelable(false)
                .setConfirmClickListener(new BaseDialog.DialogBtnClickListener() {
                    @Override
                    public void onBtnClicked(View v) {
                        reallyLogout();
                    }
                })
                .show(getFragmentManager());
    }

    private void reallyLogout() {
        // The waiting dialog is shown before the work starts and cannot be cancelled, so the user
        // cannot act while logout runs. Both paths below hide it.
        mActivity.showWaitingUncancelDialog();
        ThreadHelper.runOnPrimeThread(() -> {
            // If the fragment has left its activity by the time the runnable runs, only the dialog
            // is hidden and logout is skipped.
            if (getActivity() == null) {
                hideProgressDialog();
                return;
            }
            Global.logout(getActivity());
            // Hiding the dialog and finishing the activity go through runOnUiThread because view
            // work must run on the main thread.
            getActivity().runOnUiThread(() -> {
                hideProgressDialog();
                getActivity().finish();
            });
            Global.reLogin(getActivity());
        });
    }


    /**
     * Cached warning dialog, created on first use by showLogoutConfirmDialog.
     */
    private SimpleDialogTwoBtn dlgLogoutConfirm;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onCreateBase() {
        return R.layout.myinfo_setting_fragment;
    }

    @OnClick({R.id.myInfo_setting_accountBtn,
            R.id.myInfo_setting_dataFlowBtn,
            R.id.myInfo_setting_clearSpaceBtn,
            R.id.myInfo_setting_notifyBtn,
            R.id.myInfo_setting_safeTV,
            R.id.myInfo_setting_securityBtn,
            R.id.myInfo_setting_aboutBtn,
            R.id.myInfo_setting_logOutBtn,
            R.id.myInfo_setting_recommendBtn,
            R.id.layout_deleteAccount})
    public void onViewClicked(View view) {
        // Clicks that AntiShakeUtils reports as invalid are dropped before any action.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        switch (view.getId()) {
            // Each row case casts the host to MyInfoSettingActivity, so this fragment must be
            // hosted by that activity. The load methods there push a detail page and set the
            // title.
            case R.id.myInfo_setting_accountBtn:
                ((MyInfoSettingActivity) mActivity).loadAccountSecurityFragment();
                break;
            case R.id.myInfo_setting_dataFlowBtn:
                ((MyInfoSettingActivity) mActivity).loadDataFlowSettingFragment();
                break;
            case R.id.myInfo_setting_clearSpaceBtn:
                startActivity(new Intent(getContext(), ClearSettingActivity.class));
                break;
            case R.id.myInfo_setting_notifyBtn:
                ((MyInfoSettingActivity) mActivity).loadNotifySettingFragment();
                break;
            // Opens the security web page, records the visit with Global.setDataSafe, and hides
            // the label at once rather than waiting for the next load.
            case R.id.myInfo_setting_securityBtn:
                ((MyInfoSettingActivity) mActivity).loadSafeSettingFragment();
                Global.setDataSafe();
                findTextViewById(R.id.myInfo_setting_safeTV).setVisibility(View.GONE);
                break;
            case R.id.myInfo_setting_aboutBtn:
                ((MyInfoSettingActivity) mActivity).loadAboutSettingFragment();
                break;
            case R.id.myInfo_setting_recommendBtn:
                ((MyInfoSettingActivity) mActivity).loadAppRecommendFragment();
                break;
            case R.id.myInfo_setting_logOutBtn:
                // Warn when moments are still waiting to be uploaded
                Single.just(0).map(v -> {
                    List<NMoment> list = NMomentFactory.getInstance().getWaitToUploadMoments();
                    return list != null && !list.isEmpty() ? 1 : 0;
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<Integer>() {
                            @Override
                            public void onNext(Integer i) {
                                if (i > 0) {
                                    showLogoutConfirmDialog();
                                } else {
                                    showLogoutDialog();
                                }
                            }
                        });
                break;
            // This row has a click binding but no bound field; it starts DeleteAccountActivity
            // through its companion launcher.
            case R.id.layout_deleteAccount:
                DeleteAccountActivity.Companion.launchActivity(getContext());
                break;
        }
    }
}
