/*
 * Posts, replaces and cancels Android notifications through static methods that share the
 * application, the NotificationManager and a default small icon, all set by init. init must run
 * before the other calls; until then checkContext throws, the show methods return silently and the
 * cancel methods only log. Most send paths go builder first:
 * createSpecifyChannelNotificationBuilder registers an unknown channel id and fills in the title,
 * text and icon, insertIntentToNotificationBuilder adds a tap action, and show hands the result to
 * the manager. The chat variant builds its own grouped, muted notification and also passes an
 * unread count to ShortcutBadger.
 */
package com.soltefen.thcommon.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.soltefen.thcommon.R;

import java.security.InvalidParameterException;
import java.util.Arrays;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * All the APIs are thread unsafe
 * Please make sure it using in UI thread
 */
public class NotificationHelper {
    /**
     * Channel ids registered by init; addChannel skips these three, so the settings init gave them
     * are not touched by later sends.
     */
    public static final String CORE_CHANNEL_ID = "soltefen_core";
    public static final String MINOR_CHANNEL_ID = "soltefen_minor";
    public static final String SILENT_CHANNEL_ID = "soltefen_silent";

    /**
     * Set only by init and shared by every method; checkContext treats a null here or in the
     * manager as not initialised.
     */
    private static Application mContext;
    private static NotificationManager mNotificationManager;
    /**
     * Resource id used as the small icon for every notification built here.
     */
    private static int mDefaultIcon;

