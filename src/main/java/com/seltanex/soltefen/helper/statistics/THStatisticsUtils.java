/*
 * Reports analytics events to Umeng and, when a flag allows, to the app's statistics server
 * through StatisticsProcesser. Callers either chain a Builder (event name, baby id, ordered
 * key/value parameters, server flag) and call post on the built instance, or use the static record
 * helpers, which assemble that same chain. post does its work on ThreadHelper's minor thread. It
 * sends every non-empty parameter to Umeng, then sends the server at most the first two non-empty
 * values under the event name prefixed with "bebecam_". Static and shared-preference flags make
 * the registration and first-install guide events fire at most once.
 */
package com.seltanex.soltefen.helper.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 统计工具类：向UMENG、服务器发送统计数据
 *
 */
public class THStatisticsUtils {
    //向FB发送数据是否记录parameter
    private final boolean postToFacebook = true;
    //是否向服务器发送数据
    private boolean postToOurServer = true;
    //向服务器发送的babyId
    private long babyId = -1;
    //向UMENG、服务器发送的eventName
    private String eventName = "";
    //记录向UMENG、服务器发送的key、value
    private final LinkedHashMap<String, String> parameter = new LinkedHashMap<>(1);

    /**
     * Private, so instances come only from Builder.build. The defaults (server posting on, babyId
     * -1, empty event name) hold until the builder changes them.
     */
    private THStatisticsUtils() {
    }

    /**
     * 向UMENG、服务器发送发送
     */
    public void post() {
        // A null or empty event name makes post do nothing, so neither Umeng nor the server hears
        // of it.
        if (!TextUtils.isEmpty(eventName)) {
            // The block runs later on the minor thread and reads parameter at that point, so a
            // built instance should not be changed after post is called.
            ThreadHelper.runOnMinorThread(() -> {
                Iterator<String> iterator = parameter.keySet().iterator();
                // store stays null when there are no parameters, which makes both server values
                // null. It is created at the first key even if that key's value is empty.
                String[] store = null;
                int index = 0;
                HashMap<String, Object> parameter1 = new HashMap<>();
                if (null != iterator) {
                    while (iterator.hasNext()) {
                        if (null == store) {
                            store = new String[2];
                        }
                        String key = iterator.next();
                        String value = parameter.get(key);
                        // Null or empty values are left out of both the Umeng map and the server
                        // values, and they take no server slot. Example: parameters {from="",
                        // type="login", method="email"} give Umeng {type, method} and give the
                        // server "login" then "email".
                        if (!TextUtils.isEmpty(value)) {
                            parameter1.put(key, value);
                            // 服务器只接收前两个参数值
                            if (index < store.length) {
                                // Only the first two non-empty values, in insertion order, are
                                // kept for the server; a third one still reaches Umeng.
                                store[index] = value;
                            }
                            index++;
                        }
                    }
                }
                // Umeng gets the event whatever postToOurServer says.
                MobclickAgent.onEventObject(SolteFenApplication.getInstance(), eventName, parameter1);
                if (postToOurServer) {
                    try {
                        Iterator iterator1 = parameter.values().iterator();
                        // The server gets babyId (-1 unless set), the prefixed name such as
                        // "bebecam_login_done", and the two stored values, where a missing value
                        // is null.
                        StatisticsProcesser.getInstance().postEvent(babyId, "bebecam_" + eventName, store != null ? store[0] : null, store != null ? store[1] : null);
                    } catch (Throwable throwable) {
                        // A failure in the server post is printed and logged through LogForServer
                        // so it stays inside the background task; the Umeng call above is outside
                        // this catch.
                        throwable.printStackTrace();
                        LogForServer.e("统计出错了", "E1:" + throwable.getMessage());
                    }
                }
            });
        }
    }

    public static void recordEventOnlyToOurServer(String eventName, String subname) {
        recordEventOnlyToOurServer(eventName, subname, null);
    }

    /**
     * post still reports to Umeng here; this chain only forces the server flag on, without
     * checking GlobalData.postStatisticsDataToOurServer. subname and subname2 become reason and
     * reason2 only when non-empty, so with subname empty and subname2 "x", the server's first
     * value is "x".
     */
    public static void recordEventOnlyToOurServer(String eventName, String subname, String subname2) {
        Builder builder = Builder.newInstance(eventName)
                .setPostTo(Builder.SHARE_FACEBOOK, false)
                .setPostTo(Builder.SHARE_OUR_SERVER, true);
        if (!TextUtils.isEmpty(subname)) {
            builder.addParameter("reason", subname);
        }
        if (!TextUtils.isEmpty(subname2)) {
            builder.addParameter("reason2", subname2);
        }
        builder.build().post();
    }

    /**
     * 统计目的：记录事件事件到自己服务器
     * eventName
     * subname 作为参数记录
     */
    public static void recordEventOnlyToFB(String eventName) {
        recordEventOnlyToFB(eventName, null, null);
    }

