package com.netease.epay.sdk.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Work queued until the SDK has finished starting, then run in one batch; tasks added after the
 * batch ran are run at once.
 */
public class InitDelayedTaskQueue {
    private static final InitDelayedTaskQueue INSTANCE = new InitDelayedTaskQueue();
    private final List<Runnable> tasks = new ArrayList<>();
    private boolean executed;

    public static InitDelayedTaskQueue get() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        boolean runNow;
        synchronized (this) {
            runNow = executed;
            if (!runNow) tasks.add(task);
        }
        if (runNow) task.run();
    }

    public void executeBatch() {
        List<Runnable> batch;
        synchronized (this) {
            executed = true;
            batch = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : batch) {
            task.run();
        }
    }
}
