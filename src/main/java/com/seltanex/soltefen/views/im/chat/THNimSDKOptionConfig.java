/*
 * Builds the SDKOptions used to initialize the NIM IM SDK. It combines a status-bar notification
 * setup, a group of fixed behaviour flags and a push configuration chosen by region. getSDKOptions
 * is the entry point and calls the two private builders, each of which returns a fresh object.
 */
package com.seltanex.soltefen.views.im.chat;

import android.content.Context;
import android.graphics.Color;

import com.seltanex.soltefen.helper.FeatureConfig;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

class THNimSDKOptionConfig {

    static SDKOptions getSDKOptions(Context context) {

        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。否则无需设置。
        options.statusBarNotificationConfig = createStatusBarNotificationConfig();

        // Session read receipts are on, team message acknowledgements off, and revoked messages
        // still count toward unread totals; the SDK's manifest check and reduced mode are turned
        // off.
        options.preloadAttach = true;
        options.sessionReadAck = true;
        options.animatedImageThumbnailEnabled = false;
        options.asyncInitSDK = false;
        options.reducedIM = false;
        options.checkManifestConfig = false;
        options.enableTeamMsgAck = false;
        options.shouldConsiderRevokedMessageUnreadCount = true;

        options.mixPushConfig = buildMixPushConfig();

        return options;
    }

    // 通知栏消息配置
    private static StatusBarNotificationConfig createStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 点击通知需要跳转到的界面
        config.notificationEntrance = Mice2020MainActivity.class;
        // Notifications are grouped by contact, still shown during the do-not-disturb window, and
        // show a badge.
        config.notificationFoldStyle = NotificationFoldStyle.CONTACT;
        config.downTimeEnableNotification = true;

        // The LED blinks green, on for 1000 ms then off for 1500 ms, a 2500 ms cycle.
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.showBadge = true;

        return config;
    }

    // 配置厂商推送
    private static MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();
        // Overseas builds set only the FCM certificate name, while other builds set IDs, keys and
        // certificate names for three vendor push channels, so neither branch fills the other's
        // fields.
        if(FeatureConfig.isOversea()) {
            config.fcmCertificateName = "BBMFCMProduction";
        }else{
            // 华为推送
            config.hwAppId = "YOUR_HW_APP_ID";
            config.hwCertificateName = "HWProductionLLXJ";
            // 小米推送
            config.xmAppId = "YOUR_XM_APP_ID";
            config.xmAppKey = "YOUR_XM_APP_KEY";
            config.xmCertificateName = "MIProductionLLXJ";
            // OPPO推送
            config.oppoAppId = "YOUR_OPPO_APP_ID";
            config.oppoAppKey = "YOUR_OPPO_APP_KEY";
            config.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
            config.oppoCertificateName = "OPPOProductionLLXJ";
        }
        return config;
    }


}
