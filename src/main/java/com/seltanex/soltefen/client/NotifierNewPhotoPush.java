/*
 * Posts a reminder once seven days pass since the stored last login time, and keeps a one-shot
 * wake-up alarm set for the next check. onReceive moves the work to a background task, waits 3 s
 * if shared preferences are not yet ready, initialises Global, then runs dealIntent. dealIntent
 * compares now with the last login time, notifies and resets that time when the gap is over, and
 * re-arms the alarm for last login plus seven days.
 */
package com.seltanex.soltefen.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.notification.NotificationHelper;

import java.util.Collection;

import velvenor.freedom.os.executor.BackTaskEngine;

public class NotifierNewPhotoPush extends BroadcastReceiver {
    public static final String BROADCAST_LONG_NO_LOGIN = "com.seltanex.soltefen.client.NotifierNewPhotoPush";

    private static final long DELAY_TIME_TO_NOTIFY = AlarmManager.INTERVAL_DAY * 7;

    private AlarmManager alarms;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // onReceive returns as soon as the task is queued; the wait and the check run on the
        // background engine.
        BackTaskEngine.getInstance().submit(() -> {
            if (!SharedPreferenceProvider.getInstance().isInited()) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Global.initializeContext(context, false);
            dealIntent(context, intent);
        });
    }

    public void dealIntent(Context context, Intent intent) {
        alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        long lastLogTime;
        long now = System.currentTimeMillis();

        lastLogTime = Global.getLastLoginTime();
        // E.g. last login on day 0: a run on day 8 notifies, sets the time to now and arms the
        // alarm for day 15; a run on day 3 only re-arms for day 7.
        if(now > lastLogTime + DELAY_TIME_TO_NOTIFY) {
            //离上次登录已经有DELAY_TIME_TO_NOTIFY时间以上
            notifyLongNoLogin(context);
            Global.setLastLoginTime(now);
        }

        lastLogTime = Global.getLastLoginTime();

        Intent newIntent = new Intent(BROADCAST_LONG_NO_LOGIN);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, newIntent, PendingIntent.FLAG_ONE_SHOT);
        // The same action and request code 0 identify the same PendingIntent, so cancelling first
        // leaves only one alarm pending.
        alarms.cancel(pendingIntent);
        alarms.set(AlarmManager.RTC_WAKEUP,
                lastLogTime + DELAY_TIME_TO_NOTIFY, pendingIntent);
    }

    private void notifyLongNoLogin(Context context) {
        NotificationHelper.sendTextNotificationToSpecifyChannel("soltefen_minor",
                100,
                Global.getString(R.string.app_name),
                Global.getString(R.string.label_long_time_no_load, 7, StringHelper.getSomebodysStr(getBabiesNames())),
                LoadingActivity.getLaunchIntent(context));
    }

    private String getBabiesNames() {
        Collection<Baby> babies = BabyProvider.getInstance().getBabies();
        StringBuilder names = new StringBuilder();
        String and = Global.getString(R.string.and);

        if (babies.size() > 0) {
            int i = 0;
            for (Baby baby : babies) {
                names.append(baby.getDisplayName());
                // The separator goes between names, not after the last, e.g. three babies give
                // name1, and, name2, and, name3 joined; no babies gives the your_baby string.
                if (i++ < babies.size() - 1) {
                    names.append(and);
                }
            }
        } else {
            names.append(Global.getString(R.string.your_baby));
        }
        return names.toString();
    }
}
