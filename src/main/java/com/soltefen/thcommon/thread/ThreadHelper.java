/*
 * Moves Runnables onto the Android main thread, onto RxJava background schedulers or into the main
 * thread's idle time. It does this by wrapping each action in a Single or a timer that emits once
 * and running the action in onNext. The immediate main-thread helpers run the action inline when
 * the caller is already on the main thread; otherwise they subscribe on the main-thread scheduler.
 */
package com.soltefen.thcommon.thread;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ThreadHelper {
    public static void runOnUIThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // subscribeOn moves the subscription onto the main thread, and with it the immediate
            // emission of Single.just, so onNext runs there.
            Single.just(action).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Runnable>() {
                @Override
                public void onNext(Runnable runnable) {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Same path as runOnUIThread, for a BaseThreadInnerClass action.
     */
    public static void runOnUIThreadSafe(final BaseThreadInnerClass action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            Single.just(action).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<BaseThreadInnerClass>() {
                @Override
                public void onNext(BaseThreadInnerClass action) {
                    action.run();
                }
            });
        }
    }

    public static Subscription postUIThreadDelayed(Runnable action, int time, TimeUnit timeUnit) {
        // delay waits on RxJava's computation scheduler and observeOn then delivers to the main
        // thread; unsubscribing the returned Subscription before it fires cancels the action.
        return Single.just(action).delay(time, timeUnit).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Runnable>() {
            @Override
            public void onNext(Runnable runnable) {
                runnable.run();
            }
        });
    }

    public static void postUIThreadDelayed(final BaseThreadInnerClass action, long delay) {
        // Unlike the Runnable overload, the delay is always in milliseconds and no Subscription is
        // returned, so the action cannot be cancelled.
        PublishSubject.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                action.run();
            }
        });
    }

    public static void runOnPrimeThread(Runnable action) {
        // The IO scheduler runs actions on a reusable, growing thread pool suited to blocking
        // work.
        Single.just(action).subscribeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<Runnable>() {
            @Override
            public void onNext(Runnable runnable) {
                runnable.run();
            }
        });
    }

    public static void runOnMinorThread(Runnable action) {
        // The computation scheduler's pool is bounded by the number of CPU cores, which suits
        // CPU-bound work.
        Single.just(action).subscribeOn(Schedulers.computation()).subscribe(new BaseRxSubscriber<Runnable>() {
            @Override
            public void onNext(Runnable runnable) {
                runnable.run();
            }
        });
    }

    public static void runOnNewThread(Runnable action) {
        // A separate thread is started for each call.
        Single.just(action).subscribeOn(Schedulers.newThread()).subscribe(new BaseRxSubscriber<Runnable>() {
            @Override
            public void onNext(Runnable runnable) {
                runnable.run();
            }
        });
    }

    public static void runOnIdle(Runnable runnable) {
        // The fallback delay defaults to 1000 ms.
        runOnIdle(runnable, 1000);
    }

    /**
     * May be called from any thread. Two triggers call idleRunnableBean.run(): the first idle
     * moment of the main thread's queue, and a main-thread fallback after the delay.
     */
    public static void runOnIdle(Runnable runnable, long delay) {
        IdleRunnableBean idleRunnableBean = new IdleRunnableBean(runnable, delay);
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                idleRunnableBean.run();
                // Returning false removes the handler after its first call, so the idle trigger
                // fires at most once.
                return false;
            }
        });

        // The fallback reads the bean's getDelayTimeMS, narrowed to int, and fires even if the
        // main queue never goes idle within that delay.
        ThreadHelper.postUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                idleRunnableBean.run();
            }
        }, (int) idleRunnableBean.getDelayTimeMS(), TimeUnit.MILLISECONDS);
    }
}
