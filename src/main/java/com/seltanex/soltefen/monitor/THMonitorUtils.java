/*
 * Collects usage diagnostics for the signed-in user and records launch and upload activity.
 * reportToServer builds one multi-section text report on a new thread, covering registration age,
 * install time, launch stats from THMLaunchDBA, upload stats from UploadStateMonitorDBA and
 * THMUploadDBA, and network status, and sends it as a single statistics event. autoReport decides
 * from account age and a stored timestamp whether to call it. recordLaunchTimes and
 * reportUserUpload write to the local monitor tables and, for users registered 0 to 6 days, also
 * send per-event statistics. recordAppInstallTime stores the install time once, only on day zero.
 */
package com.seltanex.soltefen.monitor;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.monitor.database.dba.THMLaunchDBA;
import com.seltanex.soltefen.monitor.database.dba.THMUploadDBA;
import com.seltanex.soltefen.monitor.database.dba.UploadStateMonitorDBA;
import com.seltanex.soltefen.monitor.network.THMonitorNetworkUtils;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.Date;

public class THMonitorUtils {
    /**
     * Runs on a background thread and catches any Throwable, so a failure only prints a stack
     * trace and drops the report without reaching the caller.
     */
    public void reportToServer(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("时间:["+ DateHelper.formatYMDHMSDate(new Date())+"]");
                    sb.append("\n用户ID:"+ UserProvider.getUserId());
                    // Stays -1 when there is no user; a day count of 0 switches to hours since
                    // created_at, e.g. 90 minutes after sign-up gives 5,400,000 / 3,600,000 = 1
                    // hour, since integer division truncates.
                    int register = -1;
                    if(UserProvider.hasUser())
                        register = UserProvider.getUser().getRegistrationDays();
                    if (register != -1) {
                        if (register != 0) {
                            sb.append(" 已注册:" + register + "天");
                        } else {
                            sb.append(" 已注册:" + (int) ((System.currentTimeMillis() - UserProvider.getUser().created_at.getTime()) / (1000 * 60 * 60)) + "小时");
                        }
                    } else {
                        sb.append(" 无法获取注册时间");
                    }
                    sb.append("\nUA:"+THNetworkHelper.getUserAgent());
                    sb.append("\n\n[使用报告]\n");

                    long appInstallTime = getAppInstallTime();
                    if(appInstallTime > 0) {
                        sb.append("安装App时间:"+ DateHelper.formatYMDHMSDate(new Date(appInstallTime)) +" ");
                    }

                    THMLaunchDBA launchDBA = new THMLaunchDBA();

                    // Passes now minus 86,400,000 ms; an empty result leaves the one-day segment
                    // out.
                    String launch = launchDBA.getReportByDay(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
                    if(!TextUtils.isEmpty(launch))
                        sb.append("一天内"+launch);

                    // 7 * 24 * 60 * 60 * 1000 = 604,800,000, which still fits in an int, so this
                    // int arithmetic does not overflow.
                    launch = launchDBA.getReportByDay(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);
                    if(!TextUtils.isEmpty(launch))
                        sb.append("/一周内"+launch+" ");

                    long latestLaunch = launchDBA.getLatestLaunchDate();
                    if(latestLaunch > 0)
                        sb.append("\n上一次开启时间:"+ DateHelper.formatYMDHMSDate(new Date(latestLaunch)));


                    // Upload sections appear only when the state monitor table has rows; otherwise
                    // a single "not enough data" line is written.
                    long reportCount = UploadStateMonitorDBA.getInstance().getReportCount();
                    if (reportCount > 0) {
                        String report = UploadStateMonitorDBA.getInstance().getReport();
                        sb.append("\n\n[上传报告]\n" + report);
                        THMUploadDBA uploadDBA = new THMUploadDBA();
                        sb.append("\n一天内"+uploadDBA.getReport(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
                        sb.append("/一周内"+uploadDBA.getReport(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000));
                    } else {
                        sb.append("\n\n[上传报告] 数据不足");
                    }

                    sb.append("\n\n[网络报告]\n");
                    // Label is none when no network is available, else WIFI when Wi-Fi is
                    // available, else MOBILE.
                    sb.append("当前网络:"+(NetworkUtils.isNetAvailable()?(NetworkUtils.isWifiAvailable()?"WIFI":"MOBILE"):"无"));
                    sb.append(new THMonitorNetworkUtils().report());

                    // The whole text goes as one value of the A_USER_REPORT_LOG event.
                    THStatisticsUtils.recordEventOnlyToOurServer("A_USER_REPORT_LOG", sb.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Intervals depend on account age: day 0 and under 3 hours old, every 10 minutes; day 0 and
     * older, hourly; days 1 to 6, every 12 hours; any other value, every 30 days. Outside day 0, a
     * call with no stored time only seeds the timestamp and does not report.
     */
    public void autoReport(){
        if(!UserProvider.hasUser())
            return;

        User user = UserProvider.getUser();
        // 0 means never reported, so on day 0 now minus 0 exceeds any interval and the first call
        // reports.
        long lastDate = SharedPreferenceProvider.getInstance().getAppSPLong("TH_MONITOR_AUTO_REPORT_TIME", 0);
        boolean shouldReport = false;
        if (user != null && user.getRegistrationDays() == 0) {
            // 3 * 60 * 60 * 1000 = 10,800,000 ms.
            if ((System.currentTimeMillis() - user.created_at.getTime()) < 3 * 60 * 60 * 1000) {
                shouldReport = System.currentTimeMillis() - lastDate > 10 * 60 * 1000;
            } else {
                shouldReport = System.currentTimeMillis() - lastDate > 1 * 60 * 60 * 1000;
            }
        } else if (user != null && (user.getRegistrationDays() > 0 && user.getRegistrationDays() < 7)) {
            if (lastDate == 0)
                SharedPreferenceProvider.getInstance().putAppSPLong("TH_MONITOR_AUTO_REPORT_TIME", System.currentTimeMillis());
            else
                shouldReport = System.currentTimeMillis() - lastDate > 12 * 60 * 60 * 1000;
        } else if(user != null){
            if (lastDate == 0)
                SharedPreferenceProvider.getInstance().putAppSPLong("TH_MONITOR_AUTO_REPORT_TIME", System.currentTimeMillis());
            else
                shouldReport = System.currentTimeMillis() - lastDate > 30L * 24 * 60 * 60 * 1000;
        }

        // The timestamp is saved before the thread starts, so the next interval counts from this
        // attempt even if the send fails.
        if (shouldReport) {
            SharedPreferenceProvider.getInstance().putAppSPLong("TH_MONITOR_AUTO_REPORT_TIME", System.currentTimeMillis());
            reportToServer();
        }
    }



    /**
     * Stores the count locally first, then sends the new-user upload event.
     */
    public void reportUserUpload(int count) {
        new THMUploadDBA().record(count);

        reportNewUserUpload(count);
    }

    private void reportNewUserUpload(int count) {
        // Sends only for registration days 0 to 6 inclusive, with days and count passed as
        // strings.
        if(UserProvider.hasUser() && UserProvider.getUser().getRegistrationDays()>=0 && UserProvider.getUser().getRegistrationDays()<=6){
            THStatisticsUtils.recordEventOnlyToOurServer("A_NEW_USER_UPLOAD_EVENT", UserProvider.getUser().getRegistrationDays()+"", count+"");
        }
    }

    /**
     * Returns this so it can be chained with recordAppInstallTime.
     */
    public THMonitorUtils recordLaunchTimes(){
        new THMLaunchDBA().record();

        reportNewUserSave();

        return this;
    }

    private void reportNewUserSave() {
        if(UserProvider.hasUser() && UserProvider.getUser().getRegistrationDays()>=0 && UserProvider.getUser().getRegistrationDays()<=6){
            // Sends whether any upload has been recorded and the direct-line family count, both as
            // strings.
            THStatisticsUtils.recordEventOnlyToOurServer("A_NEW_USER_LAUNCH_EVENT", UserProvider.getUser().getRegistrationDays()+"", new THMUploadDBA().hasUploaded()+"");
            THStatisticsUtils.recordEventOnlyToOurServer("A_NEW_USER_FAMILY", UserProvider.getUser().getRegistrationDays()+"", MemberProvider.getInstance().getMyDirectLineFamilyCount()+"");
        }
    }

    /**
     * Writes at most once: a nonzero stored value returns early, and a value is stored only while
     * registration days is 0, so users first seen later keep 0.
     */
    public THMonitorUtils recordAppInstallTime(){
        if(getAppInstallTime() > 0) {
            return this;
        }
        if(UserProvider.hasUser() && UserProvider.getUser().getRegistrationDays() == 0)
            SharedPreferenceProvider.getInstance().putAppSPLong("APP_INSTALL_TIME", System.currentTimeMillis());
        return this;
    }

    /**
     * 0 means unset; reportToServer then omits the install line.
     */
    public long getAppInstallTime(){
        return SharedPreferenceProvider.getInstance().getAppSPLong("APP_INSTALL_TIME", 0);
    }
}
