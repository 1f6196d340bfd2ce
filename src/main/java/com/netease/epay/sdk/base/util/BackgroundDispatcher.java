/*
 * Runs submitted tasks on one process-wide cached thread pool reached through getInstance. Idle
 * threads are reused and new ones are made on demand.
 */
package com.netease.epay.sdk.base.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background executor for the SDK's work off the main thread.
 */
public class BackgroundDispatcher implements Executor {
    private static final BackgroundDispatcher INSTANCE = new BackgroundDispatcher();
    /**
     * Every thread is a daemon named epay-background, so pending background work does not keep the
     * process's JVM from exiting.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "epay-background");
        thread.setDaemon(true);
        return thread;
    });

    public static BackgroundDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
