package com.soltefen.thcommon.thread;

/**
 * Wraps a runnable that two triggers may start (the first idle moment and a delayed fallback):
 * it runs only the first time.
 */
public class IdleRunnableBean implements Runnable {
    private final Runnable runnable;
    private final long delayTimeMS;
    private boolean done;

    public IdleRunnableBean(Runnable runnable, long delayTimeMS) {
        this.runnable = runnable;
        this.delayTimeMS = delayTimeMS;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (done) return;
            done = true;
        }
        if (runnable != null) runnable.run();
    }

    public long getDelayTimeMS() {
        return delayTimeMS;
    }
}
