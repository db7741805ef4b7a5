/*
 * Runs application startup in three stages. First comes synchronous setup shared by every process.
 * Then the main process does its own synchronous setup, while other processes give WebView a
 * per-process data directory. Last, a background thread does shared asynchronous setup, plus
 * main-process setup when in the main process. Work on that thread can still be running when the
 * first screens start. OAID is filled in later by the analytics SDK callback.
 */
package com.seltanex.soltefen.app;

import android.os.Build;
import android.webkit.WebView;

import com.aliyun.svideo.downloader.DownloaderManager;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.helper.ImageLoader.THAIService;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.mapbox.search.MapboxSearchSdk;
import com.mapbox.search.location.DefaultLocationProvider;
import com.belvitro.THAI;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.th_camera.THCamera;
import com.soltefen.th_video_new.VideoManager;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.notification.NotificationHelper;
import com.soltefen.thcommon.util.ProcessUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class SolteFenAppHelper {

    public static void initApplication() {
        //泛应用层：初始化机器、用户无关信息
        try {
            // Caught so a failing SDK does not abort startup; a throw still skips the remaining
            // steps inside initOnMultiProcess.
            initOnMultiProcess();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (ProcessUtils.isMainProcess()) {
            initOnMainProcess();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android 9, WebView cannot share one data directory across processes, so
                // each secondary process uses a suffix taken from its process name.
                WebView.setDataDirectorySuffix(ProcessUtils.getProcessName());
            }
        }
        //新线程中异步初始化
        new Thread(SolteFenAppHelper::initAsyncOnMultiProcess).start();

    }

    //进程间共用的初始化
    private static void initOnMultiProcess() {
        // Must run before any code that reads preferences, for example GlobalData's field
        // initializer.
        SharedPreferenceProvider.getInstance().init(SolteFenApplication.getInstance());
        THAI.Companion.init(SolteFenApplication.getInstance());

        THIMClient.initOnMultiProcess(SolteFenApplication.getInstance());

        DownloaderManager.getInstance().init(SolteFenApplication.getInstance());
    }

    //主进程的初始化
    private static void initOnMainProcess() {
        // Language setup is applied only below Android 8.0.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            LocalizationUtils.initLanguage(SolteFenApplication.getInstance());
        }
        THCamera.INSTANCE.setContext(SolteFenApplication.getInstance());

        THAIService.launch();

        HeytapPushManager.init(SolteFenApplication.getInstance(), true);

        //一些需要在application时初始化的im配置
        THIMClient.initOnMainProcess(SolteFenApplication.getInstance());

        StatisticsProcesser.getInstance().preSetContext(SolteFenApplication.getInstance());

        ActivityMgr.INST.init(SolteFenApplication.getInstance());

        MapboxSearchSdk.initialize(SolteFenApplication.getInstance(),
                Global.getString(R.string.mapbox_access_token), new DefaultLocationProvider(SolteFenApplication.getInstance()));
    }

    // call on new thread
    // 进程间共用Application的异步初始化
    private static void initAsyncOnMultiProcess() {
        // The process flag lets the network layer set itself up differently in the main process.
        THNetworkHelper.init(ProcessUtils.isMainProcess());
        Global.initializeContext(SolteFenApplication.getInstance(), true);
        AndroidThreeTen.init(SolteFenApplication.getInstance());

        NotificationHelper.init(SolteFenApplication.getInstance(), R.drawable.notification_icon);
        LoadedApkHuaWei.hookHuaWeiVerifier(SolteFenApplication.getInstance());//华为私有

        //统计 Start
        UMConfigure.init(SolteFenApplication.getInstance(), 1, null);
        UMConfigure.setLogEnabled(false);
        UMConfigure.getOaid(SolteFenApplication.getInstance(), new OnGetOaidListener() {
            @Override
            public void onGetOaid(String s) {
                // Stays null until this callback runs, so readers must handle null.
                OAID = s;
            }
        });
        THNetworkHelper.initStatisticsService();
        //统计 END


        //处理崩溃异常挽救数据
        CrashHandler.getInstance().init(SolteFenApplication.getInstance());

        //其他在主进程中的初始化
        if (ProcessUtils.isMainProcess()) {
            initOnMainProcessAsync();
        }
    }

    // 主进程异步初始化
    private static void initOnMainProcessAsync() {
        PushUtils.initPushService();

        VideoManager.init();

        //安装时间记录
        if (!SharedPreferenceProvider.getInstance().getBoostSP().contains("APP_INSTALL_TIME")) {
            SharedPreferenceProvider.getInstance().getBoostSP().putLong("APP_INSTALL_TIME", System.currentTimeMillis());
        }
        NormalServerFactory.getSharCopywritings();
    }

    public static String OAID;//设备厂商唯一表示
}
