package com.seltanex.soltefen.base.listener;

import android.view.View;

import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Every click is reported PRESS_DISTANCE ms late, so a second click can still turn it into a
 * double click. A newer click cancels the pending report.
 */
public class DoubleClickListener implements View.OnClickListener{
    private static final int PRESS_DISTANCE = 180;
    private Long latestClickTime;
    private final DoubleTapCallback callback;

    private Subscription latestSub;

    public DoubleClickListener(DoubleTapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // A new click always cancels the pending delayed report, so clicks less than 180 ms apart
        // end in at most one callback.
        if (latestSub != null) latestSub.unsubscribe();
        if (latestClickTime == null) {  //first
            latestClickTime = System.currentTimeMillis();
        } else { //两个点击间的距离
            // Second click within 180 ms: a null timestamp when the delay ends marks a double
            // click.
            if (System.currentTimeMillis() - latestClickTime < PRESS_DISTANCE) {
                latestClickTime = null;
                // 双击
            } else {    //distance >= 180ms, cancel latest click
                // A gap of 180 ms or more reports the earlier click now, and this click starts anew.
                if (callback != null) callback.onOnceClick(v);
                latestClickTime = System.currentTimeMillis();
            }
        }
        latestSub = Single.just(v).delay(PRESS_DISTANCE, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<View>() {
            @Override
            public void onNext(View view) {
                if (callback != null) {
                    // A timestamp that is still set means no second click came during the delay.
                    if (latestClickTime != null) {
                        callback.onOnceClick(view);
                    } else {
                        callback.onDoubleClick(view);
                    }

                    latestClickTime = null;
                }
                latestSub = null;
            }
        });
    }

    public interface DoubleTapCallback{
        void onDoubleClick(View v);
        void onOnceClick(View v);
    }
}
