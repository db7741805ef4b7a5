/*
 * Batches rapid biu taps in a group chat into one team message. append counts taps per
 * conversation key, records the time of the latest tap, and sends an immediate one-tap
 * notification for every key other than "base". start sets the group session and runs a one-second
 * ticker. Once more than a second has passed since the last tap, the ticker sends the collected
 * counts, minus "base", as a single BIU_GROUP message and clears them. append and the ticker share
 * the static map and time under the class lock.
 */
package com.seltanex.soltefen.views.chat.attack;

import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.seltanex.soltefen.views.chat.attack.model.THBiuGroup;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * 群聊时，生效的逻辑
 * 这个，是给发送组合 Biu 用的
 */
public class AttackSendGroupHelper {
    private static final HashMap<String, THBiu> map = new HashMap<>();

    private static String groupSessionId;
    private static long time;
    private static Subscription timer;

    /**
     * The first tap for a key fixes its type; later taps only raise the count. The returned value
     * is the running count for that key.
     */
    public static synchronized int append(String keyConversationId, String type) {
        THBiu biu = map.get(keyConversationId);
        if (biu == null) {
            biu = new THBiu();
            biu.type = type;
            map.put(keyConversationId, biu);
        }
        biu.count++;
        // A single timestamp covers all keys, so any tap postpones the flush for every key.
        time = System.currentTimeMillis();

        if (!"base".equals(keyConversationId)) {
            THBiu keyBiu = new THBiu();
            keyBiu.type = type;
            keyBiu.count = 1;
            keyBiu.im_group_id = groupSessionId;
            THIMClient.sendBiuNotification(keyConversationId, keyBiu);
        }

        return biu.count;
    }

    public static void stop() {
        if (timer != null) {
            timer.unsubscribe();
            timer = null;
        }
    }

    /**
     * Stops two seconds later only if the timer is still the same object; a start call in between
     * installs a new timer, which is then left running.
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

    public static void start(String sessionId) {
        // Stopping first ensures only one ticker runs at a time.
        stop();

        AttackSendGroupHelper.groupSessionId = sessionId;
        timer = Observable.interval(1, TimeUnit.SECONDS).subscribe(new BaseRxSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                // 超过1秒，自动发送并置空
                long clickLastTime = System.currentTimeMillis();
                synchronized (AttackSendGroupHelper.class) {
                    if (map.size() > 0) {
                        // A tap at t is not sent by a tick at t+0.6 s but is sent by the tick at
                        // t+1.6 s.
                        if (clickLastTime - time > 1000) {
                            map.remove("base");

                            if (!map.isEmpty()) {
                                MsgVM msgVM = new MsgVM(MsgType.BIU_GROUP, groupSessionId);
                                msgVM.biuGroup = new THBiuGroup();
                                msgVM.biuGroup.map = new HashMap<>(map);

                                THIMClient.send(msgVM, SessionTypeEnum.Team);
                            }
                            map.clear();
                        }
                    }
                }
            }
        });
    }

}
