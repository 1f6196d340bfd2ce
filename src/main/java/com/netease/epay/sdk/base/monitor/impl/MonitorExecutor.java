/*
 * Runs network monitor tasks on one lazily created, process-wide thread pool reached through
 * getInstance. execute and submit log errors instead of throwing, and submit then returns null, so
 * callers must check its result. shutdown interrupts running work and leaves the instance in
 * place.
 */
package com.netease.epay.sdk.base.monitor.impl;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitorExecutor {
    private static MonitorExecutor instance;
    private final ThreadPoolExecutor executor;

    private MonitorExecutor() {
        // Holds up to 100 waiting tasks; ThreadPoolExecutor adds threads beyond the 2 core ones
        // only after this queue fills, and it rejects new tasks once the queue is full and 8
        // threads are running.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(100);
        executor = new ThreadPoolExecutor(
                2, 8, 60, TimeUnit.SECONDS,
                queue,
                new ThreadFactory() {
                    private int count = 0;

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "MonitorExecutor-" + (++count));
                        // Daemon threads do not keep the JVM alive at exit.
                        t.setDaemon(true);
                        return t;
                    }
                }
        );
    }

    /**
     * Synchronized so that concurrent first calls build only one pool.
     */
    public static synchronized MonitorExecutor getInstance() {
        if (instance == null) {
            instance = new MonitorExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (Exception e) {
            LogUtil.e("NetMon", e, "MonitorExecutor.execute error");
        }
    }

    public void shutdown() {
        try {
            executor.shutdownNow();
        } catch (Exception e) {
            LogUtil.e("NetMon", e, "MonitorExecutor.shutdown error");
        }
    }

    public <T> Future<T> submit(Callable<T> task) {
        try {
            return executor.submit(task);
        } catch (Exception e) {
            LogUtil.e("NetMon", e, "MonitorExecutor.submit error");
            return null;
        }
    }
}
