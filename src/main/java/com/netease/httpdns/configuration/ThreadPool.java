/*
 * Runs the SDK's background work on one shared scheduled pool of four daemon threads, created when
 * the class loads. submit runs a task as soon as a thread is free, and schedule runs it after the
 * given delay. All threads share the name httpdns-pool.
 */
package com.netease.httpdns.configuration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's worker threads: resolutions and server-list requests run here, off the caller's thread.
 */
public class ThreadPool {

    private static final int POOL_SIZE = 4;

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(POOL_SIZE, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "httpdns-pool");
            // Daemon threads do not keep the process alive when only they are left running.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void submit(Runnable runnable) {
        EXECUTOR.submit(runnable);
    }

    /**
     * @param delay milliseconds
     */
    public static void schedule(Runnable runnable, long delay) {
        EXECUTOR.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }
}
