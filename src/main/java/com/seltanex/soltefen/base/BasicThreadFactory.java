/*
 * Builder collects an optional naming pattern and daemon flag, and build() copies them into a
 * factory that never changes afterwards. Each newThread call takes a thread from the platform's
 * default factory, then renames it and sets its daemon flag only for the settings the Builder was
 * given. One atomic counter, shared by every thread the factory makes, numbers the names, so names
 * stay distinct even when threads are created concurrently.
 */
package com.seltanex.soltefen.base;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread factory that names its threads from a pattern (%d is the thread number, from 1) and
 * marks them daemon or not. Built with Builder.
 */
public class BasicThreadFactory implements ThreadFactory {
    private final ThreadFactory wrapped = Executors.defaultThreadFactory();
    private final AtomicLong count = new AtomicLong();
    private final String namingPattern;
    /**
     * Null means daemon() was never called, and the default factory's own setting is kept.
     */
    private final Boolean daemon;

    private BasicThreadFactory(Builder builder) {
        namingPattern = builder.namingPattern;
        daemon = builder.daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = wrapped.newThread(runnable);
        if (namingPattern != null) {
            // The counter moves only when a pattern is set. With "worker-%d" the threads are named
            // "worker-1", "worker-2" and so on; Locale.ROOT keeps the digits ASCII whatever the
            // device language.
            thread.setName(String.format(Locale.ROOT, namingPattern, count.incrementAndGet()));
        }
        if (daemon != null) {
            thread.setDaemon(daemon);
        }
        return thread;
    }

    public static class Builder {
        private String namingPattern;
        private Boolean daemon;

        public Builder namingPattern(String pattern) {
            namingPattern = pattern;
            return this;
        }

        public Builder daemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        public BasicThreadFactory build() {
            return new BasicThreadFactory(this);
        }
    }
}
