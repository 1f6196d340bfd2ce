/*
 * Wraps another Executor and reacts when submitting a task to it throws a RuntimeException,
 * choosing by the retry policy between running the fallback action and reporting the error.
 */
package app.concurrency;

import java.util.concurrent.Executor;

import handling.ErrorReporter;
import handling.FallbackAction;
import handling.RetryPolicy;

public final class LoggingExecutor implements Executor {

    public final Executor delegateExecutor;

    public final RetryPolicy retryPolicy;

    public final FallbackAction fallbackAction;

    public final ErrorReporter errorReporter;

    public LoggingExecutor(final Executor delegate, final RetryPolicy retry, final FallbackAction fallback, final ErrorReporter errorReporter) {

        this.delegateExecutor = delegate;
        this.retryPolicy = retry;
        this.fallbackAction = fallback;
        this.errorReporter = errorReporter;
    }

    @Override
    public final void execute(final Runnable runnable) {

        Executor executor = this.delegateExecutor;
        try {
            // Only exceptions thrown directly by the delegate's execute call are caught here;
            // failures the task raises after hand-off do not reach this block, and Errors pass
            // through untouched.
            executor.execute(runnable);
        } catch (RuntimeException e) {
            // A failed submission is either handed to the fallback or reported, then rethrown.
            if (!this.retryPolicy.shouldRetry()) {
                this.errorReporter.report(e);
            } else {
                this.fallbackAction.perform();
            }
            throw e;
        }
    }
}
