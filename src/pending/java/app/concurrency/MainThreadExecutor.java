package app.concurrency;

import java.util.concurrent.Executor;

/**
 * Single enum constant, so every caller shares one executor that posts to the main thread.
 */
enum MainThreadExecutor implements Executor {
    INSTANCE;

    // Posts every task to the main thread handler.
    @Override
    public final void execute(final Runnable runnable) {
        MainLooperHolder.handlerOf(MainLooperHolder.getInstance()).post(runnable);
    }
}
