/*
 * Keeps a JobScheduler job alive while the upload task manager still reports unuploaded tasks.
 * start() starts this service, and onStartCommand builds a persisted, periodic job that needs an
 * unmetered network and schedules it. When the system runs the job, onStartJob polls the task
 * manager on a ThreadHelper prime thread and calls jobFinished once nothing is left.
 * mJobParameters carries the job's parameters from onStartJob to that thread.
 */
package com.seltanex.soltefen.uploader;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.soltefen.thcommon.thread.ThreadHelper;

public class THJobService extends JobService {

    private JobParameters mJobParameters;
    /**
     * Job id for the next getJobInfo call. It is post-incremented there, so a fresh instance hands
     * out 0, then 1, and so on.
     */
    private int kJobId = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleJob(getJobInfo());
        // START_NOT_STICKY: if the process is killed, the system does not recreate this service
        // just to schedule again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        mJobParameters = params;

        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {

                // Rechecks every 60000 ms (one minute). An interrupt is only printed, and the loop
                // goes on.
                while (THUploadTaskManager.getInstance().hasUnuploadTask()){
                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // needsReschedule is true, which asks JobScheduler to run the job again.
                jobFinished(mJobParameters, true);
            }
        });

        // true tells the system the job keeps running on another thread until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a job the system stops early is not rescheduled.
        return false;
    }

    public void scheduleJob(JobInfo t) {
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.schedule(t);
    }

    public JobInfo getJobInfo() {

        JobInfo.Builder builder = new JobInfo.Builder(kJobId ++, new ComponentName(DeviceUtils.getPackageName(), THJobService.class.getName()));
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        // 60 * 1000 = 60000 ms between runs.
        builder.setPeriodic(60 * 1000);
        return builder.build();
    }
    public static void start(){
        //只有Lollipop及以上版本才启动此后台上传服务
        if (!DeviceUtils.isUpAsLollipop()) {
            return ;
        }
        Intent intent=new Intent(SolteFenApplication.getInstance(),THJobService.class);
        try {
            SolteFenApplication.getInstance().startService(intent);
        }catch (Exception e){e.printStackTrace();}
    }
}
