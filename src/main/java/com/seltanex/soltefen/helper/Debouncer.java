/*
 * Coalesces repeated calls for the same key into one callback. The first call for a key schedules
 * a task on a single-thread scheduler, and later calls only push its due time interval ms further
 * out. A task that wakes early reschedules itself for the time left. Once due, it marks itself
 * spent, runs the callback and removes the key, so the next call starts a new task.
 */
package com.seltanex.soltefen.helper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Debouncer <T> {
    private final int interval;
    private final Callback<T> callback;
    private final ScheduledExecutorService sched = Executors.newScheduledThreadPool(1);
    private final ConcurrentHashMap<T, TimerTask> delayedMap = new ConcurrentHashMap<T, TimerTask>();

    public Debouncer(Callback<T> callback, int interval) {
        this.callback = callback;
        this.interval = interval;
    }

    public void call(T key) {
        TimerTask task = new TimerTask(key);

        // If the existing task is already spent, extend fails and the loop retries until the run
        // method removes the key and putIfAbsent accepts the new task.
        for (;;) {
            TimerTask prev = delayedMap.putIfAbsent(key, task);

            if (prev == null) {
                sched.schedule(task, interval, TimeUnit.MILLISECONDS);
                break;
            }

            if (prev.extend()) {
                break;
            }

        }
    }

    public void terminate() {
        sched.shutdownNow();
    }

    private class TimerTask implements Runnable {
        private final Object lock = new Object();
        private long dueTime;
        private final T param;

        public TimerTask(T param) {
            this.param = param;
            extend();
        }
        public boolean extend() {
            synchronized (lock) {
                // A negative dueTime marks a task whose callback has started, so it can no longer
                // absorb calls.
                if (dueTime < 0) {
                    return false;
                }

                dueTime = System.currentTimeMillis() + interval;
                return true;
            }
        }
        @Override
        public void run() {
            synchronized (lock) {
                long remaining = dueTime - System.currentTimeMillis();
                if (remaining > 0) { // 还没到时间执行
                    sched.schedule(this, remaining, TimeUnit.MILLISECONDS);
                } else { // 时间到了执行回调, 并标记需要重新排期
                    dueTime = -1;
                    try {
                        callback.call(param);
                    } finally {
                        // Removal happens in finally, so a throwing callback still frees the key
                        // for new tasks.
                        delayedMap.remove(param);
                    }
                }

            }
        }
    }

    public static interface Callback <T> {
        void call(T param);
    }
}
