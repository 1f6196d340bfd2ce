package app.concurrency;

import java.util.concurrent.ThreadFactory;

public final class PropagatingThreadFactory implements ThreadFactory {
    /**
     * Creates the actual threads; this class only wraps the task before handing it over.
     */
    public final ThreadFactory delegate;
    public PropagatingThreadFactory(final ThreadFactory delegateFactory) {
        this.delegate = delegateFactory;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        // The task is handed to the helper, which runs it on the new thread.
        Runnable wrapped = () -> ThreadContextHelper.access$7700(runnable);
        return this.delegate.newThread(wrapped);
    }
}