    public static void init(Application context, int defaultIcon) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mDefaultIcon = defaultIcon;
        // Channels exist only from API 26 (O), so older versions register none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // initialize channels
            NotificationChannel prime = new NotificationChannel(CORE_CHANNEL_ID, mContext.getString(R.string.prime_notification_channel), NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel minor = new NotificationChannel(MINOR_CHANNEL_ID, mContext.getString(R.string.minor_notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Minor keeps default importance with sound and vibration off; silent below keeps high
            // importance but is muted the same way.
            minor.setSound(null, null);
            minor.setVibrationPattern(null);
            minor.enableVibration(false);
            NotificationChannel silent = new NotificationChannel(SILENT_CHANNEL_ID, mContext.getString(R.string.silent_notification_channel),
                    NotificationManager.IMPORTANCE_HIGH);
            silent.setSound(null, null);
            silent.setVibrationPattern(null);
            silent.enableVibration(false);
            // Registers all three in one call; calling init again with the same ids does not
            // create duplicate channels.
            mNotificationManager.createNotificationChannels(Arrays.asList(prime, minor, silent));
        }
    }

    /**
     * Defaults to the muted minor channel.
     */
    public static void sendSimpleNotification(String title, String text, Intent intent) {
        sendSimpleNotification(MINOR_CHANNEL_ID, title, text, intent);
    }

    public static void sendSimpleNotification(String channelID, String title, String text, Intent intent) {
        NotificationCompat.Builder builder = createSpecifyChannelNotificationBuilder(channelID, title, text);
        insertIntentToNotificationBuilder(builder, intent);
        // The id is the current time in milliseconds modulo 1,000,000, so it lies in 0..999999;
        // for example, 5123456789 ms gives 456789. Ids repeat every 1,000,000 ms, and two calls in
        // the same millisecond get the same id, so the later notification replaces the earlier
        // one.
        int notificationId = (int) (System.currentTimeMillis() % 1000000);
        show(notificationId, builder.build());
    }

    public static void sendTextNotificationToSpecifyChannel(String channelID, int notificationId, String title, String text, Intent intent) {
        NotificationCompat.Builder builder = createSpecifyChannelNotificationBuilder(channelID, title, text);
        if (builder == null) return;
        insertIntentToNotificationBuilder(builder, intent);
        // Unlike sendSimpleNotification, a failure while building or posting is caught and printed
        // instead of thrown.
        try {
            show(notificationId, builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sendImageNotificationToSpecifyChannel(String channelID, int notificationId, String title, String text, Bitmap bitmap, Intent intent) {
        NotificationCompat.Builder builder = createSpecifyChannelNotificationBuilder(channelID, title, text);
        // The bitmap serves as the collapsed large icon and as the expanded picture;
        // bigLargeIcon(null) hides the large icon while expanded, so the image is not shown twice.
        builder.setLargeIcon(bitmap);
        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null));
        insertIntentToNotificationBuilder(builder, intent);
        show(notificationId, builder.build());
    }

    public static void sendChatNotificationToSpecifyChannel(String channelID, int notificationIdReplace, String title, String text, int
            unReadCount, int intentFlag, Intent onClick) {
        // Built directly rather than through createSpecifyChannelNotificationBuilder, so the
        // channel is not registered here and no big-text style is added; on API 26 and later the
        // channel id has to exist already for the notification to appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelID)
                .setSmallIcon(mDefaultIcon)
                .setTicker(title)
                //set this notification a sub notification, without top icon array
                .setGroupSummary(false)
                //all notification groups are same
                .setGroup("group")
                .setContentTitle(title)
                .setContentText(text)
                .setSound(null)
                .setVibrate(null)
                .setAutoCancel(true);
        // Nothing is posted when onClick is null. The notification is built once, and that same
        // instance goes to ShortcutBadger with the unread count and is then posted, so reusing
        // notificationIdReplace replaces the previous chat notification.
        if (builder != null && onClick != null) {
            try {
                // intentFlag is passed through unchanged as the PendingIntent flags, with request
                // code 0.
                builder.setContentIntent(PendingIntent.getActivity(mContext, 0, onClick, intentFlag));
                Notification didReceiveNotification = builder.build();
                ShortcutBadger.applyNotification(mContext, didReceiveNotification, unReadCount);
                mNotificationManager.notify(notificationIdReplace, didReceiveNotification);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void cancelById(int id) {
        // Cancelling before init logs the error instead of throwing.
        try {
            checkContext();
            mNotificationManager.cancel(id);
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    /**
     * Tag and id together identify the notification, matching what show(String, int, Notification)
     * posted.
     */
    public static void cancelByIdAndTag(String tag, int id) {
        try {
            checkContext();
            mNotificationManager.cancel(tag, id);
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    /**
     * Removes every notification this app has posted.
     */
    public static void clearAll() {
        try {
            checkContext();
            mNotificationManager.cancelAll();
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    /**
     * Core, minor and silent are skipped because init creates them. Any other id is created with the id
     * itself as its visible name and default importance.
     */
    private static void addChannel(String channelID) {
        try {
            checkContext();
        } catch (Exception e) {
            return;
        }

        // A null or empty id registers nothing; the builder is still created with that id
        // afterwards.
        if (TextUtils.isEmpty(channelID)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switch (channelID) {
                case CORE_CHANNEL_ID:
                case MINOR_CHANNEL_ID:
                case SILENT_CHANNEL_ID:
                    break;
                default:
                    NotificationChannel channel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(channel);
                    break;
            }
        }
    }

    /**
     * A missing init and a null notification both return silently; only a failure from the manager
     * itself is logged.
     */
    public static void show(int id, Notification notification) {
        try {
            checkContext();
            if (notification == null) return;
        } catch (Exception e) {
            return;
        }

        try {
            mNotificationManager.notify(id, notification);
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    /**
     * Same as show(int, Notification) but posts under both tag and id, so cancelByIdAndTag is
     * needed to remove it.
     */
    public static void show(String tag, int id, Notification notification) {
        try {
            checkContext();
            if (notification == null) return;
        } catch (Exception e) {
            return;
        }

        try {
            mNotificationManager.notify(tag, id, notification);
        } catch (Exception e) {
            Log.e("Soltefen", "通知发送失败:" + e);
        }
    }

    /**
     * Registers the channel first so that on API 26 and later a caller-supplied id has a channel
     * to post into. text must be non-null because its length is read.
     */
    public static NotificationCompat.Builder createSpecifyChannelNotificationBuilder(String channelID, String title, String text) {
        addChannel(channelID);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelID);
        builder.setSmallIcon(mDefaultIcon);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        // Text over 50 characters gets BigTextStyle so that all of it is visible when expanded; 51
        // characters expands, 50 does not.
        if (text.length() > 50) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        }
        return builder;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means intents that compare equal share one
     * PendingIntent, and the newest extras replace the old ones for every notification still using
     * it. Any failure while creating it is swallowed, leaving the notification without a tap
     * action.
     */
    private static void insertIntentToNotificationBuilder(NotificationCompat.Builder builder, Intent intent) {
        if (builder != null && intent != null) {
            try {
                builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * Throws InvalidParameterException when init has not run; the callers here catch it and return
     * or log.
     */
    private static void checkContext() {
        if (mContext == null || mNotificationManager == null) {
            throw new InvalidParameterException();
        }
    }
}
