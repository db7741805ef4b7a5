package com.seltanex.soltefen.uploader.helpers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class THUploadExecutors {

    /**
     * A fixed pool of the given size whose threads are named after the pool and run in the
     * background; tasks beyond the pool size wait in an unbounded queue.
     */
    public static ThreadPoolExecutor newDefaultThreadPool(int size, final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        thread.setPriority(Thread.NORM_PRIORITY - 1);
                        return thread;
                    }
                });
    }
}