    public static void recordEventOnlyToFB(String eventName, String subname, String paraName) {
        Bundle bundle = null;
        // The bundle is built only when paraName is non-empty, and paraName is stored under the
        // key subname.
        if (!TextUtils.isEmpty(paraName)) {
            bundle = new Bundle();
            bundle.putString(subname, paraName);
        }
        recordEventOnlyToFB(eventName, bundle);
    }

    public static void recordEventOnlyToFB(String eventName, Bundle bundle) {
        // Records eventName through recordEventOnlyToOurServer with no reason values.
        recordEventOnlyToOurServer(eventName, null);
    }

    /**
     * Posts an event with no parameters and babyId -1. The server is posted to only when the
     * global flag is on, since isNeedPostToServer is true for every name.
     */
    public static void recordEvent(String eventName) {
        //FB不处理这事件
        Builder.newInstance(eventName)
                .setPostTo(Builder.SHARE_OUR_SERVER, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer(eventName))
                .build().post();
    }

    public static void recordEvent(Long id, String eventName) {
        // A null id falls back to the overload without an id. A non-null id is stored as given,
        // even 0 or a negative value, because the constructor skips setBabyId's positive check.
        if (null == id) {
            recordEvent(eventName);
        } else {
            Builder.newInstance(id, eventName)
                    .setPostTo(Builder.SHARE_OUR_SERVER, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer(eventName))
                    .build().post();
        }
    }

    /**
     * 统计目的：记录事件事件到服务器、UMENG
     * eventName
     * subname 作为参数记录
     */
    public static void recordEvent(Long id, String eventName, String firstKey, String firstValue) {
        recordEvent(id, eventName, firstKey, firstValue, null, null);
    }

    public static void recordEvent(Long id, String eventName, String firstKey, String firstValue, String secondKey, String secondValue) {
        // A null id maps to -1, and setBabyId ignores values not above 0, so babyId stays -1.
        // firstKey is added even when firstValue is empty, and post then drops it.
        Builder builder1 = Builder.newInstance()
                .setBabyId(null != id ? id : -1)
                .setEventName(eventName)
                .addParameter(firstKey, firstValue)
                .setPostTo(Builder.SHARE_OUR_SERVER, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer(eventName));
        // The second pair is added only when both key and value are non-empty.
        if (!TextUtils.isEmpty(secondKey) && !TextUtils.isEmpty(secondValue)) {
            builder1.addParameter(secondKey, secondValue);
        }

        // vip_page gets a status parameter, added last. It is "vip" only when id is non-null, the
        // baby is found and isVipAccount is true; otherwise it is "no_vip". With firstValue "a"
        // and no second pair, the server gets "a" and the status; with a second pair too, status
        // reaches only Umeng.
        if ("vip_page".equals(eventName)) {
            builder1.addParameter("status", (null != id && BabyProvider.getInstance().getBabyById(id) != null) && BabyProvider.getInstance().getBabyById(id).isVipAccount() ? "vip" : "no_vip");
        }

        builder1.build()
                .post();
    }

    /**
     * 统计目的：记录时间事件到Umeng
     * eventName
     * subname 作为参数记录
     */
    public static void record2Umeng(String eventName) {
        record2Umeng(eventName, null, null, null, null);
    }

    public static void record2Umeng(String eventName, String firstKey, String firstValue) {
        record2Umeng(eventName, firstKey, firstValue, null, null);
    }

    public static void record2Umeng(final String eventName, final String firstKey, final String firstValue, final String secondKey, final String secondValue) {
        // Calls Umeng directly on the minor thread. A pair is added only when its key is non-null,
        // though the value may be null, and with no pairs the plain onEvent call is used.
        ThreadHelper.runOnMinorThread(() -> {
            HashMap<String, Object> hash = new HashMap<>();
            if (null != firstKey) {
                hash.put(firstKey, firstValue);
            }
            if (null != secondKey) {
                hash.put(secondKey, secondValue);
            }
            if (hash.isEmpty()) {
                MobclickAgent.onEvent(SolteFenApplication.getInstance(), eventName);
            } else {
                MobclickAgent.onEventObject(SolteFenApplication.getInstance(), eventName, hash);
            }
        });

        // The two values, not the keys, are forwarded as reason and reason2, and
        // recordEventOnlyToOurServer drops them when empty.
        recordEventOnlyToOurServer(eventName, firstValue == null ? null : firstValue, secondValue == null ? null : secondValue);
    }

    /**
     * 统计目的：记录时间事件到服务器
     * eventName
     * subname 作为参数记录
     */
    public static void recordEventOnlyToFB(String eventName, int subname) {
        // The int is sent as a decimal string reason, so 7 becomes "7".
        recordEventOnlyToOurServer(eventName, "" + subname);
    }

    public static void recordMomentUpload() {
    }

    public static void recordPurchase(String productId, float amount, Currency currency) {
    }

