/*
 * Runs a one-shot local reset: it clears the image cache, several databases and both preference
 * stores while keeping the auth token, reloads the baby list from the server, recycles the moment
 * and event factories and global data, then kills the process. Each step reports to an optional
 * listener. A start call made while the flag is set returns at once.
 */
package com.seltanex.soltefen.views.MyInfo.EmergencyRecovery;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.db.MultiUploadProcessHelperOrm;
import com.seltanex.soltefen.repository.db.NotificationHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.views.home.MainHome.ad.db.ADOrm;
import com.belvitro.db.THAI_DBHelper;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.List;

import velvenor.freedom.os.io.IOHelper;

public class EmergencyRecoveryCore {

    public final static int LEVEL_RECOVERY = 997;
    public final static int LEVEL_TOP = 998;
    public final static int LEVEL_REINSTALL = 999;

    public boolean canInterruptFlag = false;//本次重置任务是否可以被中断

    private EmergencyRecoveryProgressListener progressListener;
    public void setRecoveryProgressListener(EmergencyRecoveryProgressListener progressListener) {
        this.progressListener = progressListener;
    }
    public interface EmergencyRecoveryProgressListener {
        /**
         * Called on whatever thread runs start, with progress values between 0 and 100.
         */
        void onProgressChange(String msg, int progress);
    }

    private boolean isRecoring = false;
    public void start() {
        // The flag is set only after the first progress report and cleared only in finally, so a
        // call made while it is set, including one from the listener after that first report,
        // returns without running the steps.
        if(isRecoring) return;

        showProgressInfo("开始恢复任务", 0);

        isRecoring = true;

        try {
            IOHelper.clearAllCache(true);
            showProgressInfo("清除图片缓存", 10);

            ADOrm.getHelper().reset();
            NotificationHelperOrm.getHelper().reset();
            THAI_DBHelper.Companion.getInstance().reset();
            MultiUploadProcessHelperOrm.getHelper().reset();
            OfflineDataCacheHelperOrm.getHelper().reset();

            // 清除SP时保留登录凭证
            String token = THNetworkHelper.getAuthToken();
            SharedPreferenceProvider.getInstance().clearAppSP();
            SharedPreferenceProvider.getInstance().clearUserSP();
            // The token is read before the two clears and written back after them; moving either
            // call across the clears would lose it.
            THNetworkHelper.setAuthToken(token);

            List<Baby> tempList = BabyServerFactory.getBabies();
            // A null list skips the provider reset and the steps go on; only the reported progress
            // differs, 18 instead of 20.
            if(tempList != null) {
                BabyProvider.getInstance().resetBabiesAndBuddiesFromServer(tempList, 2);
                showProgressInfo("重构Baby列表成功", 20);
            } else {
                showProgressInfo("重构Baby列表失败", 2 * 9);
            }

            NMomentFactory.getInstance().recycle();
            NEventsFactory.getInstance().recycle();
            showProgressInfo("重构Baby列表失败", 5 * 10);

            GlobalData.resetAllGlobaoData();
            showProgressInfo("重构Baby列表失败", 5 * 19);

            // Waits a second after the last progress report before ending the process.
            Thread.sleep(1000);

            android.os.Process.killProcess(android.os.Process.myPid());
            // exit runs only if killProcess returns without ending the process.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached only when a step throws, because success kills the process first. The
            // listener then sees 100 with a failure message, because recovery stopped partway.
            showProgressInfo("恢复任务失败", 100);

            isRecoring = false;
        }
    }

    public boolean isRecoring() {
        return isRecoring;
    }

    private void showProgressInfo(String msg, int progress) {
        if(progressListener != null) {
            progressListener.onProgressChange(msg, progress);
        }
    }
}
