/*
 * Sets a VIP tip on a TextView from the shared copywriting map. When the baby's space_overflow
 * flag is set, it uses the message stored under vip_space_overflow.message and replaces %{name}
 * with the baby's display name. Otherwise it clears the text. No scheduler is applied, so the
 * Observable emits on the thread that calls setVipTipsStr.
 */
package com.seltanex.soltefen.views.VideoSpace;

import android.widget.TextView;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class VIPManager
{
    /**
     * The nested holder creates INSTANCE when getInstance is first called, and JVM class
     * initialization makes that thread-safe.
     */
    private static final class HolderClass
    {
        private static final VIPManager INSTANCE = new VIPManager();
    }

    public static VIPManager getInstance() {
        return HolderClass.INSTANCE;
    }

    private VIPManager(){}

    public static void setVipTipsStr(final TextView tv, final Baby baby)
    {
        Observable<String> observable = getVIPTipsStr(baby);
        observable.subscribe(new BaseRxSubscriber<String>() {
            @Override
            public void onNext(String tipTxt) {
                // null arrives when baby is null, the flag is false, the map is null or the key is
                // missing. Because of this early return, baby is non-null on the next line.
                if (null == tipTxt) {
                    tv.setText("");
                    return;
                }
                tv.setText(tipTxt.replace("%{name}", baby.getDisplayName()));
            }
        });
    }

    private static Observable<String> getVIPTipsStr(final Baby baby) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String tipStr = null;
                HashMap<String, String> map= NormalServerFactory.getSharCopywritings();
                if (null != baby && baby.space_overflow && null != map)
                    tipStr = map.get("vip_space_overflow.message");

                subscriber.onNext(tipStr);
                subscriber.onCompleted();
            }
        });
    }

}
