/*
 * One instance, made when the class loads, owns a fixed pool that submit and getExecutor share.
 * Jobs beyond the thread count wait in the pool's queue.
 */
package velvenor.freedom.os.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's pool for small background jobs (saving settings, cleaning files, statistics). Its
 * threads are daemons of background priority.
 */
public class BackTaskEngine {

    private static final BackTaskEngine INSTANCE = new BackTaskEngine();

    private final ExecutorService executor;

    private BackTaskEngine() {
        // Numbers threads from 1 over the pool's lifetime: BackTask-1, BackTask-2 and so on.
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "BackTask-" + count.incrementAndGet());
            // Daemon threads do not keep the process's JVM alive.
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        };
        // At least two threads: a single core still gets two, eight cores get eight.
        executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), factory);
    }

    public static BackTaskEngine getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
