/*
 * Handles a push message given as a JSON string, from the "com.parse.Data" broadcast extra or a
 * URL-encoded Firebase payload. The JSON is read into typed fields with defaults for missing keys
 * and handed to Notifier. Registered listeners then get the raw JSON with a type: snapshot gives
 * TYPE_BACKUP, comment or like gives TYPE_COMMENT, and anything else gives TYPE_NOTIFY_COUNT.
 * Listeners live in a static map keyed by class name and held through soft references.
 * refreshBabies separately reloads the baby list and posts EventBus events.
 */
package com.seltanex.soltefen.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.event.BabySwitchEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.home.event.BabyListRefreshEvent;
import com.seltanex.soltefen.views.notification.NotificationManager;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Single;
import rx.schedulers.Schedulers;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Type codes passed as pollingType to OnReceiveListener.OnReceiveNews.
     */
    public static final int TYPE_NOTIFY_COUNT = 2;
    public static final int TYPE_COMMENT = 6;
    public static final int TYPE_BACKUP = 3;

    /**
     * Keyed by listener class name, so a second instance of the same class replaces the first;
     * soft references let unused listeners be collected.
     */
    static HashMap<String, SoftReference<OnReceiveListener>> listeners = new HashMap<String, SoftReference<OnReceiveListener>>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored, and no statistics are posted for them.
        if (intent == null || intent.getExtras() == null)
            return;

        Bundle extras = intent.getExtras();
        String content = extras
                .getString("com.parse.Data");
        dealTuisongMessage(context, content);

        // Posted for every broadcast with extras, even when parsing failed, because
        // dealTuisongMessage catches its own errors.
        ThreadHelper.runOnPrimeThread(() -> StatisticsProcesser.getInstance().postLaunchStatistics(true, "a_推送", "a_推送"));
    }

    public static void dealTuisongMessage(Context context, String content) {
        // Breadcrumb markers appended as processing advances; the Throwable log includes them to
        // show how far a failing message got.
        StringBuilder sb = new StringBuilder();
        Global.initializeContext(context, false);
        sb.append("V0:" + context);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Any message carrying "action_subtype" is dropped: no notification and no listener
            // call.
            if(jsonObject.has("action_subtype")) {
                return;
            }

            String flag = jsonObject.has("flag") ? jsonObject.getString("flag") : null;

            long id = 0l;
            if (jsonObject.has("id")) {
                // The id is read only when flag is empty or not "1"; with flag "1" the id stays 0
                // even if present.
                if(TextUtils.isEmpty(flag) || !flag.equalsIgnoreCase("1"))
                    id = jsonObject.getLong("id");
            }
            // Missing keys fall back to defaults, but a key holding the wrong type throws
            // JSONException and drops the whole message.
            boolean external_browser = jsonObject.has("external_browser") ? jsonObject.getBoolean("external_browser") : false;
            String category = jsonObject.has("category") ? jsonObject.getString("category") : "";
            long time = jsonObject.has("time") ? jsonObject.getLong("time") : 0;
            String type = jsonObject.has("type") ? jsonObject.getString("type") : "";
            String url = jsonObject.has("url") ? jsonObject.getString("url") : "";
            String path = jsonObject.has("path") ? jsonObject.getString("path") : "";
            String who = jsonObject.has("who") ? jsonObject.getString("who") : "";
            String subject = jsonObject.has("subject") ? jsonObject.getString("subject") : "";
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
            long baby_id = jsonObject.has("baby_id") ? jsonObject.getLong("baby_id") : 0;
            long res_id = jsonObject.has("res_id") ? jsonObject.getLong("res_id") : 0;
            String reply_name = jsonObject.has("reply_name") ? jsonObject.getString("reply_name") : "";
            long reply_to_id = jsonObject.has("reply_to_id") ? jsonObject.getLong("reply_to_id") : 0;
            long comment_id = jsonObject.has("comment_id") ? jsonObject.getLong("comment_id") : 0;
            int texts = jsonObject.has("texts") ? jsonObject.getInt("texts") : 0;
            int pictures = jsonObject.has("pictures") ? jsonObject.getInt("pictures") : 0;
            int videos = jsonObject.has("videos") ? jsonObject.getInt("videos") : 0;
            long from = jsonObject.has("from") ? jsonObject.getLong("from") : 0;
            long to = jsonObject.has("to") ? jsonObject.getLong("to") : 0;
            String relations = jsonObject.has("relations") ? jsonObject.getString("relations") : "";
            boolean page = jsonObject.has("page") ? jsonObject.getBoolean("page") : false;
            String open_url = jsonObject.has("open_url") ? jsonObject.getString("open_url") : "";

            sb.append("VX1:");
            // Run the notifier
            Notifier notifier = new Notifier(sb);
            // Notification first, then listeners; if notify throws, listeners are skipped and the
            // failure goes to the Throwable branch.
            notifier.notify(context, id, category, type, url, path, baby_id, res_id, reply_to_id, reply_name, comment_id, texts, pictures, videos, from, to, subject, msg, who, relations, time, page, flag, external_browser, open_url);
            sb.append("VX2:");
            notifyDataChange(id, category, type, url, path, baby_id, res_id, reply_to_id, reply_name, comment_id, texts, pictures, videos, from, to, subject, msg, who, relations, time, jsonObject);
            sb.append("VX3:");
        }catch(JSONException e){
            // Parse errors are only logged locally; other errors go to the server log with the
            // breadcrumb and content.
            LogHelper.e("推送接受处理错误,应该是解析不了:"+e.getMessage());
        }catch(Throwable e){
            LogForServer.e("小米推送错误3:", Thread.currentThread().getName() + "===" + e.getMessage() + " === Content:" + sb.toString());
        }
    }

    private static void notifyDataChange(long id, String category, String type, String url, String path, long baby_id, long res_id, long reply_to_id, String reply_name, long comment_id, int texts, int pictures, int videos, long from, long to, String subject, String msg, String who, String relations, long time, JSONObject jsonObject){
        // Only type and the raw JSON decide the dispatch; matching ignores case, e.g. "Like" gives
        // TYPE_COMMENT, and a missing type ("") gives TYPE_NOTIFY_COUNT.
        if("snapshot".equalsIgnoreCase(type)){
            pollingListener(TYPE_BACKUP, jsonObject);
        }else if("comment".equalsIgnoreCase(type) || "like".equalsIgnoreCase(type)){
            pollingListener(TYPE_COMMENT, jsonObject);
        }else{
            pollingListener(TYPE_NOTIFY_COUNT, jsonObject);
        }
    }

    /**
     * 通知所有已注册的监听器
     */
    private static void pollingListener(int pollingType, JSONObject result) {
        // Entries whose soft reference was cleared are skipped; each live listener receives the
        // same JSONObject.
        for(SoftReference<OnReceiveListener> item : listeners.values()){
            if(item!=null&&item.get() != null)
            {
                item.get().OnReceiveNews(pollingType, result);
            }
        }
    }

    public static void refreshBabies() {
        // 如果正在获取状态，则先不更新
        if(NotificationManager.getInstance().isFirstLoadData())
            return;

        // Only success is handled; a failed load leaves the local list unchanged.
        BabyServerFactory.getBabies(new THDataCallback<List<Baby>>() {
            @Override
            public void dataLoadSuccess(int ret, List<Baby> obj) {
                // Read before the reset: -1 means no current baby existed yet, so a switch event
                // may be needed.
                boolean isFirstWake = BabyProvider.getInstance().getCurrentBabyId() == -1;
                BabyProvider.getInstance().resetBabiesAndBuddiesFromServer(obj,1);
                EventBus.getDefault().post(new BabyListRefreshEvent());

                // 第一次登陆,需要保证能够切换到当前宝宝
                if(isFirstWake)
                {
                    // Runs on the computation scheduler after 300 ms. The loop checks for a
                    // current baby up to three times with a 200 ms sleep after each miss, so at
                    // most about 900 ms pass before the final check.
                    Single.just(0).delay(300, TimeUnit.MILLISECONDS, Schedulers.computation()).subscribe(new BaseRxSubscriber<Integer>(){
                        @Override
                        public void onCompleted() {
                            int tryCount = 3;
                            do {
                                tryCount--;
                                if(BabyProvider.getInstance().getCurrentBabyId() != -1)
                                {
                                    break;
                                }
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }while(tryCount>0);
                            long babyId = BabyProvider.getInstance().getCurrentBabyId();
                            if(babyId != -1)
                            {
                                // The switch event is posted from the computation thread, and only
                                // once a current baby id exists.
                                EventBus.getDefault().post(new BabySwitchEvent(babyId));
                            }
                        }
                    });
                }
            }

            @Override
            public void dataLoadFail(int ret, ServerError error) {

            }
        });
    }

    public static void setOnReceiveListener(OnReceiveListener listener){
        if(listener == null)
            return;
        // Null is ignored; registering replaces any listener of the same class.
        listeners.put(listener.getClass().getName(), new SoftReference<>(listener));
    }

    public static void removeOnReceiveListener(OnReceiveListener listener){
        // Removal is by class name, so it also removes a different instance of the same class.
        listeners.remove(listener.getClass().getName());
    }

    public static void processFCMNotification(String params){
        try {
            if(TextUtils.isEmpty(params))
            {
                LogForServer.e("谷歌推送错误", "消息为空");
                return;
            }
            // The payload arrives URL-encoded; it is decoded as UTF-8 before being parsed as JSON.
            params = URLDecoder.decode(params, "utf-8");


            dealTuisongMessage(SolteFenApplication.getInstance(), params);
            // Runs even if handling failed, since dealTuisongMessage catches its own errors; only
            // decoding or loading errors reach the catch below.
            NotificationManager.getInstance().loadData(false, null);

            LogHelper.e("谷歌推送处理到: " + params);
        }catch (Exception e){
            LogForServer.e("谷歌推送错误", e.getLocalizedMessage() + " === Content:" + params);
        }
    }

    /**
     * pollingType is one of the TYPE_ constants and obj is the message's JSONObject.
     */
    public static interface OnReceiveListener{
        void OnReceiveNews(int pollingType, Object obj);
    }
}
