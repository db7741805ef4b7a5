/*
 * Settings screen for data usage: wifi-only uploads, the video autoplay switch, and clearing the
 * cache. Each switch's change listener does the work, and tapping its row only toggles the switch,
 * so both routes share one path. The wifi-only change updates the global flag, pauses the upload
 * queue and sends the setting to the server on an IO thread. The queue handler's message restores
 * the row from its waiting state. The cache size is measured off the UI thread, shown when ready
 * and checked before clearing.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DebugUtils;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.moment.PauseUploadForSwitchWifiRunnable;
import com.seltanex.soltefen.repository.server.factory.SettingServerFactory;
import com.seltanex.soltefen.repository.server.model.NotificationSettingModel;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import velvenor.freedom.os.io.IOHelper;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DataFlowSettingFragment extends FragmentBase implements View.OnClickListener {

    private LinearLayout wifiOnlyBtn;
    private LinearLayout autoPlayBtn;
    private LinearLayout clearCacheBtn;

    private Switch wifiOnlyIV;
    private Switch autoPlayIV;
    private TextView clearCacheTV;

    /**
     * Stays 0 until the background measurement finishes, so a clear tap before then skips the
     * actual clear.
     */
    private long cacheSize;

    private NotificationSettingModel settings;

    @Override
    protected void initActivityBaseView() {
        wifiOnlyBtn = findLinearLayoutById(R.id.myinfo_datafow_wifiOnlyBtn, this);
        autoPlayBtn = findLinearLayoutById(R.id.myinfo_datafow_autoPlayBtn, this);
        clearCacheBtn = findLinearLayoutById(R.id.myinfo_datafow_clearCacheBtn, this);

        wifiOnlyIV = (Switch) getView().findViewById(R.id.myinfo_datafow_wifiOnlyIV);
        autoPlayIV = (Switch) getView().findViewById(R.id.myinfo_datafow_autoPlayIV);

        clearCacheTV = findTextViewById(R.id.myinfo_datafow_clearCacheTV);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.myinfo_dataflow_fragment;
    }

    @Override
    protected void loadDataOnCreate() {
        wifiOnlyIV.setChecked(Global.getUploadWifi());
        // Listeners are attached after the initial setChecked calls, so loading saved state does
        // not fire them.
        wifiOnlyIV.setOnCheckedChangeListener((buttonView, isChecked) -> setUploadWifiOnly(isChecked));

        autoPlayIV.setChecked(Global.onlyUseWifiPlayVideo());
        autoPlayIV.setOnCheckedChangeListener((buttonView, isChecked) -> setVideoAutoPlay(isChecked));

        // Measuring the folder is file I/O, so it runs off the UI thread and only the label update
        // returns to the UI thread.
        ThreadHelper.runOnPrimeThread(() -> {
            cacheSize = IOHelper.getCacheFolderSize();
            // Skips posting the label update when the fragment has no activity.
            if (mActivity != null) {
                ThreadHelper.runOnUIThread(() -> {
                    clearCacheTV.setText(" (" + StringHelper.formatFileSize(cacheSize) + ")");
                    clearCacheTV.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    private void setUploadWifiOnly(boolean isOnlyUploadWifi) {
        // When offline, the switch is flipped back with its listener detached, so the revert does
        // not call this method again; the same listener is then reattached.
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_error);
            wifiOnlyIV.setOnCheckedChangeListener(null);
            wifiOnlyIV.setChecked(!isOnlyUploadWifi);
            wifiOnlyIV.setOnCheckedChangeListener((buttonView, isChecked) -> setUploadWifiOnly(isChecked));
            return;
        }

        // The row stays in its waiting state until pauseUploadQueueHandler receives a message.
        ViewHelper.setButtonWaitingState(wifiOnlyBtn);
        Observable.just(isOnlyUploadWifi)
                .doOnNext(isUpload -> {
                    // Saving the flag, pausing the queue and sending the server setting run in
                    // this order on an IO thread.
                    Global.setUploadWifi(isUpload);
                    new PauseUploadForSwitchWifiRunnable(pauseUploadQueueHandler).run();
                    SettingServerFactory.putSetting4UploadWifiOnly(isUpload);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<>());
    }

    private void setVideoAutoPlay(boolean isOnlyAutoPlay) {
        SharedPreferenceProvider.getInstance().putAppSPBoolean("VIDEO_AUTO_PLAY", isOnlyAutoPlay);
    }

    /**
     * Any message it receives returns the wifi-only row to its normal state.
     */
    private final Handler pauseUploadQueueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ViewHelper.setButtonNormalState(wifiOnlyBtn);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_datafow_wifiOnlyBtn:
                // Flipping the switch fires its change listener, so a row tap follows the same
                // path as a direct tap on the switch.
                wifiOnlyIV.setChecked(!wifiOnlyIV.isChecked());
                break;
            case R.id.myinfo_datafow_autoPlayBtn:
                autoPlayIV.setChecked(!autoPlayIV.isChecked());
                break;
            // The done toast appears first. The debug token is reset in memory and in user
            // preferences on every tap. The cache is cleared on a background thread only when the
            // measured size was positive.
            case R.id.myinfo_datafow_clearCacheBtn:
                THToast.show(R.string.more_clear_cache_settingDone);
                //Reset the debug token
                DebugUtils.DEBUG_TOKEN = null;
                SharedPreferenceProvider.getInstance().removeUserSP("DEBUG_TOKEN");
                //Reset complete

                if (cacheSize > 0) {
                    clearCacheTV.setText("");
                    ThreadHelper.runOnPrimeThread(() -> IOHelper.clearAllCache(false));
                }
                break;
        }
    }
}
