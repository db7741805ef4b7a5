/*
 * Turns the fields of one pushed message into a shown system notification. notify chooses a
 * notification tag from the category and builds the tap intent, either from a scheme link or from
 * getNotificationIntent. It stacks that intent above the main screen in a TaskStackBuilder,
 * creates the builder and hands off to loadBitmapAndNotify. That method loads the icon bitmap on a
 * computation thread and calls notifyWithIcon on the main thread, which adds the large icon, sets
 * lights, sound or vibration from the ringer mode and shows the notification. The tag and builder
 * are instance fields that notify sets and notifyWithIcon reads, so notify must run first, and a
 * second notify on the same instance before the icon loads replaces them.
 */
package com.seltanex.soltefen.client;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterReadActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackHistoryActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.common.web.WebBaseActivity;
import com.seltanex.soltefen.views.common.web.WebSafeBaseActivity;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.notification.NMomentTransferActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.soltefen.thcommon.notification.NotificationHelper;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import velvenor.freedom.tools.LogHelper;
import velvenor.freedom.tools.RingtoneUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Notifier {
    /**
     * Fixed tags shared by every message of these kinds; any other message gets
     * NOTIFICATION_ID_FROM_SERVER followed by its id, e.g. id 42 gives
     * NOTIFICATION_ID_FROM_SERVER42.
     */
    public static final String NOTIFICATION_ID_FROM_SHOP = "NOTIFICATION_ID_FROM_SHOP";
    public static final String NOTIFICATION_ID_FROM_SERVER = "NOTIFICATION_ID_FROM_SERVER";
    public static final String NOTIFICATION_ID_BUDDY_INVITATION = "NOTIFICATION_ID_BUDDY_INVITATION";
    public static final String NOTIFICATION_ID_BUDDY_UPDATE = "NOTIFICATION_ID_BUDDY_UPDATE";
    public static final String NOTIFICATION_ID_BABY_INVITATION = "NOTIFICATION_ID_BABY_INVITATION";
    public static final String NOTIFICATION_ID_FROM_LONG_NO_LOGIN = "NOTIFICATION_ID_FROM_LONG_NO_LOGIN";
    /**
     * Tag chosen by notify and passed by notifyWithIcon to NotificationHelper.show together with
     * the fixed number 9990.
     */
    private String notification_id_android;
    /**
     * The caller's buffer; each step appends a marker such as N3: or N14:, so its contents show
     * how far notify and the later icon callback got.
     */
    private final StringBuilder mSB4Log;

    /**
     * Time of the last accepted viberateAndPlayTone call, shared by all callers; it starts at 0,
     * so the first call always passes the one-second check.
     */
    public static long lastNotifyTime;

    /**
     * Created in notify and only read by notifyWithIcon; it stays null until notify has reached
     * the builder step.
     */
    private NotificationCompat.Builder builder;
    boolean hasDealed = false;

    public Notifier(StringBuilder sb) {
        mSB4Log = sb;
    }

    /**
     * Sets the tag, builds the tap intent and back stack, then the builder and the icon choice,
     * and returns before the notification is shown, since showing happens in the asynchronous icon
     * callback. id is used three ways: as the string notification id for getNotificationIntent, in
     * the FROM_SERVER tag, and, cast to int, as the PendingIntent request code.
     */
    public void notify(Context context,
                       long id, String category, String categoryType, String url, String shopUrl, long baby_id, long resource_id, long moment_id,
                       String resource_ids, long comment_id,
                       int fmoment_total, int moment_total, int share_moment_total, long comment_user_id, long share_id,
                       String title,
                       String message_ts, String message_short, String content, long latdtime,
                       boolean noApi, String targetUrl,
                       boolean doView, String schemeUrl) {
        LogHelper.e("H5c", "准备推送？？？");
        mSB4Log.append("N1:");
        mSB4Log.append("N2:");
        //生成一个唯一ID，以便对于同一个消息禁止重复提示
        if("buddy".equalsIgnoreCase(category) && "request".equalsIgnoreCase(categoryType)) {
            // The checks run in order and ignore case; a null category matches none of them, since
            // equalsIgnoreCase(null) is false and the empty check guards startsWith, so it falls
            // through to the per-id server tag.
            notification_id_android = NOTIFICATION_ID_BUDDY_INVITATION;
        } else if("buddy".equalsIgnoreCase(category) && ("updateCaption".equalsIgnoreCase(categoryType))) {
            notification_id_android = NOTIFICATION_ID_BUDDY_UPDATE;
        } else if("invitation".equalsIgnoreCase(category)) {
            notification_id_android = NOTIFICATION_ID_BABY_INVITATION;
        } else if("new_photo".equalsIgnoreCase(category)) {
            notification_id_android = NOTIFICATION_ID_FROM_LONG_NO_LOGIN;
        } else if(!TextUtils.isEmpty(category) && category.startsWith("shop")) {
            notification_id_android = NOTIFICATION_ID_FROM_SHOP;
        } else {
            notification_id_android = NOTIFICATION_ID_FROM_SERVER + id;
        }
        mSB4Log.append("N3:");

        Intent intent;

        // A non-empty schemeUrl bypasses the category routing entirely and also suppresses the
        // intermediate moment screen below.
        if(TextUtils.isEmpty(schemeUrl)) {
            mSB4Log.append("N4:");
            // message_ts is passed as null here; getNotificationIntent does not read that
            // parameter.
            intent = getNotificationIntent(context, id + "", category, categoryType, url, shopUrl, baby_id, resource_id, moment_id, resource_ids, comment_id, fmoment_total, moment_total, share_moment_total, comment_user_id, share_id, title, null, message_short, content, latdtime, noApi, targetUrl, doView);
        } else {
            mSB4Log.append("N5:");
            intent = SwitchToUriHelper.getSoltefenSchemeIntent(context, Uri.parse(schemeUrl));
        }
        // getNotificationIntent returns null for unknown categories, so those taps open the main
        // screen.
        if(intent == null) {
            intent = new Intent();
            intent.setClass(context, Mice2020MainActivity.class);
        }

        mSB4Log.append("N6:");
        if(intent != null) {
            // These two extras are added whatever the source of the intent, including scheme
            // intents and the main-screen fallback.
            intent.putExtra("category", category);
            intent.putExtra("type", categoryType);

            mSB4Log.append("N7:");
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // The main screen goes at the bottom of the stack with CLEAR_TASK and NEW_TASK unless
            // it is already the target, so Back from the target lands on it; an intent with no
            // component, such as an ACTION_VIEW link, also gets it.
            if (intent.getComponent() == null
                    || !Mice2020MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                Intent backact = new Intent(context, Mice2020MainActivity.class);
                backact.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                backact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                stackBuilder.addNextIntent(backact);
            }

            mSB4Log.append("N8:");
            // For app-built intents about a moment, or a comment or like, a moment screen is
            // placed between the main screen and the target. It is skipped for scheme links, for
            // medium, and for categories other than event, photo, video and diary.
            if (TextUtils.isEmpty(schemeUrl)) {
                if (!"medium".equalsIgnoreCase(category)) {
                    // moment_id only decides whether the screen is added; the extras come from
                    // resource_id. E.g. category photo, type comment, resource_id 55: the stack is
                    // main screen, NMomentTransferActivity with tag "55", then the target intent.
                    if (moment_id != 0
                            || "comment".equalsIgnoreCase(categoryType) || "like".equalsIgnoreCase(categoryType)) {
                        Intent momentIntent = new Intent();
                        if("event".equalsIgnoreCase(category)) {
                            momentIntent.setClass(context, NMomentTransferActivity.class);
                            momentIntent.putExtra("event_id", String.valueOf(resource_id));
                        } else if("photo".equalsIgnoreCase(category) || "video".equalsIgnoreCase(category)) {
                            momentIntent.setClass(context, NMomentTransferActivity.class);
                            momentIntent.putExtra("tag", String.valueOf(resource_id));
                        } else if("diary".equalsIgnoreCase(category)) {
                            momentIntent.setClass(context, DiaryActivity.class);
                            momentIntent.putExtra("moment_ids", String.valueOf(resource_id));
                        }
                        // No component is set for other categories, so nothing is added and the
                        // stack stays main screen plus target.
                        if (momentIntent.getComponent() != null) {
                            stackBuilder.addNextIntent(momentIntent);
                        }
                    }
                }
            }

            stackBuilder.addNextIntent(intent);
            // The long id is cast to int for the request code, keeping its low 32 bits, so
            // messages whose ids differ in those bits get separate PendingIntents; FLAG_ONE_SHOT
            // lets each be sent only once.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent((int) id, PendingIntent.FLAG_ONE_SHOT);

            mSB4Log.append("N11:");

            // message_ts, not message_short or content, is the second text passed to the builder
            // helper on the soltefen_core channel.
            builder = NotificationHelper.createSpecifyChannelNotificationBuilder(
                    "soltefen_core",
                    title, message_ts)
                    .setContentIntent(pendingIntent);
            mSB4Log.append("N12:");
            // Exactly one of icon and icon_id gets set. Like and comment use fixed drawables. A
            // positive baby_id with no local baby uses the server avatar URL, e.g. baby_id 7 gives
            // <api>/babies/7/avatar. A local baby uses its own avatar. Anything else gets the
            // launcher icon.
            String icon = null;
            // -1 marks icon_id as unset; the loader receives both values and uses whichever the
            // branch below fills.
            int icon_id = -1;
            if ("like".equalsIgnoreCase(categoryType)) {
                icon_id = R.drawable.notice_icon_like;
            } else if ("comment".equalsIgnoreCase(categoryType)) {
                icon_id = R.drawable.notice_icon_comment;
            } else if (baby_id > 0 && BabyProvider.getInstance().getBabyById(baby_id) == null) {
                // The URL is built from the API server base with no local data, so the image has
                // to come from the network in the loader.
                icon = THNetworkHelper.getAPIServerUrl(false) + "/babies/" + baby_id + "/avatar";
            } else if (BabyProvider.getInstance().getBabyById(baby_id) != null) {
                icon = BabyProvider.getInstance().getBabyById(baby_id).getAvatar();
            } else {
                icon_id = R.mipmap.ic_launcher;
            }
            mSB4Log.append("N13:");
            // Showing continues in the callback; N20 below is appended by this thread without
            // waiting for it.
            loadBitmapAndNotify(icon_id, icon);
        }
        mSB4Log.append("N20:");
    }

    /**
     * Called with the loaded bitmap, or with null when loading failed or gave nothing, and uses
     * builder and notification_id_android as notify left them.
     */
    public void notifyWithIcon(final Bitmap bmp) {
        if(!hasDealed) {
            hasDealed = true;
        }

        // The bitmap is scaled to the platform's large-icon dimensions; a null or recycled bitmap
        // is skipped, so the notification still shows, just without a large icon.
        final int maxImageWidth = (int) ResourceUtils.getDimension(android.R.dimen.notification_large_icon_width);
        final int maxImageHeight = (int) ResourceUtils.getDimension(android.R.dimen.notification_large_icon_height);
        if (bmp != null && !bmp.isRecycled()) {
            builder.setLargeIcon(ImageHelper.resizeBitmap(maxImageWidth, maxImageHeight, bmp));
        }

        try {
            Notification notification = builder.build();
            // Assigning after build replaces any defaults the builder set; lights are always on,
            // then one flag is added from the ringer mode: vibration in vibrate mode, sound in
            // normal mode, neither in silent mode.
            notification.defaults = Notification.DEFAULT_LIGHTS;
            AudioManager audioManager = (AudioManager) SolteFenApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    break;
            }

            // targetRead cancels with the same 9990, so the tag it is given must equal the one
            // chosen in notify. Any Throwable from building or showing is swallowed, so a failure
            // leaves no notification and no error.
            NotificationHelper.show(notification_id_android, 9990, notification);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the intent for a tap, or null.
     */
    public static Intent getNotificationIntent(Context context,
                                               String notification_id, String category, String categoryType, String url, String shopUrl, long baby_id, long resource_id, long moment_id,
                                               String resource_ids, long comment_id,
                                               int fmoment_total, int moment_total, int share_moment_total, long comment_user_id, long share_id,
                                               String title,
                                               String message_ts, String message_short, String content, long latdtime,
                                               boolean noAPI, String targetUrl,
                                               boolean doView) {
        // A fresh intent gets the id and time extras; each category branch then sets the target
        // class and its extras. A recognised category can still return an intent with no class,
        // e.g. buddy accepted for a baby that is not a local buddy, or system with neither url nor
        // noAPI.
        Intent intent = new Intent();

        String rids = null, eids = null;
        // E.g. resource_id 12 with category event gives eids "12" and rids null; every other
        // category gets rids "12" instead.
        if("event".equalsIgnoreCase(category) || "time_capsule".equalsIgnoreCase(category)) {
            eids = resource_id + "";
        } else {
            rids = resource_id + "";
        }
        // Two extras: a flag whose key embeds the id, e.g. "notification_id42" set to true, and
        // the plain id string.
        intent.putExtra("notification_id"+notification_id, true);
        intent.putExtra("notification_id", notification_id);
        intent.putExtra("time", latdtime);

        if(!TextUtils.isEmpty(category) && category.startsWith("shop")) {
            //商店类消息
            intent.setClass(context, WebBaseActivity.class);

            String fUrl = null;
            try {
                // The URL joins the shop server base, the url_add string and shopUrl; if joining
                // throws, the url extra is null.
                fUrl = StringHelper.joinUrl(THNetworkHelper.getShopServerUrl(false), Global.getString(R.string.url_add), shopUrl);
            } catch (Exception e) {
            }
            intent.putExtra("url", fUrl);
        } else if("new_photo".equalsIgnoreCase(category)) {
            intent.setClass(context, SimplePhotoLocalGridActivity.class);
        } else if ("system".equalsIgnoreCase(category)) {
            //系统消息
            if ("feedback".equals(categoryType)) {
                // "feedback" is compared case-sensitively, unlike the other checks here.
                intent.setClass(context, FeedbackHistoryActivity.class);
                intent.putExtra("extra_boolean", true);
            } else if (!TextUtils.isEmpty(url) || noAPI) {
                // A non-empty url wins over noAPI; with noAPI alone the URL is the API base,
                // url_add, "notifications" and the id, e.g. id 42 ends in notifications/42.
                String u = null;
                if (!TextUtils.isEmpty(url)) {
                    u = url;
                } else if (noAPI) {
                    try {
                        u = StringHelper.joinUrl(
                                THNetworkHelper.getAPIServerUrl(false),
                                Global.getString(R.string.url_add), "notifications", notification_id);
                    } catch (Exception e) {
                    }
                }

                if (doView) {
                    // This replaces intent, so the notification_id and time extras set above are
                    // not on the view intent.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(u));
                } else {
                    // Without doView the URL opens in WebSafeBaseActivity inside the app instead
                    // of going to an outside viewer.
                    intent.setClass(context, WebSafeBaseActivity.class);
                    intent.putExtra("url", u);
                }
            }
        } else if("buddy".equalsIgnoreCase(category)) {
            // accepted and updateCaption are handled the same way: only a baby known locally and
            // marked buddy sets the main screen with CLEAR_TOP.
            if ("accepted".equalsIgnoreCase(categoryType)) {
                    intent.putExtra("id", baby_id);
                    // 判断是否是Buddy
                    Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
                    if(baby != null && baby.isBuddy()) {
                        Global.log4Timeout("TI4OUT-5:"+ context.toString());
                        intent.setClass(context, Mice2020MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
            } else if("updateCaption".equalsIgnoreCase(categoryType)) {
                intent.putExtra("id", baby_id);
                // 判断是否是Buddy
                Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
                if(baby != null && baby.isBuddy()) {
                    Global.log4Timeout("TI4OUT-5:"+ context.toString());
                    intent.setClass(context, Mice2020MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if("became".equalsIgnoreCase(categoryType)) {
                // The current baby is switched while the intent is built, which happens when
                // notify runs on arrival of the push, not when it is tapped.
                Global.log4Timeout("TI4OUT-4:"+ context.toString());
                // 切换baby
                BabyProvider.getInstance().setCurrentBabyId(baby_id);
                intent.setClass(context, Mice2020MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else if("diary".equalsIgnoreCase(category)) {
            intent.setClass(context, DiaryActivity.class);
            intent.putExtra("baby_id", baby_id);
            // For diary the resource id travels as the string res_id, while baby_id and comment_id
            // stay longs.
            intent.putExtra("res_id", rids);
            intent.putExtra("comment_id", comment_id);

        } else if ("event".equalsIgnoreCase(category)) {
            // AlbumSocialActivity reads the "event_id" extra when no sticky bean was posted.
            intent.setClass(context, AlbumSocialActivity.class);
            intent.putExtra("event_id", eids);
        } else if("photo".equalsIgnoreCase(category) || "video".equalsIgnoreCase(category)) {
            intent.setClass(context, NMomentTransferActivity.class);
            intent.putExtra("tag", rids);
        } else if("time_capsule".equalsIgnoreCase(category)) {
            intent.setClass(context, FutureLetterReadActivity.class);
            // time_capsules carries resource_id as text, the same value eids holds for this
            // category.
            intent.putExtra("time_capsules", resource_id + "");
        } else {
            // Null makes notify fall back to the main screen.
            intent = null;
        }
        return intent;
    }

    /**
     * Marks a message read on the server, then removes its notification. An empty id returns
     * before either step, so nothing is cancelled; server exceptions are swallowed, so the cancel
     * still runs.
     */
    public static void targetRead(final Context context, final String id, final String notification_id) {
        if(TextUtils.isEmpty(id))
            return;

        try {
            NormalServerFactory.targetRead(id);
        } catch (Exception e) {
        }

        // notification_id must be the tag used when showing, e.g. NOTIFICATION_ID_FROM_SERVER42,
        // paired with the same 9990.
        NotificationHelper.cancelByIdAndTag(notification_id, 9990);
    }

    /**
     * Plays a short vibration and the chat ringtone, at most once per second across all callers.
     */
    public static void viberateAndPlayTone(AudioManager systemService, Vibrator vibrator, boolean vibrate, boolean tone) {
        long lastTime = System.currentTimeMillis() - lastNotifyTime;
        // Calls less than 1000 ms after the last accepted one return with no effect; e.g. with
        // lastNotifyTime at 5000 ms, a call at 5600 is dropped and one at 6000 proceeds.
        if(lastTime < 1000) {
            return;
        }

        try {
            boolean needNotify = true;

            // The time is recorded before the silent check, so a call in silent mode still starts
            // a new one-second window.
            lastNotifyTime = System.currentTimeMillis();
            if (systemService.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                //静音模式
                LogHelper.e("velvenor", "NotificationHelper in silent mode now");
                return;
            }

            if(vibrate) {
                // Wait 0 ms, vibrate 180, pause 80, vibrate 120; a repeat index of -1 plays it
                // once.
                long[] pattern = {0, 180, 80, 120};   //停止 开启 停止 开启
                vibrator.vibrate(pattern, -1);
            }
            // Vibration follows the vibrate argument in both vibrate and normal mode, but the tone
            // is held back in vibrate mode.
            needNotify = systemService.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE;
            if(tone && needNotify) {
                RingtoneUtils.playRingtone(RingtoneUtils.RingtoneType.RingChat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap load is a blocking call, so it runs on the computation scheduler, and the result
     * is delivered on the main thread where the notification is built.
     */
    private void loadBitmapAndNotify(final int icon_id, final String icon) {
        Observable.just(0).map(new Func1<Integer, Bitmap>() {
            @Override
            public Bitmap call(Integer integer) {
                return ImageLoaderHelper.getInstance().syncGetBmp(icon_id, icon);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Bitmap>() {
                    @Override
                    public void onError(Throwable e) {
                        // An error still shows the notification, only without a large icon.
                        mSB4Log.append("N16:");
                        //没图片就直接show吧
                        notifyWithIcon(null);
                        mSB4Log.append("N17:");
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Markers N14 and N15 bracket a notification shown with a bitmap, N16 and
                        // N17 one shown without.
                        mSB4Log.append(bitmap == null ? "N16:":"N14:");
                        notifyWithIcon(bitmap);
                        mSB4Log.append(bitmap == null ? "N17:":"N15:");
                    }
                });
    }
}
