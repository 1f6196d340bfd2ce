/*
 * Creates three executors once, when the class loads, and shares them across the process. The
 * background and UI executors come from ExecutorFactory. DirectExecutor runs each task on the
 * caller's thread. The background executor is package-private; Tasks.callAsync uses it.
 */
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import taskimpl.ExecutorFactory;

public final class Executors2 {
    private static final Executors2 instance = new Executors2();

    private final ExecutorService backgroundExecutor;
    private final Executor directExecutor;
    private final Executor uiExecutor;

    private Executors2() {
        this.backgroundExecutor = ExecutorFactory.backgroundExecutor();
        this.directExecutor = new DirectExecutor();
        this.uiExecutor = ExecutorFactory.uiExecutor();
    }

    static ExecutorService getBackgroundExecutor() {
        return instance.backgroundExecutor;
    }

    public static Executor getUiExecutor() {
        return instance.uiExecutor;
    }

    /**
     * execute runs the command synchronously on the calling thread, so any exception it throws
     * reaches the caller directly.
     */
    static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable command) {
            command.run();
        }
    }
}