    public static void recordMomentsUploadToFB(int photos, int videos, String babytype) {
        Bundle params = new Bundle();
        params.putInt("pic", photos);
        params.putInt("video", videos);
        if (!TextUtils.isEmpty(babytype)) {
            params.putString("type", babytype);
        }
        // Each of the three server events carries a count as its reason. With 3 photos and 2
        // videos: upload_moments gets "5", upload_pictures "3" and upload_videos "2".
        recordEventOnlyToOurServer("upload_moments", "" + (photos + videos));
        recordEventOnlyToOurServer("upload_pictures", "" + photos);
        recordEventOnlyToOurServer("upload_videos", "" + videos);
    }

    /*
    * 累计VIP用户
    * */
    private static boolean isRecordVIPCover = false;

    public static void recordVIPCover() {
        if (isRecordVIPCover) {
            return;
        }

        isRecordVIPCover = true;
    }

    /**
     * Case-sensitive apart from the EMAIL/email pair: null, "phone", "Facebook" or any unknown
     * type all give "phone".
     */
    public static String getSourceByAuthType(String type) {
        if (type == null) {
            return "phone";
        }

        switch (type) {
            case "facebook": {
                return "facebook";
            }
            case "EMAIL":
            case "email": {
                return "email";
            }
            case "phone":
            default:
                return "phone";
        }
    }

    /**
     * Kept in memory only, so the register event is recorded at most once per process until
     * clearRegisterRecord resets it.
     */
    private static boolean recordOnceRegister = false;

    public static void clearRegisterRecord() {
        recordOnceRegister = false;
    }

    public static void userLoginOrRegister(boolean isRegister, String from) {
        // An empty from records nothing and leaves LATEST_LOGIN_TYPE unchanged.
        if (TextUtils.isEmpty(from)) {
            return;
        }

        if (isRegister) {
            // A repeated registration returns here, so A_login_or_reg and the stored login type
            // are skipped as well; logins are recorded every time.
            if (recordOnceRegister) {
                return;
            }

            recordOnceRegister = true;
            recordEvent(null, StatisticsKeys.login_register_done, "from", from);
        } else {
            recordEvent(null, StatisticsKeys.login_done, "from", from);
        }

        Bundle params0 = new Bundle();
        params0.putString("type", isRegister ? "register" : "login");
        params0.putString("method", from);
        params0.putString("from", from);
        recordEventOnlyToFB("A_login_or_reg", params0);

        SharedPreferenceProvider.getInstance().putAppSPString("LATEST_LOGIN_TYPE", from);
    }

    // 下面是第一次安装时的统计
    public static void recordFirstInstallGuideFinish() {
        // The flag lives in shared preferences, so guide_finish is sent at most once while those
        // preferences last. The flag is written before the event is recorded.
        if (SharedPreferenceProvider.getInstance().getAppSPBoolean("guide_finish_flag", false)) {
            return;
        }

        SharedPreferenceProvider.getInstance().putAppSPBoolean("guide_finish_flag", true);
        recordEvent("guide_finish");
    }

    public static void recordFirstInstallGuideTouch() {
        // Same once-only pattern as guide_finish, using its own flag key.
        if (SharedPreferenceProvider.getInstance().getAppSPBoolean("guide_touch_flag", false)) {
            return;
        }

        SharedPreferenceProvider.getInstance().putAppSPBoolean("guide_touch_flag", true);
        recordEvent("guide_touch");
    }

    /**
     * Writes straight into the one THStatisticsUtils instance created with the builder. build
     * returns that same instance each time, so builder calls made after build still change it.
     */
    public static class Builder {
        public static final int SHARE_FACEBOOK = 1;
        public static final int SHARE_OUR_SERVER = 3;
        private final THStatisticsUtils data = new THStatisticsUtils();

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(String name) {
            return new Builder(name);
        }

        public static Builder newInstance(long babyId, String name) {
            return new Builder(babyId, name);
        }

        private Builder() {
        }

        private Builder(String eventName) {
            this.data.eventName = eventName;
        }

        private Builder(long babyId, String eventName) {
            this.data.babyId = babyId;
            this.data.eventName = eventName;
        }

        /**
         * Only a positive id replaces the current one; 0 or a negative id leaves it as is, which
         * is -1 by default.
         */
        public Builder setBabyId(long babyId) {
            if (babyId > 0) {
                this.data.babyId = babyId;
            }
            return this;
        }

        public Builder setEventName(String eventName) {
            this.data.eventName = eventName;
            return this;
        }

        /**
         * Insertion order matters because post sends only the first two non-empty values to the
         * server. Adding an existing key again replaces its value but keeps its first position.
         */
        public Builder addParameter(String para, String value) {
            this.data.parameter.put(para, value);
            return this;
        }

        /**
         * Only SHARE_OUR_SERVER changes state; SHARE_FACEBOOK and any other number leave the
         * instance unchanged.
         */
        public Builder setPostTo(int shareType, boolean isActive) {
            switch (shareType) {
                case SHARE_FACEBOOK:
                    break;
                case SHARE_OUR_SERVER:
                    this.data.postToOurServer = isActive;
                    break;
            }
            return this;
        }

        public THStatisticsUtils build() {
            return this.data;
        }
    }
}
