/*
 * Shows an emergency settings screen whose switches and buttons toggle app-wide flags kept in app
 * preferences, clear upload token and cache state, report upload speed, or open the full recovery
 * screen. loadDataOnCreate reads each flag into a field, sets its switch and installs a listener
 * that writes changes back; clickView handles the buttons, several of which flip the same fields
 * and then set the switch, so both paths share one field per flag.
 */
package com.seltanex.soltefen.views.MyInfo.EmergencyRecovery;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ImageLoader.THGlideRequestAccListener;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.monitor.THMonitorUtils;
import com.seltanex.soltefen.repository.db.dba.MultiUploadProcessDBA;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.List;

public class EmergencyRecoveryGuideActivity extends BaseActivityV2 {

    /**
     * Each of these mirrors one app preference key read in loadDataOnCreate and written by both
     * the switch listener and the matching button. Defaults when unset: resumable upload, AI
     * recommend and photo timeout are true, print is false.
     */
    private boolean isResumableUpload;
    private boolean isAIRecommend;
    private boolean isPrintPhoto;
    private boolean allowPhotoLoadTimeout;
    private boolean disableGoogleMap;

    @Override
    public int onCreateBase() {
        return R.layout.emergency_recovery_guide;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {

    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.dataEmergencyRecovery);
    }

    @Override
    protected void loadDataOnCreate() {
        isResumableUpload = SharedPreferenceProvider.getInstance().getAppSP().getBoolean("RESUMEABLE_UPLOAD", true);
        ((Switch)findViewById(R.id.resumableUploadSwitch)).setChecked(isResumableUpload);
        ((Switch)findViewById(R.id.resumableUploadSwitch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked from clickView fires this listener when the state actually changes, so a
            // button press writes the same value a second time through here.
            isResumableUpload = isChecked;
            SharedPreferenceProvider.getInstance().putAppSPBoolean("RESUMEABLE_UPLOAD", isChecked);
        });

        isAIRecommend = SharedPreferenceProvider.getInstance().getAppSP().getBoolean("AI_RECOMMEND", true);
        ((Switch)findViewById(R.id.closeAIRecommendSwitch)).setChecked(isAIRecommend);
        ((Switch)findViewById(R.id.closeAIRecommendSwitch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            isAIRecommend = isChecked;
            SharedPreferenceProvider.getInstance().putAppSPBoolean("AI_RECOMMEND", isChecked);
        });

        isPrintPhoto = SharedPreferenceProvider.getInstance().getAppSP().getBoolean("PHOTO_PRINT", false);
        ((Switch)findViewById(R.id.printSwitch)).setChecked(isPrintPhoto);
        ((Switch)findViewById(R.id.printSwitch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            isPrintPhoto = isChecked;
            SharedPreferenceProvider.getInstance().putAppSPBoolean("PHOTO_PRINT", isChecked);
        });

        allowPhotoLoadTimeout = SharedPreferenceProvider.getInstance().getAppSP().getBoolean("PHOTO_AUTO_CHANGE_TIMEOUT", true);
        ((Switch)findViewById(R.id.emergency_view_disable_photo_timeout_switch)).setChecked(allowPhotoLoadTimeout);
        ((Switch)findViewById(R.id.emergency_view_disable_photo_timeout_switch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            allowPhotoLoadTimeout = isChecked;
            SharedPreferenceProvider.getInstance().putAppSPBoolean("PHOTO_AUTO_CHANGE_TIMEOUT", isChecked);
            // Drops the user preference under CUSTOM_GLIDE_OKHTTP and re-creates Glide's global
            // instance with a default builder, so later image loads go through a freshly built
            // instance.
            SharedPreferenceProvider.getInstance().removeUserSP("CUSTOM_GLIDE_OKHTTP");
            Glide.init(SolteFenApplication.getInstance(), new GlideBuilder());
        });

        ((Switch)findViewById(R.id.emergency_upload_acc_switch)).setChecked(GlobalData.gNeedUploadAccTimes != null);
        ((Switch)findViewById(R.id.emergency_upload_acc_switch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            GlobalData.gNeedUploadAccTimes = isChecked ? 1 : null;
            // Clears the cached upload token in preferences and in the token file, then pauses
            // each uploading, waiting or failed task, drops its token and resets it in the
            // manager.
            SharedPreferenceProvider.getInstance().removeUserSP("UPLOADER_TOKEN_CACHE");
            UploadTokenFile.clearUplaodToken();
            List<THUploadTask> willReloadTokenList = THUploadTaskManager.getInstance().getAllUploadingAndWaitingAndErrorTasks();
            if(willReloadTokenList != null) {
                for(THUploadTask task : willReloadTokenList) {
                    task.pauseTask();
                    task.resetToken();
                    THUploadTaskManager.getInstance().resetTask(task.id);
                }
            }
        });
        ((Switch)findViewById(R.id.emergency_view_acc_switch)).setChecked((GlobalData.gViewAccMap == null || GlobalData.gViewAccMap.size() <= 0) ? false : true);
        ((Switch)findViewById(R.id.emergency_view_acc_switch)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // needRequestAcc(true) runs whether the switch is turned on or off.
            THGlideRequestAccListener.needRequestAcc(true);
        });

