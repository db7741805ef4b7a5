/*
 * initPushService only writes a log line; the other methods do no work beyond returning a constant
 * token.
 */
package com.seltanex.soltefen.client;

import velvenor.freedom.tools.LogHelper;

public class PushUtils {

    /**
     * 初始化推送服务
     */
    public static void initPushService() {
        LogHelper.e("初始化fcm推送服务");
    }

    public static String getToke() {
        return "";
    }

    public static void subscribe() {
    }

    public static void unsubscribe() {
    }
}
