package app.concurrency;

public final class ScopedRunnable implements Runnable {

    public final ResourceHost resourceHost;
    public final Runnable task;
    public ScopedRunnable(final ResourceHost host, final Runnable task) {
        this.resourceHost = host;
        this.task = task;
    }

    // Runs the task inside a scope that is always closed; the task's failure stays the primary exception.
    @Override
    public final void run() {
        // The scope is opened before the task runs and closed on both the normal and the failing
        // path.
        final ScopedResource host = new ScopedResource(this.resourceHost, null);
        final Runnable task = this.task;
        try {
            task.run();
        } catch (final Throwable e) {
            try {
                host.close();
            } catch (final Throwable exc) {
                // A failure in close is attached to the task's exception instead of replacing it.
                e.addSuppressed(exc);
            }
            throw e;
        }
        // On success a failure in close propagates as is.
        host.close();
    }
}
