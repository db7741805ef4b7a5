/*
 * Batches rapid biu taps in one-to-one chats. append groups taps into a cluster per conversation
 * and type, stamps each cluster with its own last-tap time, and sends a one-tap notification for
 * every conversation other than "base". start runs a one-second ticker that sends each cluster
 * idle for more than a second as a single P2P BIU message and then resets its count. Clusters stay
 * in the map after sending, and "base" clusters are counted and logged but never sent.
 */
package com.seltanex.soltefen.views.chat.attack;

import android.util.Log;

import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * P2P version
 */
public class AttackSendHelper {
    private static final HashMap<String, Cluster> map = new HashMap<>();
    private static Subscription timer;

    public static synchronized int append(String keyConversationId, String type) {
        // The key joins conversation and type, e.g. "abc" and "kiss" give "abc_kiss", so each type
        // is counted separately.
        String mapKey = keyConversationId + "_" + type;
        Cluster cluster = map.get(mapKey);
        if (cluster == null) {
            cluster = new Cluster();
            cluster.sessionId = keyConversationId;
            cluster.type = type;
            map.put(mapKey, cluster);
        }
        cluster.count++;
        // Each cluster keeps its own time, so a tap delays only that cluster's flush.
        cluster.time = System.currentTimeMillis();

        if (!"base".equals(keyConversationId)) {
            THBiu keyBiu = new THBiu();
            keyBiu.type = cluster.type;
            keyBiu.count = 1;

            THIMClient.sendBiuNotification(keyConversationId, keyBiu);
        }
        return cluster.count;
    }

    public static void stop() {
        if (timer != null) {
            timer.unsubscribe();
            timer = null;
        }
    }

    /**
     * Stops two seconds later unless start has replaced the timer in the meantime.
     */
    public static void delayStop() {
        final Subscription pending = timer;
        ThreadHelper.postUIThreadDelayed(
                () -> {
                    if (timer == pending) {
                        stop();
                    }
                },
                2, TimeUnit.SECONDS);
    }

    public static void start() {
        stop();

        timer = Observable.interval(1, TimeUnit.SECONDS).subscribe(new BaseRxSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                // 超过1秒，自动发送并置空
                long clickLastTime = System.currentTimeMillis();
                synchronized (AttackSendHelper.class) {
                    for (Map.Entry<String, Cluster> entry : map.entrySet()) {
                        Cluster cluster = entry.getValue();
                        // Clusters whose count is zero were already sent and are skipped.
                        if (cluster.count > 0) {
                            if (clickLastTime - cluster.time > 1000) {
                                if (!"base".equals(cluster.sessionId)) {
                                    MsgVM msgVM = new MsgVM(MsgType.BIU, cluster.sessionId);
                                    msgVM.biu = new THBiu();
                                    msgVM.biu.type = cluster.type;
                                    msgVM.biu.count = cluster.count;

                                    THIMClient.send(msgVM, SessionTypeEnum.P2P);
                                }
                                Log.e("连击", cluster.type + " " + cluster.count + " 次：" + cluster.sessionId);
                                // Resetting instead of removing keeps the cluster, so the next tap
                                // counts from 1 again.
                                cluster.count = 0;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Tap tally for one conversation and type; every field is read and written only under the
     * class lock.
     */
    private static class Cluster {
        String sessionId;
        String type;
        int count;
        long time;
    }

}