        // Recorded once per creation, after all switches are set up.
        THStatisticsUtils.recordEventOnlyToOurServer("A_Emergency_Recovery_Enter", null);
    }

    @OnClick(value = {
            R.id.emergency_SOSBtn,
            R.id.emergency_resetUploadTokenBtn,
            R.id.emergency_printBtn,
            R.id.emergency_view_disable_photo_timeout_Btn,
            R.id.emergency_upload_speed_report,
            R.id.emergency_resumableUploadBtn,
            R.id.emergency_resetUploadCacheBtn,
            R.id.emergency_closeAIRecommendBtn
    })
    public void clickView(View view) {
        // Each case handles one id from the @OnClick list; any other id falls to default and does
        // nothing.
        switch (view.getId()) {
            default:
                break;
            case R.id.emergency_resetUploadCacheBtn: {
                // Deleting all multi-upload rows runs off the calling thread through
                // runOnMinorThread, and the toast is shown only after the deletion returns.
                ThreadHelper.runOnMinorThread(() -> {
                    MultiUploadProcessDBA.getInstance().deleteAllData();
                    THToast.show(R.string.prompt_deleted);
                });
            }
            break;
            case R.id.emergency_resetUploadTokenBtn: {
                // The reset runs only inside this listener, passed to SimpleDialogTwoBtn, so
                // nothing changes until it is invoked.
                SimpleDialogTwoBtn btn = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The success toast is shown before the token reset queued below has run.
                        THToast.show(R.string.prompt_update_successfully);

                        ThreadHelper.runOnPrimeThread(new Runnable() {
                            @Override
                            public void run() {
                                //目前仅针对出错的任务进行resetToken操作
                                SharedPreferenceProvider.getInstance().removeUserSP("UPLOADER_TOKEN_CACHE");
                                UploadTokenFile.clearUplaodToken();
                                // Here tasks are reset without pauseTask, unlike the upload switch
                                // listener.
                                List<THUploadTask> willReloadTokenList = THUploadTaskManager.getInstance().getAllErrorTasks();
                                if (willReloadTokenList != null) {
                                    for (THUploadTask task : willReloadTokenList) {
                                        task.resetToken();
                                        THUploadTaskManager.getInstance().resetTask(task.id);
                                    }
                                }
                            }
                        });
                    }
                });
                btn.setDefMsgContent(Global.getString(R.string.resetUploadTokenTips));
                btn.show();
            }
            break;
            case R.id.emergency_resumableUploadBtn:
                // Each toggle button below follows one order: flip the field, save it, then set
                // the switch, whose listener then writes the same value again; because the field
                // is flipped first, the listener finds it already matching.
                isResumableUpload = !isResumableUpload;
                SharedPreferenceProvider.getInstance().putAppSPBoolean("RESUMEABLE_UPLOAD", isResumableUpload);
                ((Switch)findViewById(R.id.resumableUploadSwitch)).setChecked(isResumableUpload);
                LogForServer.e("阿里云断点续传", "state:" + isResumableUpload);
                break;
            case R.id.emergency_printBtn:
                isPrintPhoto = !isPrintPhoto;
                SharedPreferenceProvider.getInstance().putAppSPBoolean("PHOTO_PRINT", isPrintPhoto);
                ((Switch) findViewById(R.id.printSwitch)).setChecked(isPrintPhoto);
                // The statistics event is recorded for either new state.
                THStatisticsUtils.recordEventOnlyToOurServer("A_Photo_Print", null);
                break;
            case R.id.emergency_closeAIRecommendBtn:
                isAIRecommend = !isAIRecommend;
                SharedPreferenceProvider.getInstance().putAppSPBoolean("AI_RECOMMEND", isAIRecommend);
                ((Switch) findViewById(R.id.closeAIRecommendSwitch)).setChecked(isAIRecommend);
                LogForServer.e("AI推荐", "state:" + isAIRecommend);
                break;
            case R.id.emergency_view_disable_photo_timeout_Btn:
                allowPhotoLoadTimeout = !allowPhotoLoadTimeout;
                SharedPreferenceProvider.getInstance().putAppSPBoolean("PHOTO_AUTO_CHANGE_TIMEOUT", allowPhotoLoadTimeout);
                ((Switch) findViewById(R.id.emergency_view_disable_photo_timeout_switch)).setChecked(allowPhotoLoadTimeout);
                // Same reset as the switch listener performs, so pressing this button has the same
                // effect as flipping the switch.
                SharedPreferenceProvider.getInstance().removeUserSP("CUSTOM_GLIDE_OKHTTP");
                Glide.init(SolteFenApplication.getInstance(), new GlideBuilder());
                break;
            case R.id.emergency_upload_speed_report:
                // The success toast follows the call directly; no result is checked.
                new THMonitorUtils().reportToServer();
                THToast.show(R.string.send_success);
                break;
            case R.id.emergency_SOSBtn:
                // Opens EmergencyRecoveryMainActivity with 1202 as its launch argument.
                EmergencyRecoveryMainActivity.launchActivity(this, 1202);
                break;
        }
    }

}
